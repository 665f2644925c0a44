/*
 * Keeps saved places in the "collect" SQLite table, each a name plus latitude and longitude
 * strings. getInstance hands out one shared manager. Every method first takes the writable
 * database from the helper and stores it in db before querying or writing. Rows are identified by
 * name: hasName tests whether one exists, and delete removes every row carrying it.
 */
package com.jalbebex.fakelocc.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalbebex.fakelocc.entitiy.CollectEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库管理类
 */
public class DBManager {

    private SQLiteDatabase db;
    private DBHelper helper;
    /**
     * Created on the first getInstance call and returned unchanged on every later call.
     */
    private static DBManager dbManager;

    public static DBManager getInstance(Context context){
        if(dbManager==null){
            dbManager = new DBManager(context);
        }
        return dbManager;
    }

    public DBManager(Context context) {
       helper = new DBHelper(context);
      db = helper.getWritableDatabase();
    }

    public void add(CollectEntity entity) {
        db = helper.getWritableDatabase();
        // The insert is committed only if setTransactionSuccessful runs. If an exception skips
        // that call, endTransaction in the finally block rolls the insert back.
        db.beginTransaction();  //开始事务
        try {
            // With no column list, the four values must match the table's columns in order. The
            // null goes into the first column, then name, lat and lan.
            db.execSQL("INSERT INTO collect VALUES(null, ?, ?, ?)",
                    new Object[]{entity.getName(), entity.getLat(), entity.getLan()});
            db.setTransactionSuccessful();  //设置事务成功完成
        } finally {
            db.endTransaction();    //结束事务
        }
    }
    /**
     * delete the entries with the given name
     * @param name
     */
    public void delete(String name) {
        db = helper.getWritableDatabase();
        // Removes all rows with this exact name at once, so duplicate names cannot be deleted one
        // at a time.
        db.delete("collect", "name = ?", new String[]{name});
    }
    /**
     * delete all entries
     */
    public void deleteAll() {
        db = helper.getWritableDatabase();
        Cursor c = queryTheCursor();
        // Each row triggers a delete of every row with its name. With rows "A", "A", "B", the
        // first step already removes both "A" rows.
        while (c.moveToNext()) {
            delete(c.getString(c.getColumnIndex("name")));
        }
        c.close();
    }

    /**
     * query all entries
     * @return
     */
    public List<CollectEntity> query() {
        db = helper.getWritableDatabase();
        ArrayList<CollectEntity> entities = new ArrayList<CollectEntity>();
        // Every row returned by the cursor becomes one entity, in cursor order; an empty table
        // yields an empty list.
        Cursor c = queryTheCursor();
        while (c.moveToNext()) {
            CollectEntity entity = new CollectEntity();
            entity.setName(c.getString(c.getColumnIndex("name")));
            // Columns are found by name, so their position in the table does not matter here, and
            // all values are read back as strings.
            entity.setLan(c.getString(c.getColumnIndex("lan")));
            entity.setLat(c.getString(c.getColumnIndex("lat")));
            entities.add(entity);
        }
        c.close();
        return entities;
    }

    /**
     * @return Cursor
     */
    public Cursor queryTheCursor() {
        db = helper.getWritableDatabase();
        Cursor c = db.rawQuery("SELECT * FROM collect", null);
        return c;
    }


    /**
     * @return whether an entry with the given name exists
     */
    public boolean hasName(String key) {
        db = helper.getWritableDatabase();
        ArrayList<CollectEntity> entities = new ArrayList<CollectEntity>();
        // Entities are built only to be counted, so the result is true when at least one row has
        // exactly this name. String.valueOf turns a null key into the text "null", which is what
        // gets searched.
        Cursor c = db.rawQuery("SELECT * FROM collect where name = ?", new String[]{String.valueOf(key)});
        while (c.moveToNext()) {
            CollectEntity entity = new CollectEntity();
            entity.setName(c.getString(c.getColumnIndex("name")));
            entities.add(entity);
        }
        c.close();
        return entities.size()>0;
    }

    /**
     * close database
     */
    public void closeDB() {
        // Closes only the connection most recently stored in db.
        db.close();
    }
}
