package com.jalbebex.fakelocc.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Keeps saved places in table collect, with coordinates stored as text.
 */
public class DBHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "fakeloc.db";
    /**
     * onUpgrade does nothing, so raising VERSION leaves the table unchanged.
     */
    private static final int VERSION = 1;

    public DBHelper(Context context) {
        super(context, DB_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // 列顺序须与 DBManager 的 INSERT VALUES(null, name, lat, lan) 一致
        db.execSQL("CREATE TABLE IF NOT EXISTS collect"
                + " (id INTEGER PRIMARY KEY AUTOINCREMENT, name VARCHAR, lat VARCHAR, lan VARCHAR)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
