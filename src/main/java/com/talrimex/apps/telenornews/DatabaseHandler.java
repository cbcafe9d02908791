/*
 * Reads and writes saved articles in the offlinearticle table: one row per stored article, with an
 * auto-assigned id and text columns for the article id, title, introduction, HTML content and
 * publishing date. addRecord, getArticle, getAllArticles and checkRecordExist each open the
 * database through a new FeedReaderDbHelper built from the Context passed in. updateArticle,
 * deleteArticle and getArticlesCount use this helper. Both helpers name the same database file at
 * version 1, so they see the same rows. RecordID carries the row id that update and delete match
 * on.
 */
package com.talrimex.apps.telenornews;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHandler extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "wowArticles";
    private static final String TABLE_ARTICLES = "offlinearticle";

    // Articles Table Columns names
    private static final String KEY_ID = "id";
    private static final String ARTICLE_ID = "articleid";
    private static final String TITLE = "title";
    private static final String INTRODUCTION = "introduction";
    private static final String CONTENT = "content";
    private static final String PUBLISHING_DATE = "publishingdate";

    public DatabaseHandler(Context context) {
        // The records are in the database that FeedReaderDbHelper opens for addRecord and the reads
        super(context, FeedReaderDbHelper.DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // This column order fixes the indexes 0 to 5 that getArticle and getAllArticles read; id,
        // as INTEGER PRIMARY KEY, is filled in by SQLite when an insert leaves it out.
        String CREATE_ARTICLES_TABLE = "CREATE TABLE " +TABLE_ARTICLES + "("
                + KEY_ID + " INTEGER PRIMARY KEY,"
                + ARTICLE_ID + " TEXT,"
                + TITLE + " TEXT,"
                + INTRODUCTION + " TEXT,"
                + CONTENT + " TEXT,"
                + PUBLISHING_DATE + " TEXT" + ")";
        Log.d("ExecutingCreateDB", CREATE_ARTICLES_TABLE);
        db.execSQL(CREATE_ARTICLES_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops the table and all its rows, then recreates it empty.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ARTICLES);
        onCreate(db);
    }

    /**
     * Inserts a new row on each call without looking for the same article id, so saving one
     * article twice gives two rows; checkRecordExist reports how many rows share an article id.
     */
    void addRecord(NewsArticleModel model_article, Context context){
      try{
          Log.d("SaveDB" , "In Add Record");
          FeedReaderDbHelper dbh = new FeedReaderDbHelper(context);
        SQLiteDatabase db = dbh.getWritableDatabase();
          Log.d("SaveDB" , "Db Initialized");
        ContentValues values = new ContentValues();
          values.put(ARTICLE_ID, model_article.ArticleId);
        values.put(TITLE, model_article.Title);
        values.put(CONTENT, model_article.HTMLContent);
        values.put(INTRODUCTION, model_article.Introduction);
        // Stores the date as dd.MM.yyyy text, or as an empty string when PublishingDate is null,
        // so stored dates no longer match the incoming timestamp pattern.
        values.put(PUBLISHING_DATE, Extensions.datetoString(model_article.PublishingDate));
          Log.d("SaveDB" , "Content Put");
        db.insert(TABLE_ARTICLES, null, values);
        db.close(); // Closing database connection
          Log.d("SaveDB" , "DB Closed");
      }catch (Exception ep){
          // Any exception is logged and swallowed, so the caller cannot tell that nothing was
          // saved.
          Log.d("SaveDB" , "AddRecException " + ep.getMessage());
      }
    }

    /**
     * Looks up by row id, not by article id, and returns null when no row has that id.
     */
    NewsArticleModel getArticle(int id, Context context) {
          FeedReaderDbHelper dbh = new FeedReaderDbHelper(context);
          SQLiteDatabase db = dbh.getReadableDatabase();
        Cursor cursor = db.query(TABLE_ARTICLES, new String[] { KEY_ID,
                        ARTICLE_ID, TITLE,
                        INTRODUCTION, CONTENT, PUBLISHING_DATE }, KEY_ID + "=?",
                new String[] { String.valueOf(id) }, null, null, null, null);
        // With no matching row, moveToFirst is false, so the cursor is closed and null is
        // returned.
        if (cursor != null && !cursor.moveToFirst()) {
            cursor.close();
            return null;
        }

        // Indexes follow the selected columns: 0 row id, 1 article id, 2 title, 3 introduction, 4
        // content; the date at index 5 is kept as stored text in PublishingDateString.
        NewsArticleModel article = new NewsArticleModel(Integer.parseInt(cursor.getString(0)),
                 cursor.getString(1), cursor.getString(2),
                 cursor.getString(3), cursor.getString(4));
        article.PublishingDateString = cursor.getString(5);
        cursor.close();
        return article;
    }

    public List<NewsArticleModel> getAllArticles(Context context) {
        List<NewsArticleModel> articleList = new ArrayList<NewsArticleModel>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_ARTICLES;
        Log.d("GetALLContacts", "Context Done");
        FeedReaderDbHelper dbh = new FeedReaderDbHelper(context);
        SQLiteDatabase db = dbh.getWritableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                NewsArticleModel article = new NewsArticleModel();
                // SELECT * returns the columns in table order, so index 0 is the row id, kept as
                // RecordID for updateArticle and deleteArticle.
                article.RecordID =Integer.parseInt(cursor.getString(0));
                article.ArticleId = cursor.getString(1);
                article.Title = cursor.getString(2);
                article.Introduction = cursor.getString(3);
                article.HTMLContent = cursor.getString(4);
                article.PublishingDateString = cursor.getString(5);
                // Adding article to list
                articleList.add(article);
            } while (cursor.moveToNext());
        }
        // An empty table makes moveToFirst false and skips the loop, so an empty list is returned.
        cursor.close();
        db.close();
        Log.d("GetALLContacts", "Done");
        // return article list
        return articleList;
    }

    /**
     * Overwrites every stored column of the row whose id equals RecordID and returns the number of
     * rows changed, 0 when none matches. PublishingDateString is written unchanged, whereas
     * addRecord formats a Date.
     */
    public int updateArticle(NewsArticleModel article) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(ARTICLE_ID, article.ArticleId);
        values.put(TITLE, article.Title);
        values.put(CONTENT, article.HTMLContent);
        values.put(INTRODUCTION, article.Introduction);
        values.put(PUBLISHING_DATE, article.PublishingDateString);

        // updating row
        return db.update(TABLE_ARTICLES, values, KEY_ID + " = ?",
                new String[] { String.valueOf(article.RecordID) });
    }

    /**
     * Removes the row matched by RecordID; an id with no row deletes nothing.
     */
    public void deleteArticle(NewsArticleModel article) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_ARTICLES, KEY_ID + " = ?",
                new String[] { String.valueOf(article.RecordID) });
        db.close();
    }

    public int getArticlesCount() {
        // Counts by loading every row and reading the cursor size.
        String countQuery = "SELECT  * FROM " + TABLE_ARTICLES;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();

        // return count
        return count;
    }

    public int checkRecordExist(String articleID, Context context)
    {
        // The article id is bound as a parameter. The count is 0 when the article is absent and
        // can exceed 1, because addRecord allows duplicates.
        String countQuery = "SELECT  * FROM " + TABLE_ARTICLES + " WHERE " + ARTICLE_ID + " = ?";
        Log.d("TotalRecordCount", countQuery);
        FeedReaderDbHelper dbh = new FeedReaderDbHelper(context);
        SQLiteDatabase db = dbh.getWritableDatabase();
        Cursor cursor = db.rawQuery(countQuery, new String[] { String.valueOf(articleID) });
        int count = cursor.getCount();
        cursor.close();
        db.close();
        return count;
    }
}
