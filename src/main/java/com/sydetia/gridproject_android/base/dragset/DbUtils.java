/*
 * Keeps the user's "my apps" list in a local SQLite table built from ItemBean's annotations.
 * getMyApp reads every row in id order and saveMyApp replaces the whole table with the given list.
 * Both open a fresh helper and close it when done, and both are synchronized on the class, so a
 * read never interleaves with a rewrite.
 */
package com.sydetia.gridproject_android.base.dragset;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sydetia.gridproject_android.app.MyApplication;
import com.sydetia.gridproject_android.base.annotation.info.TableInfo;
import com.sydetia.gridproject_android.base.annotation.utils.CursorUtil;
import com.sydetia.gridproject_android.base.annotation.utils.SqlBuilder;
import com.sydetia.gridproject_android.base.dragset.bean.ItemBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * "我的应用"的本地保存：ItemBean 按注解映射为表，按顺序保存每个功能项
 */
public class DbUtils {

    /**
     * onCreate runs only when the database file is new and onUpgrade is empty at version 1, so a
     * change to ItemBean's columns does not reach an existing table.
     */
    private static SQLiteOpenHelper helper() {
        return new SQLiteOpenHelper(MyApplication.getAppContext(), "my_app.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL(SqlBuilder.getCreatTableSQL(ItemBean.class));
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static synchronized List<ItemBean> getMyApp() {
        TableInfo info = TableInfo.get(ItemBean.class);
        List<ItemBean> items = new ArrayList<>();
        try (SQLiteOpenHelper helper = helper();
             Cursor cursor = helper.getReadableDatabase().query(info.getTableName(), null, null, null, null, null, info.getId().getColumn())) {
            while (cursor.moveToNext()) {
                items.add(CursorUtil.fromJson(cursor, ItemBean.class));
            }
        }
        return items;
    }

    public static synchronized void saveMyApp(List<ItemBean> items) {
        TableInfo info = TableInfo.get(ItemBean.class);
        try (SQLiteOpenHelper helper = helper()) {
            SQLiteDatabase db = helper.getWritableDatabase();
            db.beginTransaction();
            // The delete and all inserts share one transaction: if any step throws, endTransaction
            // runs without setTransactionSuccessful and the old rows stay.
            try {
                db.delete(info.getTableName(), null, null);
                for (ItemBean item : items) {
                    ContentValues values = new ContentValues();
                    for (Map.Entry<String, Object> column : CursorUtil.getMaps(item).entrySet()) {
                        // Only keys that TableInfo lists as properties are written, so extra
                        // entries from getMaps are dropped.
                        if (info.propertyMap.containsKey(column.getKey())) {
                            values.put(column.getKey(), String.valueOf(column.getValue()));
                        }
                    }
                    db.insert(info.getTableName(), null, values);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
    }
}
