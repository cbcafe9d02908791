package com.talrimex.apps.telenornews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;

import host.RobolectricHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Before
    public void setUp() throws Exception {
        TestPortal.use();
        // Blanks the credentials that use() just set, so each test starts with none stored; the
        // empty Username checked after the failed sign-ins relies on this.
        DAL_Common.Username = "";
        DAL_Common.Password = "";
    }

    @Test
    public void validUserReachesTheMainScreenAndItsFiveTabs() {
        RobolectricHost host = new RobolectricHost();
        host.launch();
        assertTrue(host.texts().contains("groupunits"));
        host.type("Username", "corp\\bob");
        host.type("Password", "bob-pass");
        host.choose("broadcast");
        host.tap("Sign in");
        assertTrue(host.waitFor(() -> host.current() instanceof actMain, 10000));
        assertEquals("corp\\bob", DAL_Common.Username);
        assertEquals("bob-pass", DAL_Common.Password);
        assertEquals("broadcast", DAL_Common.LocalDomain);
        ViewPager pager = host.current().findViewById(R.id.pager);
        assertEquals(5, pager.getAdapter().getCount());
        String[] titles = {"Home", "Global", "Local", "Practical info", "Search"};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], pager.getAdapter().getPageTitle(i));
        }
        // Index 4 is the fifth tab, titled Search above.
        assertTrue(((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(4) instanceof frgSearch);
    }

    @Test
    public void wrongPasswordAndBlockedUserGetTheirMessages() {
        RobolectricHost host = TestPortal.signIn("alice", "wrong");
        assertTrue(host.texts().contains(mLog.msgIncorrectEmailPwd));
        assertTrue(host.current() instanceof actLogin);
        // Dismisses the wrong-password dialog so the form can be filled again.
        host.tap("OK");
        host.type("Username", "carol");
        host.type("Password", "carol-pass");
        host.tap("Sign in");
        // This message depends on the portal's answer, so it is waited for here; the
        // wrong-password case had already been waited for inside signIn.
        assertTrue(host.waitFor(() -> host.texts().contains(mLog.msgKillSwitch), 10000));
        assertTrue(host.current() instanceof actLogin);
        // Neither failed sign-in stored a username; it is still the blank from setUp.
        assertEquals("", DAL_Common.Username);
    }

    @Test
    public void emptyUsernameIsRefusedWithNoRequest() {
        RobolectricHost host = new RobolectricHost();
        host.launch();
        host.type("Password", "alice-pass");
        host.tap("Sign in");
        // Shown at once, before any answer could come back
        assertTrue(host.texts().contains(mLog.msgIncorrectEmailPwd));
    }

    @Test
    public void noNetworkShowsTheConnectivityMessage() {
        RobolectricHost host = new RobolectricHost();
        // Takes the network away before the sign-in; signIn launches the app because nothing is
        // showing yet.
        host.network("none");
        TestPortal.signIn(host, "alice", "alice-pass");
        assertTrue(host.texts().contains(mLog.msgConnectivity));
        assertTrue(host.current() instanceof actLogin);
    }
}
