package com.talrimex.apps.telenornews;

import portal.PortalStandIn;

/** Starts the portal stand-in once and points the app at it, as a fresh user with no session. */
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
        DAL_DataAccess.getInstance()._httpClient = null;
        GlobalProperties.GlobalArticles = null;
        GlobalProperties.LocalArticles = null;
    }
}
