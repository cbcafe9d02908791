/*
 * Opens the FeedReader.db SQLite file and creates the offlinearticle table the first time it is
 * opened. DatabaseHandler builds new instances of this helper to insert and read articles, and its
 * own helper opens the same file. Whichever helper opens the file first creates the table, so both
 * column lists must stay identical.
 */
package com.talrimex.apps.telenornews;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class FeedReaderDbHelper extends SQLiteOpenHelper{

        /**
         * DatabaseHandler opens this file at its own version number, so if the two versions
         * differ, each open by the other helper runs onUpgrade or onDowngrade.
         */
        public static final int DATABASE_VERSION = 1;
        public static final String DATABASE_NAME = "FeedReader.db";
    private static final String TABLE_ARTICLES = "offlinearticle";

    // Articles Table Columns names
    private static final String KEY_ID = "id";
    private static final String ARTICLE_ID = "articleid";
    private static final String TITLE = "title";
    private static final String INTRODUCTION = "introduction";
    private static final String CONTENT = "content";
    private static final String PUBLISHING_DATE = "publishingdate";

    //Create Query
        private static final String SQL_CREATE_ENTRIES =
            "CREATE TABLE " + TABLE_ARTICLES+ "("
                    + KEY_ID + " INTEGER PRIMARY KEY,"
                    + ARTICLE_ID + " TEXT,"
                    + TITLE + " TEXT,"
                    + INTRODUCTION + " TEXT,"
                    + CONTENT + " TEXT,"
                    + PUBLISHING_DATE + " TEXT" + ")";

        //Delete Query
        private static final String SQL_DELETE_ENTRIES =
                "";

    public FeedReaderDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.d("ExecutingCreateDB", SQL_CREATE_ENTRIES);
        db.execSQL(SQL_CREATE_ENTRIES);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL(SQL_DELETE_ENTRIES);
        onCreate(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Sends downgrades through the upgrade path instead of the platform default, which throws
        // when the version is lower.
        onUpgrade(db, oldVersion, newVersion);
    }
}
