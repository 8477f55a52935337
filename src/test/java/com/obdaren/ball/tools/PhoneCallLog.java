/*
 * Serves a call log from an in-memory SQLite table, registered by install() under
 * CallLog.AUTHORITY, so queries on CallLog.Calls.CONTENT_URI made through a content resolver land
 * here. add() and count() call the provider's own insert and query directly. Every operation
 * ignores its Uri and works on the one calls table, whose column names must match the
 * CallLog.Calls constants used in add.
 */
package com.obdaren.ball.tools;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CallLog;

import org.robolectric.Robolectric;

/** The phone's call-log provider: one SQLite table of calls behind CallLog.Calls.CONTENT_URI. */
public class PhoneCallLog extends ContentProvider {

    private SQLiteDatabase db;

    /** Registers the provider under the call-log authority and returns it. */
    public static PhoneCallLog install() {
        // setupContentProvider creates the provider and runs onCreate, so the table exists before
        // add or count is called.
        return Robolectric.setupContentProvider(PhoneCallLog.class, CallLog.AUTHORITY);
    }

    /** A call as the phone logs it: number, start time (epoch ms), length in seconds and type. */
    public PhoneCallLog add(String name, String number, long date, long seconds, int type) {
        ContentValues v = new ContentValues();
        v.put(CallLog.Calls.CACHED_NAME, name);
        v.put(CallLog.Calls.NUMBER, number);
        v.put(CallLog.Calls.DATE, date);
        v.put(CallLog.Calls.DURATION, seconds);
        v.put(CallLog.Calls.TYPE, type);
        insert(CallLog.Calls.CONTENT_URI, v);
        // Returning the provider lets several calls be chained after install().
        return this;
    }

    public int count(String selection) {
        // The selection is a raw SQL WHERE clause over the table's columns, such as "duration >
        // 60"; null counts every row. The cursor is closed once it has been counted.
        Cursor c = query(CallLog.Calls.CONTENT_URI, null, selection, null, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    @Override
    public boolean onCreate() {
        // A null path gives an in-memory database, which lasts only as long as this provider
        // instance.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, date INTEGER,"
                + " duration INTEGER, type INTEGER, name TEXT)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        return db.query("calls", projection, selection, args, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // db.insert gives the new row id, or -1 when the insert fails, and that number becomes the
        // last path segment of the returned Uri.
        return Uri.withAppendedPath(uri, String.valueOf(db.insert("calls", null, values)));
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete("calls", selection, args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update("calls", values, selection, args);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
