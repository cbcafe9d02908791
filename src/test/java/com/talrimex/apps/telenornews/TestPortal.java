package com.talrimex.apps.telenornews;

import static org.junit.Assert.assertTrue;

import host.RobolectricHost;
import portal.PortalStandIn;

import java.lang.reflect.Field;

/** Starts the portal stand-in once and points the app at it, as a fresh start of the app. */
final class TestPortal {
    private static PortalStandIn portal;

    static void use() throws Exception {
        if (portal == null) {
            portal = PortalStandIn.start();
        }
        DAL_Common.PortalURL = portal.url();
        DAL_Common.LocalDomain = "groupunits";
        DAL_Common.LowConnectivity = false;
        DAL_Common.Username = "alice";
        DAL_Common.Password = "alice-pass";
        // Clears the singleton's HTTP client, the article lists and the fragment statics, so
        // nothing loaded by an earlier test carries over.
        DAL_DataAccess.getInstance()._httpClient = null;
        GlobalProperties.GlobalArticles = null;
        GlobalProperties.LocalArticles = null;
        frgHome._fragment = null;
        frgGlobal._fragment = null;
        frgLocal._fragment = null;
        frgPracticalInfo._fragment = null;
        // frgSearch's field is set through reflection, while the other four are assigned directly.
        Field search = frgSearch.class.getDeclaredField("_fragment");
        search.setAccessible(true);
        search.set(null, null);
    }

    /** Launches the app and signs in through the launcher screen. */
    static RobolectricHost signIn(String username, String password) {
        return signIn(new RobolectricHost(), username, password);
    }

    static RobolectricHost signIn(RobolectricHost host, String username, String password) {
        // Launches only when no activity is showing, so a host the caller has already set up, for
        // example with no network, is reused as it is.
        if (host.current() == null) {
            host.launch();
        }
        host.type("Username", username);
        host.type("Password", password);
        host.tap("Sign in");
        // Returns on either outcome, the main screen or any dialog, and fails the test if neither
        // appears within 10 seconds.
        assertTrue(host.waitFor(() -> host.current() instanceof actMain || host.dialog() != null, 10000));
        return host;
    }
}
