/*
 * A single shared XGSQLiteTools wraps a SQLiteOpenHelper whose database holds one notification
 * table, and save appends one row per entity. Callers reach it through getInstance, which returns
 * the same object for as long as the application context stays the same, so every caller shares
 * one helper and one open database.
 */
package com.ralvivia.www.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ralvivia.www.model.XGNotificationEntity;

/**
 * Keeps the notifications the push service showed, in a table of their own (xgpush.db).
 */
public class XGSQLiteTools {
    private static XGSQLiteTools instance;
    private final Context context;
    private final SQLiteOpenHelper mOpenHelper;

    private XGSQLiteTools(Context context) {
        this.context = context;
        // Schema version 1: onCreate runs only when the database file does not exist yet, and
        // onUpgrade does nothing.
        mOpenHelper = new SQLiteOpenHelper(context, "xgpush.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE notification (_id INTEGER PRIMARY KEY AUTOINCREMENT,msg_id INTEGER,"
                        + "title TEXT,content TEXT,activity TEXT,notificationActionType INTEGER,update_time TEXT);");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static synchronized XGSQLiteTools getInstance(Context context) {
        // The instance is keyed on the application context, not on the caller's activity, so the
        // singleton never holds an activity; a different application context replaces it.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new XGSQLiteTools(context.getApplicationContext());
        }
        return instance;
    }

    public void save(XGNotificationEntity notification) {
        // Values are bound arguments in the order of the column list, so quotes in a title or
        // content stay data, and _id comes from AUTOINCREMENT.
        mOpenHelper.getWritableDatabase().execSQL("INSERT INTO notification (msg_id,title,content,activity,"
                + "notificationActionType,update_time) values (?,?,?,?,?,?)", new Object[]{notification.getMsg_id(),
                notification.getTitle(), notification.getContent(), notification.getActivity(),
                notification.getNotificationActionType(), notification.getUpdate_time()});
    }
}
