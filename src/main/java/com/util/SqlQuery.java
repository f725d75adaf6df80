package com.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The page's history, kept in the HISTORY.db that Splash copies on first run: one table HISTORY
 * keyed by color, holding html.
 */
public class SqlQuery {

    private static final String DB_PATH = "/data/data/" + IConstants.PACKAGE_NAME + "/databases/HISTORY.db";

    /** All entries, newest first, as a JSON array of {color, html} for the page's script. */
    public static String getHistory(Context context) {
        JSONArray list = new JSONArray();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(DB_PATH, null, SQLiteDatabase.OPEN_READONLY);
        Cursor c = db.rawQuery("SELECT color, html FROM HISTORY ORDER BY rowid DESC", null);
        try {
            while (c.moveToNext()) {
                list.put(new JSONObject().put("color", c.getString(0)).put("html", c.getString(1)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            c.close();
            db.close();
        }
        return list.toString();
    }

    /** The html saved under color, or null. */
    public static String findByHistory(Context context, String color) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(DB_PATH, null, SQLiteDatabase.OPEN_READONLY);
        Cursor c = db.rawQuery("SELECT html FROM HISTORY WHERE color = ?", new String[] {color});
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
            db.close();
        }
    }

    /** Saves the entry, or replaces the one already under color. */
    public static void addHistory(Context context, String color, String html) {
        execute("INSERT OR REPLACE INTO HISTORY (color, html) VALUES (?, ?)", color, html);
    }

    public static void removeHistory(Context context, String color) {
        execute("DELETE FROM HISTORY WHERE color = ?", color);
    }

    public static void removeHistoryAll(Context context) {
        execute("DELETE FROM HISTORY");
    }

    private static void execute(String sql, Object... args) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(DB_PATH, null, SQLiteDatabase.OPEN_READWRITE);
        try {
            db.execSQL(sql, args);
        } finally {
            db.close();
        }
    }
}
