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
    private static final String TABLE_CONTACTS = "offlinearticle";

    // Contacts Table Columns names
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
        String CREATE_CONTACTS_TABLE = "CREATE TABLE " +TABLE_CONTACTS + "("
                + KEY_ID + " INTEGER PRIMARY KEY,"
                + ARTICLE_ID + " TEXT,"
                + TITLE + " TEXT,"
                + INTRODUCTION + " TEXT,"
                + CONTENT + " TEXT,"
                + PUBLISHING_DATE + " TEXT" + ")";
        Log.d("ExecutingCreateDB", CREATE_CONTACTS_TABLE);
        db.execSQL(CREATE_CONTACTS_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CONTACTS);
        onCreate(db);
    }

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
        values.put(PUBLISHING_DATE, Extensions.datetoString(model_article.PublishingDate));
          Log.d("SaveDB" , "Content Put");
        db.insert(TABLE_CONTACTS, null, values);
        db.close(); // Closing database connection
          Log.d("SaveDB" , "DB Closed");
      }catch (Exception ep){
          Log.d("SaveDB" , "AddRecException " + ep.getMessage());
      }
    }

    NewsArticleModel getContact(int id, Context context) {
          FeedReaderDbHelper dbh = new FeedReaderDbHelper(context);
          SQLiteDatabase db = dbh.getReadableDatabase();
        Cursor cursor = db.query(TABLE_CONTACTS, new String[] { KEY_ID,
                        ARTICLE_ID, TITLE,
                        INTRODUCTION, CONTENT, PUBLISHING_DATE }, KEY_ID + "=?",
                new String[] { String.valueOf(id) }, null, null, null, null);
        if (cursor != null && !cursor.moveToFirst()) {
            cursor.close();
            return null;
        }

        NewsArticleModel contact = new NewsArticleModel(Integer.parseInt(cursor.getString(0)),
                 cursor.getString(1), cursor.getString(2),
                 cursor.getString(3), cursor.getString(4));
        contact.PublishingDateString = cursor.getString(5);
        cursor.close();
        return contact;
    }

    public List<NewsArticleModel> getAllContacts(Context context) {
        List<NewsArticleModel> contactList = new ArrayList<NewsArticleModel>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_CONTACTS;
        Log.d("GetALLContacts", "Context Done");
        FeedReaderDbHelper dbh = new FeedReaderDbHelper(context);
        SQLiteDatabase db = dbh.getWritableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                NewsArticleModel contact = new NewsArticleModel();
                contact.RecordID =Integer.parseInt(cursor.getString(0));
                contact.ArticleId = cursor.getString(1);
                contact.Title = cursor.getString(2);
                contact.Introduction = cursor.getString(3);
                contact.HTMLContent = cursor.getString(4);
                contact.PublishingDateString = cursor.getString(5);
                // Adding contact to list
                contactList.add(contact);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        Log.d("GetALLContacts", "Done");
        // return contact list
        return contactList;
    }

    public int updateContact(NewsArticleModel contact) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(ARTICLE_ID, contact.ArticleId);
        values.put(TITLE, contact.Title);
        values.put(CONTENT, contact.HTMLContent);
        values.put(INTRODUCTION, contact.Introduction);
        values.put(PUBLISHING_DATE, contact.PublishingDateString);

        // updating row
        return db.update(TABLE_CONTACTS, values, KEY_ID + " = ?",
                new String[] { String.valueOf(contact.RecordID) });
    }

    public void deleteContact(NewsArticleModel contact) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_CONTACTS, KEY_ID + " = ?",
                new String[] { String.valueOf(contact.RecordID) });
        db.close();
    }

    public int getContactsCount() {
        String countQuery = "SELECT  * FROM " + TABLE_CONTACTS;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();

        // return count
        return count;
    }

    public int checkRecordExist(String articleID, Context context)
    {
        String countQuery = "SELECT  * FROM " + TABLE_CONTACTS + " WHERE " + ARTICLE_ID + " = ?";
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
