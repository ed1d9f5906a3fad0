package com.cyralin.eastfirst.common.data.local.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cyralin.eastfirst.business.hotnews.data.model.TopNewsInfo;
import com.cyralin.eastfirst.common.data.local.db.HistoryDbHelper;
import com.cyralin.eastfirst.common.domain.model.HistorysItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 阅读历史：记下读过的新闻，按阅读时间倒序分页读取，清空
 */
public class HistoryDao {

    // 每页条数
    public static final int PAGE_SIZE = 10;

    private static HistoryDao instance;

    private final Context context;
    private final HistoryDbHelper dbHelper;

    private HistoryDao(Context context) {
        this.context = context.getApplicationContext();
        dbHelper = new HistoryDbHelper(this.context);
    }

    public static synchronized HistoryDao getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new HistoryDao(context);
        }
        return instance;
    }

    public synchronized int getCount() {
        Cursor cursor = dbHelper.getReadableDatabase().rawQuery(
                "SELECT COUNT(*) FROM " + HistoryDbHelper.TABLE_HISTORY, null);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * @param page 页码，从 1 开始
     */
    public synchronized List<HistorysItem> getHistory(int page) {
        List<HistorysItem> list = new ArrayList<HistorysItem>();
        Cursor cursor = dbHelper.getReadableDatabase().rawQuery(
                "SELECT url, topic, istuji, picnums, type, preload, east FROM " + HistoryDbHelper.TABLE_HISTORY
                        + " ORDER BY time DESC, _id DESC LIMIT ? OFFSET ?",
                new String[]{String.valueOf(PAGE_SIZE), String.valueOf((page - 1) * PAGE_SIZE)});
        try {
            while (cursor.moveToNext()) {
                list.add(new HistorysItem(cursor.getString(0), cursor.getString(1), cursor.getInt(2),
                        cursor.getInt(3), cursor.getString(4), cursor.getInt(5), cursor.getInt(6)));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * 记下打开的新闻；读过的再读时移到最前
     */
    public synchronized void add(TopNewsInfo info) {
        if (info.getUrl() == null) {
            return;
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete(HistoryDbHelper.TABLE_HISTORY, "url = ?", new String[]{info.getUrl()});
        ContentValues values = new ContentValues();
        values.put("url", info.getUrl());
        values.put("topic", info.getTopic());
        values.put("istuji", info.getIstuji());
        values.put("picnums", info.getPicnums());
        values.put("type", info.getType());
        values.put("preload", info.getPreload());
        values.put("east", info.getEast());
        values.put("time", System.currentTimeMillis());
        db.insert(HistoryDbHelper.TABLE_HISTORY, null, values);
    }

    public synchronized void clear() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete(HistoryDbHelper.TABLE_HISTORY, null, null);
    }
}
