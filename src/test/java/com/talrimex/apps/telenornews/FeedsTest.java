/*
 * Drives the app through a Robolectric host against the test portal and checks the tab lists,
 * their paging and pull-to-refresh, the article page and its WebView clients, the low-connectivity
 * page, row images and the error dialogs. Loads run in the background, so each check polls with
 * waitFor until the rows or texts appear, and the fragments are reached through their static
 * _fragment fields. The expected counts follow from the portal's data, and setUp calls
 * TestPortal.use() before every test.
 */
package com.talrimex.apps.telenornews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import host.RobolectricHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The tabs, the article view and the row images, from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class FeedsTest {
    /**
     * Set at the start of each test and used by the helpers below.
     */
    RobolectricHost host;

    @Before
    public void setUp() throws Exception {
        TestPortal.use();
    }

    /**
     * Counts data rows: the adapter count minus footer views, or -1 while no adapter is set, so an
     * unfilled list never matches a real count.
     */
    int rows(ListView list) {
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    /**
     * True once the list has exactly count rows and no "Loading..." text is shown, polled for up
     * to ten seconds. Checking both keeps a half-finished load from passing.
     */
    boolean shows(int count, ListView list) {
        return host.waitFor(() -> rows(list) == count && !host.texts().contains("Loading..."), 10000);
    }

    /**
     * Taps a row by its title, expects actViewArticle to open with that article in its static
     * MainNewsArticle, then goes back and expects actMain, so the test can carry on from the tabs.
     */
    void assertOpens(String title) {
        host.tap(title);
        assertTrue(host.waitFor(() -> host.current() instanceof actViewArticle, 5000));
        assertEquals(title, actViewArticle.MainNewsArticle.Title);
        host.back();
        assertTrue(host.waitFor(() -> host.current() instanceof actMain, 5000));
    }

    @Test
    public void homeMergesGlobalAndLocalNewestFirst() throws Exception {
        host = TestPortal.signIn("alice", "alice-pass");
        frgHome home = frgHome._fragment;
        // Global: the newest 10 less one unapproved; Local: its 6 approved
        assertTrue(shows(15, home._lstView));
        List<NewsArticleModel> articles = home._adp.ArticleList;
        // Each date must be no later than the one before it, so equal dates may sit next to each
        // other.
        for (int i = 1; i < articles.size(); i++) {
            assertFalse(articles.get(i).PublishingDate.after(articles.get(i - 1).PublishingDate));
        }
        // Row subtitles join the dd.MM.yyyy date and the source, Global or Local.
        assertTrue(host.texts().contains("17.12.2026 - Global"));
        assertTrue(host.texts().contains("16.12.2026 - Local"));
        // The Local stage adds to a copy, not to the list on screen
        List<NewsArticleModel> shown = new ArrayList<>(GlobalProperties.GlobalArticles);
        // doInBackground is called directly here with a null delegate, so only its effect on the
        // passed list is checked.
        new frgHomeAsync(null, "Local", shown).doInBackground();
        assertEquals(GlobalProperties.GlobalArticles.size(), shown.size());
        // The reference is kept so the refresh can be detected as a new list object replacing the
        // old one.
        List<NewsArticleModel> before = GlobalProperties.GlobalArticles;
        host.swipeDown();
        // Right after the pull, the ListView's own count must still equal its adapter's count,
        // meaning it was told of every change to the adapter's data.
        assertEquals(home._lstView.getAdapter().getCount(), home._lstView.getCount());
        assertTrue(host.waitFor(() -> GlobalProperties.GlobalArticles != before, 5000));
        assertTrue(shows(15, home._lstView));
        assertOpens("Harbour visit");
    }

    @Test
    public void globalPagesByLoadMoreAndRefreshes() throws Exception {
        host = TestPortal.signIn("alice", "alice-pass");
        host.tab("Global");
        ListView list = frgGlobal._fragment._lstView;
        // The first page of Global shows nine rows.
        assertTrue(shows(9, list));
        host.tap("Load More");
        assertTrue(shows(18, list));
        host.tap("Load More");
        // 27 news created after 2013, two of them unapproved
        assertTrue(shows(25, list));
        // No unapproved item may reach the tab's backing list.
        for (NewsArticleModel article : frgGlobal._fragment._GlobalArticles) {
            assertFalse(article.Title.contains("draft"));
        }
        // A pull-down refresh drops the extra pages, going from 25 rows back to the first page of
        // 9.
        host.swipeDown();
        assertTrue(shows(9, list));
        assertOpens("Network upgrade");
    }

    @Test
    public void localShowsTheChosenUnit() throws Exception {
        host = new RobolectricHost();
        host.launch();
        // The unit is picked on the login screen before signing in, and signIn stores it as
        // LocalDomain, so Local shows that unit's four articles instead of the six shown for the
        // default unit.
        host.choose("broadcast");
        TestPortal.signIn(host, "alice", "alice-pass");
        host.tab("Global");
        host.tab("Local");
        ListView list = frgLocal._fragment._lstView;
        assertTrue(shows(4, list));
        assertTrue(host.texts().contains("Studio opening"));
        host.swipeDown();
        assertEquals(list.getAdapter().getCount(), list.getCount());
        // After the refresh the shared list holds four, not eight, so a reload replaces the
        // articles instead of appending to them.
        assertEquals(4, GlobalProperties.LocalArticles.size());
        assertTrue(shows(4, list));
        assertOpens("Channel lineup");
    }

    @Test
    public void leavingTheAppLetsGoOfItsTabsAndSigningInAgainShowsHome() {
        host = TestPortal.signIn("alice", "alice-pass");
        frgHome home = frgHome._fragment;
        assertTrue(shows(15, home._lstView));
        host.tab("Search");
        // An instance taken while the app runs must differ from one taken after leaving, which
        // shows the held Search fragment is dropped on exit.
        frgSearch search = frgSearch.newInstance();
        host.back();
        // current() becomes null once the last activity finishes, because actLogin finished itself
        // at sign-in.
        assertTrue(host.waitFor(() -> host.current() == null, 5000));
        assertNotSame(search, frgSearch.newInstance());
        assertNull(frgGlobal._fragment);
        TestPortal.signIn(host, "alice", "alice-pass");
        // Signing in again must build a new Home fragment that loads its 15 rows afresh.
        assertNotSame(home, frgHome._fragment);
        assertTrue(shows(15, frgHome._fragment._lstView));
    }

    @Test
    public void practicalInfoPagesRowsWithoutImages() throws Exception {
        host = TestPortal.signIn("alice", "alice-pass");
        host.tab("Global");
        host.tab("Local");
        host.tab("Practical info");
        ListView list = frgPracticalInfo._fragment._lstView;
        assertTrue(shows(10, list));
        // Rows are NewsArticleModel items drawn by adpNewsArticleNoImage, the adapter without
        // images.
        assertTrue(list.getAdapter().getItem(0) instanceof NewsArticleModel);
        assertTrue(frgPracticalInfo._fragment._adp instanceof adpNewsArticleNoImage);
        // performClick starts loading the next page straight away.
        frgPracticalInfo._fragment._btnLoadMore.performClick();
        // A pull while that load runs leaves the list to it
        host.swipeDown();
        assertEquals(10, rows(list));
        // 13 of the web-article type, one created before 2014
        assertTrue(shows(12, list));
        assertOpens("Fire drill");
        // After opening an article and coming back, a pull resets the list to the first ten rows.
        host.swipeDown();
        assertEquals(list.getAdapter().getCount(), list.getCount());
        assertTrue(shows(10, list));
    }

    @Test
    public void searchListsNewsHitsOfTheChosenScope() {
        host = TestPortal.signIn("alice", "alice-pass");
        host.tab("Search");
        // An empty query is sent first and must not stop the next search from working.
        host.search("");
        host.search("solar");
        // Hits show their modified date as "Last modified: dd.MM.yyyy".
        assertTrue(host.waitFor(() -> host.texts().contains("Last modified: 15.12.2026"), 5000));
        assertTrue(host.texts().contains("Network upgrade"));
        // "harbour" appears only in Local news, so the default Global scope finds nothing.
        host.search("harbour");
        assertTrue(host.waitFor(() -> host.texts().contains("Search result not found."), 5000));
        // Tapping Local changes the search scope, and the same word then finds the Local article.
        host.tap("Local");
        host.search("harbour");
        assertTrue(host.waitFor(() -> host.texts().contains("Harbour visit"), 5000));
        assertOpens("Harbour visit");
    }

    /**
     * Opens an article by title, waits until its page has been loaded through loadDataWithBaseURL,
     * and returns the WebView so the page and its clients can be examined.
     */
    WebView openArticle(String title) {
        host.tap(title);
        assertTrue(host.waitFor(() -> host.current() instanceof actViewArticle, 5000));
        WebView web = host.current().findViewById(R.id.wvLoadArticles);
        assertTrue(host.waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null, 5000));
        return web;
    }

    @Test
    public void articlePageIsRestyledAndItsClientsWork() {
        host = TestPortal.signIn("alice", "alice-pass");
        assertTrue(host.waitFor(() -> host.texts().contains("Quarterly results"), 10000));
        WebView web = openArticle("Quarterly results");
        String page = shadowOf(web).getLastLoadDataWithBaseURL().data;
        // The loaded page must hold the article text and an added CSS rule that limits
        // telenor-container to 96% width.
        assertTrue(page.contains("Group news: quarterly results") && page.contains(".telenor-container{max-width:96% !important;}"));
        assertTrue(host.waitFor(() -> host.texts().contains("Save"), 2000));

        actViewArticle article = (actViewArticle) host.current();
        boolean[] hidden = {false};
        // Calling the chrome client's onShowCustomView, as full-screen video would, must hide
        // main_content and show target_view. Pressing back must then run the callback and bring
        // back main_content and the heading bar.
        shadowOf(web).getWebChromeClient().onShowCustomView(new View(article), () -> hidden[0] = true);
        assertEquals(View.GONE, article.findViewById(R.id.main_content).getVisibility());
        assertEquals(View.VISIBLE, article.findViewById(R.id.target_view).getVisibility());
        host.back();
        assertTrue(hidden[0]);
        assertEquals(View.VISIBLE, article.findViewById(R.id.main_content).getVisibility());
        assertEquals(View.VISIBLE, article.findViewById(R.id.topHeadingBar).getVisibility());

        // Returning true means the WebView does not follow the link itself; an ACTION_VIEW intent
        // for the same URL is sent out instead.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://example.org/page"));
        assertTrue(host.waitFor(() -> !host.otherIntents.isEmpty(), 2000));
        Intent link = host.otherIntents.get(0);
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://example.org/page", link.getDataString());

        String[] answer = new String[2];
        HttpAuthHandler handler = new HttpAuthHandler() {
            @Override
            public void proceed(String username, String password) {
                answer[0] = username;
                answer[1] = password;
            }

            @Override
            public void cancel() {
                answer[0] = "cancelled";
            }
        };
        // Another host asking for a sign-in gets no credentials
        shadowOf(web).getWebViewClient().onReceivedHttpAuthRequest(web, handler, "elsewhere.example", "realm");
        assertEquals("cancelled", answer[0]);
        assertNull(answer[1]);
        // The portal's own host gets the username and password that actLogin stored in DAL_Common
        // at sign-in.
        shadowOf(web).getWebViewClient().onReceivedHttpAuthRequest(web, handler, Uri.parse(DAL_Common.PortalURL).getHost(), "portal");
        assertEquals("alice", answer[0]);
        assertEquals("alice-pass", answer[1]);

        host.back();
        assertTrue(host.waitFor(() -> host.current() instanceof actMain, 5000));
    }

    @Test
    public void lowConnectivityShowsTheLightPage() {
        host = new RobolectricHost();
        // EDGE is one of the 2G mobile subtypes that actMain.isLowConnectivity treats as slow.
        host.network("edge");
        TestPortal.signIn(host, "alice", "alice-pass");
        assertTrue(DAL_Common.LowConnectivity);
        // The wait also covers the first Home article's PageImagePath, because the light page
        // embeds that image.
        assertTrue(host.waitFor(() -> host.texts().contains("Quarterly results")
                && !frgHome._fragment._homeArticles.get(0).PageImagePath.isEmpty(), 10000));
        String page = shadowOf(openArticle("Quarterly results")).getLastLoadDataWithBaseURL().data;
        // The light page is built from the article's fields: a publishing-date line, the
        // introduction, the content text and an img tag with the portal image URL.
        assertTrue(page.contains("Publishing Date: 17.12.2026"));
        assertTrue(page.contains("Group news: quarterly results across the group."));
        assertTrue(page.contains("The group announced its quarterly results plans today."));
        assertTrue(page.contains("<img src=\"" + DAL_Common.PortalURL + "/global/PublishingImages/news.png\""));
    }

    @Test
    public void rowsShowTheArticleImage() {
        host = TestPortal.signIn("alice", "alice-pass");
        ListView list = frgHome._fragment._lstView;
        // Row pictures arrive in the background, so this waits up to 15 seconds for the first
        // row's post_image to hold a drawable.
        assertTrue(host.waitFor(() -> list.getChildCount() > 0
                && ((ImageView) list.getChildAt(0).findViewById(R.id.post_image)).getDrawable() != null, 15000));
        assertNotNull(frgHome._fragment._homeArticles.get(0).RollupImagePath);
    }

    @Test
    public void tabsTellNoNetworkAndServerNotResponding() {
        host = TestPortal.signIn("alice", "alice-pass");
        host.tab("Global");
        assertTrue(shows(9, frgGlobal._fragment._lstView));
        host.network("none");
        // With no network, Load More shows the connectivity dialog at once, without waiting, so
        // the check runs before any request is made.
        host.tap("Load More");
        assertTrue(host.texts().contains(mLog.msgConnectivity));
        host.tap("OK");
        host.network("wifi");
        // Pointing PortalURL at a missing path makes the next page load fail, which must bring up
        // the server-not-responding dialog.
        DAL_Common.PortalURL = DAL_Common.PortalURL + "/missing";
        host.tap("Load More");
        assertTrue(host.waitFor(() -> host.texts().contains(mLog.msgServerNotResponding), 5000));
    }
}
