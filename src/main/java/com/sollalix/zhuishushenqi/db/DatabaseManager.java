/*
 * Opens the reader.db SQLite database for ZSReaderSDK's current Application and creates its tables
 * on first open. Record classes in this package save themselves through store, which writes Gson
 * JSON under a key with the book id beside it. They read back through load, loadByBook and
 * loadAll, which all go through loadWhere in rowid order. The public query, insert, update, delete
 * and execSQL methods pass plain SQL work straight to the readable or writable database for the
 * plain tables.
 */
package com.sollalix.zhuishushenqi.db;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;
import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.db.cartoonDownState.DownStateDao;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The app's one SQLite database. The record classes (BookReadRecord, TocReadRecord, ...) are kept
 * as JSON under a key, with the book id beside it for lookups; DownStateInfo and BookCityInfo are
 * plain tables that their callers query themselves.
 */
public class DatabaseManager extends SQLiteOpenHelper {
    /**
     * Each of these tables gets the same three columns in onCreate: record_key as the primary key,
     * book_id for per-book lookups and deletes, and json.
     */
    static final String[] RECORD_TABLES = {"BookReadRecord", "TocReadRecord", "MixTocRecord",
            "SourceRecord", "BookClickRecord", "BookFile", "ReadHistory"};
    /**
     * Dates are written as epoch milliseconds and read back from that number, so a Date of 1000 ms
     * is stored as 1000.
     */
    private static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(Date.class, (JsonSerializer<Date>) (date, type, context) -> new JsonPrimitive(date.getTime()))
            .registerTypeAdapter(Date.class, (JsonDeserializer<Date>) (json, type, context) -> new Date(json.getAsLong()))
            .create();
    private static DatabaseManager instance;
    private final Application app;

    private DatabaseManager(Application app) {
        super(app, "reader.db", null, 1);
        this.app = app;
    }

    public static synchronized DatabaseManager getInstance() {
        // Rebuilt when ZSReaderSDK.getApp() returns a different Application, so the helper always
        // uses the current one. The method is synchronized so two threads cannot build two
        // helpers.
        if (instance == null || instance.app != ZSReaderSDK.getApp())
            instance = new DatabaseManager(ZSReaderSDK.getApp());
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs once, when reader.db does not exist yet. SQLiteOpenHelper calls it on the first
        // getReadableDatabase or getWritableDatabase.
        for (String table : RECORD_TABLES)
            db.execSQL("CREATE TABLE " + table + " (record_key TEXT PRIMARY KEY, book_id TEXT, json TEXT)");
        db.execSQL(DownStateDao.CREATE_SQL);
        db.execSQL("CREATE TABLE BookCityInfo (BookCity_Id TEXT PRIMARY KEY, BookCity_Title TEXT,"
                + " BookCity_Order INTEGER, Can_Edit INTEGER, Is_Hidden INTEGER)");
        // The book city's channels (page ids of its tabs); the first one stays in place.
        String[] ids = {"5a7815a5e2516170faa0d045", "5b0e6501535c163fba102585", "5b0e6501535c163fba102573",
                "5a04006cf958913a73b2ecdd", "5a7815a5e2516170faa0d054"};
        // The string array needs at least as many entries as ids, because titles[i] is read for
        // each of the five.
        String[] titles = app.getResources().getStringArray(R.array.new_book_city_style_tab_array);
        for (int i = 0; i < ids.length; i++) {
            ContentValues values = new ContentValues();
            values.put("BookCity_Id", ids[i]);
            values.put("BookCity_Title", titles[i]);
            // Orders run from 1 to 5 in the order of ids, and only the first channel gets Can_Edit
            // 0.
            values.put("BookCity_Order", i + 1);
            values.put("Can_Edit", i == 0 ? 0 : 1);
            values.put("Is_Hidden", 0);
            db.insert("BookCityInfo", null, values);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
                        String groupBy, String having, String orderBy, String limit) {
        return getReadableDatabase().query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
    }

    public long insert(String table, String nullColumnHack, ContentValues values) {
        return getWritableDatabase().insert(table, nullColumnHack, values);
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return getWritableDatabase().update(table, values, whereClause, whereArgs);
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        return getWritableDatabase().delete(table, whereClause, whereArgs);
    }

    public void execSQL(String sql) {
        getWritableDatabase().execSQL(sql);
    }

    void store(String table, String key, String bookId, Object record) {
        ContentValues values = new ContentValues();
        values.put("record_key", key);
        values.put("book_id", bookId);
        values.put("json", GSON.toJson(record));
        // CONFLICT_REPLACE makes a save of an existing key overwrite the whole row, which keeps
        // record_key unique within each table.
        getWritableDatabase().insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    <T> T load(String table, String key, Class<T> type) {
        List<T> list = loadWhere(table, "record_key=?", new String[]{key}, type);
        // Returns the first match by rowid, or null when the key is absent.
        return list.isEmpty() ? null : list.get(0);
    }

    <T> List<T> loadByBook(String table, String bookId, Class<T> type) {
        return loadWhere(table, "book_id=?", new String[]{bookId}, type);
    }

    <T> List<T> loadAll(String table, Class<T> type) {
        return loadWhere(table, null, null, type);
    }

    private <T> List<T> loadWhere(String table, String selection, String[] args, Class<T> type) {
        List<T> list = new ArrayList<T>();
        // Only the json column is read. GSON turns each row back into type, so the stored JSON
        // must fit that class's fields.
        Cursor cursor = query(table, new String[]{"json"}, selection, args, null, null, "rowid", null);
        try {
            while (cursor.moveToNext())
                list.add(GSON.fromJson(cursor.getString(0), type));
        } finally {
            // Closes the cursor even when a row fails to parse.
            cursor.close();
        }
        return list;
    }

    void remove(String table, String key) {
        // Deleting a key that is absent changes nothing.
        delete(table, "record_key=?", new String[]{key});
    }

    void removeByBook(String table, String bookId) {
        // Rows stored with a null book id are never matched.
        delete(table, "book_id=?", new String[]{bookId});
    }
}
