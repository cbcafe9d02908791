/*
 * Checks saving and reading articles offline. The first test signs in, saves an article, checks
 * its database record, archive file and image download, then uses a second host with no network to
 * open it from the saved list and tests how its links behave. The second test drives
 * DatabaseHandler directly through add, count, update, read, delete and existence check.
 */
package com.talrimex.apps.telenornews;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import host.RobolectricHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Date;
import java.util.List;

/** Saving an article, the saved-articles list, offline reading and the records. */
@RunWith(RobolectricTestRunner.class)
public class OfflineTest {
    /**
     * Application context shared by every DatabaseHandler call and file path here.
     */
    Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestPortal.use();
    }

    @Test
    public void savedArticleIsListedAndReadWithNoConnection() throws Exception {
        RobolectricHost host = TestPortal.signIn("alice", "alice-pass");
        assertTrue(host.waitFor(() -> host.texts().contains("Quarterly results"), 10000));
        host.tap("Quarterly results");
        assertTrue(host.waitFor(() -> host.texts().contains("Save"), 5000));
        host.tap("Save");
        // Saving writes a database record with the dd.MM.yyyy date and an archive file of the
        // page.
        assertTrue(host.texts().contains("Article saved!"));
        List<NewsArticleModel> saved = new DatabaseHandler(context).getAllArticles(context);
        assertEquals(1, saved.size());
        assertEquals("17.12.2026", saved.get(0).PublishingDateString);
        // The archive name is the title without its space, then _1 and .mht, under
        // files/TelenorNews.
        File archive = new File(context.getFilesDir(), "TelenorNews/Quarterlyresults_1.mht");
        assertTrue(new String(Files.readAllBytes(archive.toPath()), "UTF-8").contains("The group announced its quarterly results"));
        // The portal sends its images chunked, with no length
        File image = new File(context.getFilesDir(), "news.png");
        assertTrue(BLL_ArticleFunctions.getInstance().downloadOfflineArticleImages(DAL_Common.PortalURL + "/global/PublishingImages/news.png", image, context));
        // The downloaded file must match the source image byte for byte.
        assertArrayEquals(Files.readAllBytes(new File("stubs/data/images/news.png").toPath()), Files.readAllBytes(image.toPath()));
        host.tap("OK");
        // A second Save of the same article is refused with "Already saved!" and the record count
        // stays at one.
        host.tap("Save");
        assertTrue(host.texts().contains("Already saved!"));
        assertEquals(1, new DatabaseHandler(context).getArticlesCount());

        // A fresh host with no network starts at the login screen, and its Saved articles button
        // works without signing in.
        RobolectricHost offline = new RobolectricHost();
        offline.network("none");
        offline.launch();
        offline.tap("Saved articles");
        assertTrue(offline.waitFor(() -> offline.current() instanceof actOfflineArticles, 5000));
        assertTrue(offline.texts().contains("Quarterly results") && offline.texts().contains("17.12.2026"));
        offline.tap("Quarterly results");
        assertTrue(offline.waitFor(() -> offline.current() instanceof actViewArticleOffline, 5000));
        WebView web = offline.current().findViewById(R.id.wvLoadArticles);
        // The offline view loads the saved archive from its file URL rather than from the portal.
        assertEquals("file://" + archive.getPath(), shadowOf(web).getLastLoadedUrl());
        assertTrue(RobolectricHost.pageText(web).contains("The group announced its quarterly results"));

        // Offline, a tapped link is not followed in the WebView: a toast is shown and exactly one
        // outside ACTION_VIEW intent is sent.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://example.org/page"));
        assertEquals("You cannot navigate in offline mode.", ShadowToast.getTextOfLatestToast());
        assertTrue(offline.waitFor(() -> !offline.otherIntents.isEmpty(), 2000));
        assertEquals(1, offline.otherIntents.size());
        assertEquals(Intent.ACTION_VIEW, offline.otherIntents.get(0).getAction());
        assertEquals("http://example.org/page", offline.otherIntents.get(0).getDataString());
    }

    @Test
    public void savedRecordsAreCountedUpdatedAndDeleted() {
        NewsArticleModel article = new NewsArticleModel();
        article.ArticleId = "7";
        article.Title = "Saved";
        article.PublishingDate = new Date();
        DatabaseHandler db = new DatabaseHandler(context);
        // The record is added with no RecordID set; the database assigns one, which is read back
        // below.
        db.addRecord(article, context);
        assertEquals(1, db.getArticlesCount());

        NewsArticleModel record = db.getAllArticles(context).get(0);
        record.Title = "Renamed";
        // updateArticle returns the number of rows changed, one here.
        assertEquals(1, db.updateArticle(record));
        assertEquals("Renamed", db.getArticle(record.RecordID, context).Title);

        db.deleteArticle(record);
        assertEquals(0, db.getArticlesCount());
        // Once deleted, looking up the article id "7" finds no record.
        assertEquals(0, db.checkRecordExist("7", context));
    }
}
