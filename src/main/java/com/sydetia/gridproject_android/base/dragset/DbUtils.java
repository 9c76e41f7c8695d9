package com.sydetia.gridproject_android.base.dragset;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sydetia.gridproject_android.app.MyApplication;
import com.sydetia.gridproject_android.base.dragset.bean.ItemBean;
import com.sydetia.gridproject_android.base.utils.GsonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * "我的应用"的本地保存：按顺序保存每个功能项
 */
public class DbUtils {
    private static SQLiteOpenHelper helper;

    private static synchronized SQLiteDatabase db() {
        if (helper == null) {
            helper = new SQLiteOpenHelper(MyApplication.getAppContext(), "my_app.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    db.execSQL("CREATE TABLE my_app (position INTEGER PRIMARY KEY, item TEXT NOT NULL)");
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return helper.getWritableDatabase();
    }

    public static synchronized List<ItemBean> getMyApp() {
        List<ItemBean> items = new ArrayList<>();
        try (Cursor cursor = db().query("my_app", new String[]{"item"}, null, null, null, null, "position")) {
            while (cursor.moveToNext()) {
                items.add(GsonUtil.getInstance().fromJson(cursor.getString(0), ItemBean.class));
            }
        }
        return items;
    }

    public static synchronized void saveMyApp(List<ItemBean> items) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            db.delete("my_app", null, null);
            for (int i = 0; i < items.size(); i++) {
                ContentValues values = new ContentValues();
                values.put("position", i);
                values.put("item", GsonUtil.getInstance().toJson(items.get(i)));
                db.insert("my_app", null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
