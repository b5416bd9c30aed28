// Stand-in for the phone's call-log provider (CallLog.Calls, authority call_log): the calls in SQLite.
package com.android.providers.contacts;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.CallLog;

/**
 * One table, calls, with the CallLog.Calls column names, so the app's selections and sort orders
 * run as given. Register it in a test with Robolectric.setupContentProvider(CallLogProviderStandIn.class,
 * CallLog.AUTHORITY).
 */
public class CallLogProviderStandIn extends ContentProvider {

    private static final int CALLS = 1;
    private static final int CALLS_ID = 2;

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(CallLog.AUTHORITY, "calls", CALLS);
        MATCHER.addURI(CallLog.AUTHORITY, "calls/#", CALLS_ID);
    }

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT,"
                        + " presentation INTEGER NOT NULL DEFAULT 1, date INTEGER, duration INTEGER NOT NULL DEFAULT 0,"
                        + " type INTEGER, new INTEGER NOT NULL DEFAULT 1, is_read INTEGER NOT NULL DEFAULT 0,"
                        + " name TEXT, numbertype INTEGER, numberlabel TEXT, normalized_number TEXT,"
                        + " countryiso TEXT, photo_id INTEGER NOT NULL DEFAULT 0, subscription_id TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("calls");
        selection = selection(uri, selection);
        selectionArgs = selectionArgs(uri, selectionArgs);
        Cursor cursor = builder.query(helper.getReadableDatabase(), projection, selection, selectionArgs,
                null, null, sortOrder == null ? CallLog.Calls.DEFAULT_SORT_ORDER : sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), CallLog.CONTENT_URI);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (MATCHER.match(uri) != CALLS) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        long id = helper.getWritableDatabase().insertOrThrow("calls", null, values);
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(CallLog.Calls.CONTENT_URI, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = helper.getWritableDatabase().update("calls", values, selection(uri, selection),
                selectionArgs(uri, selectionArgs));
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = helper.getWritableDatabase().delete("calls", selection(uri, selection),
                selectionArgs(uri, selectionArgs));
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /** calls/ID adds "_id = ?" to the app's selection; calls keeps it as it is. */
    private static String selection(Uri uri, String selection) {
        switch (MATCHER.match(uri)) {
            case CALLS:
                return selection;
            case CALLS_ID:
                return ContactsProviderStandIn.where("_id = ?", selection);
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    private static String[] selectionArgs(Uri uri, String[] selectionArgs) {
        return MATCHER.match(uri) != CALLS_ID ? selectionArgs
                : ContactsProviderStandIn.args(uri.getLastPathSegment(), selectionArgs);
    }
}
