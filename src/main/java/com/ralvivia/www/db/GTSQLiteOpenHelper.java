/*
 * Creates and opens the app's local SQLite database file at schema version 1. On the first open of
 * a new database, the framework calls onCreate, which builds three tables. Each table has an
 * autoincrement _id plus belongs_id and watch_id text columns that scope rows to a user and a
 * watch, an obj blob, and columns specific to that table.
 */
package com.ralvivia.www.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ralvivia.www.utils.LogUtil;

public class GTSQLiteOpenHelper extends SQLiteOpenHelper {
    private final static String DATABASE_NAME = "watchphone.db";
    /**
     * SQLiteOpenHelper compares this number with the version stored in the file. Raising it makes
     * the framework call onUpgrade on existing databases, while only new databases run onCreate,
     * so a schema change needs handling in both places.
     */
    private final static int DATABASE_VERSION = 1;
    private static String TAG =  LogUtil.makeLogTag(GTSQLiteOpenHelper.class);

    public GTSQLiteOpenHelper(Context context){
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The three statements run in order on one connection; if one fails, the later tables are
        // not created.
        String sql = "CREATE TABLE dianziweilan (_id INTEGER PRIMARY KEY AUTOINCREMENT,belongs_id TEXT," +
                "watch_id TEXT,obj BLOB);";
        db.execSQL(sql);
        sql = "CREATE TABLE message (_id INTEGER PRIMARY KEY AUTOINCREMENT,belongs_id TEXT,watch_id TEXT," +
                "msg_content TEXT,obj BLOB);";
        db.execSQL(sql);
        sql = "CREATE TABLE wifilabel (_id INTEGER PRIMARY KEY AUTOINCREMENT,belongs_id TEXT," +
                "watch_id TEXT,wifi_ssid TEXT,wifi_label TEXT,checked TEXT,obj BLOB);";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
