/*
 * Calls the DAL and BLL singletons directly against the test portal, with no UI. The tests check
 * authentication results, that failed requests release their connection, news fetching per site
 * with unapproved items dropped, image URL lookup, search filtered to news hits, the article HTML
 * and newest-first sorting.
 */
package com.talrimex.apps.telenornews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The DAL and BLL against the portal stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PortalDataTest {
    BLL_ArticleFunctions bll = BLL_ArticleFunctions.getInstance();
    DAL_DataAccess dal = DAL_DataAccess.getInstance();

    @Before
    public void setUp() throws Exception {
        TestPortal.use();
    }

    @Test
    public void authenticateTellsValidWrongAndBlockedUsers() {
        assertEquals("true", dal.Authenticate("alice", "alice-pass"));
        // A domain-prefixed name is accepted, while bob without the corp domain is refused.
        // carol's credentials are right, but the account is blocked.
        assertEquals("true", dal.Authenticate("corp\\bob", "bob-pass"));
        assertEquals("false", dal.Authenticate("alice", "wrong"));
        assertEquals("false", dal.Authenticate("bob", "bob-pass"));
        assertEquals("Block", dal.Authenticate("carol", "carol-pass"));
        // A sign-in that fails with an error after a good one is no success
        assertEquals("true", dal.Authenticate("alice", "alice-pass"));
        // An empty user part after the domain must give false even right after alice's "true".
        assertEquals("false", dal.Authenticate("corp\\", "bob-pass"));
    }

    @Test(timeout = 30000)
    public void repliesOtherThanOkLeaveTheConnectionFree() {
        for (int i = 0; i < 3; i++) {
            // Each reply other than OK gives null. Three in a row followed by a good request must
            // finish inside the timeout, so a failed reply cannot hold up later requests.
            assertNull(dal.GetResponse(DAL_Common.PortalURL + "/missing"));
        }
        assertNotNull(dal.GetResponse(DAL_Common.PortalURL + "/"));
    }

    @Test
    public void fetchNewsGivesNewestApprovedItemsOfTheSite() {
        List<NewsArticleModel> global = bll.sortArticles(bll.fetchNews("Global", 10));
        // The newest ten hold one unapproved item, which is dropped.
        assertEquals(9, global.size());
        assertEquals("Quarterly results", global.get(0).Title);
        for (NewsArticleModel article : global) {
            assertFalse(article.Title.contains("draft"));
            // Every article URL carries the mobile-app device channel as its last query parameter.
            assertTrue(article.ArticleURL.endsWith("&devicechannel=mobileapp"));
        }
        // Local is asked for 30 but has six approved items, and Harbour visit comes first even
        // without sorting.
        List<NewsArticleModel> local = bll.fetchNews("Local", 30);
        assertEquals(6, local.size());
        assertEquals("Harbour visit", local.get(0).Title);
        // Practical info: the web-article content type, created after 2014
        assertEquals(12, bll.fetchNews("PracticalInfo", 30).size());
    }

    @Test
    public void fetchImagesGivesTheImageUrlOrNull() {
        DAL_Common common = DAL_Common.getInstance();
        // Article 1 has an image at the portal's PublishingImages path, while article 12 has none,
        // so fetchImages gives null.
        assertEquals(DAL_Common.PortalURL + "/global/PublishingImages/news.png", bll.fetchImages(common.Article("1", "Global")));
        assertNull(bll.fetchImages(common.Article("12", "Global")));
    }

    @Test
    public void fetchSearchKeepsOnlyNewsHitsNewestFirst() {
        List<NewsArticleModel> hits = bll.fetchSearch("solar", "Global");
        List<String> ids = new ArrayList<>();
        for (NewsArticleModel hit : hits) {
            ids.add(hit.ArticleId);
            // Every hit is typed Search, whatever the scope.
            assertEquals("Search", hit.Type);
        }
        // Practical-info pages 30-32 hold the word too, and are left out
        assertEquals(Arrays.asList("3", "8", "28", "29"), ids);
        assertEquals("Network upgrade", hits.get(0).Title);
        // Extensions.datetoString formats the date as dd.MM.yyyy.
        assertEquals("15.12.2026", Extensions.datetoString(hits.get(0).PublishingDate));
        assertTrue(bll.fetchHTML(hits.get(0).ArticleURL).contains("Network upgrade"));
        // "solar" does not occur in any Local news.
        assertTrue(bll.fetchSearch("solar", "Local").isEmpty());
    }

    @Test
    public void fetchHTMLGivesTheArticlePage() {
        NewsArticleModel first = bll.fetchNews("Global", 1).get(0);
        String html = bll.fetchHTML(first.ArticleURL);
        // The fetched page must hold a body and the article's own title and introduction.
        assertTrue(html.contains("<body") && html.contains(first.Title) && html.contains(first.Introduction));
    }

    @Test
    public void sortArticlesPutsNewestFirst() {
        List<NewsArticleModel> articles = new ArrayList<>();
        // Dates are given out of order, October, December, November, so sorting must move December
        // to the front.
        for (String date : new String[]{"2026-10-01T08:00:00Z", "2026-12-01T08:00:00Z", "2026-11-01T08:00:00Z"}) {
            NewsArticleModel article = new NewsArticleModel();
            article.PublishingDateString = date;
            article.PublishingDate = Extensions.stringToDate(date);
            articles.add(article);
        }
        List<NewsArticleModel> sorted = bll.sortArticles(articles);
        assertEquals("2026-12-01T08:00:00Z", sorted.get(0).PublishingDateString);
        assertEquals("2026-11-01T08:00:00Z", sorted.get(1).PublishingDateString);
        assertEquals("2026-10-01T08:00:00Z", sorted.get(2).PublishingDateString);
    }
}
