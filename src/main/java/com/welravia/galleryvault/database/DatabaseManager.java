/*
 * Wraps one SQLite database that holds six tables, each with an autoincrement id and text columns.
 * Callers construct a manager, call open to get a writable database, use the insert, delete and
 * query methods, and then call close. Those methods lock on the manager and pass straight through
 * to SQLiteDatabase. DatabaseHelper creates all six tables when the database file is first
 * created.
 */
package com.welravia.galleryvault.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import android.widget.Toast;

public class DatabaseManager {
    public DatabaseHelper helper;
    public SQLiteDatabase database;
    /**
     * Both context fields are static, so each new manager or helper overwrites the value every
     * other instance sees; appContext is set by the helper and used for its toast.
     */
    static Context appContext;
    private static Context context;

    public DatabaseManager(Context c) {
        context = c;
    }

    // open connection
    public DatabaseManager open() {
        try {
            helper = new DatabaseHelper(context);
            database = helper.getWritableDatabase();
        } catch (Exception e) {
            Log.i("open", e + "");
        }

        return this;
    }

    // close connection
    public void close() {
        // Closing the helper also closes the database it opened; helper is set only in open, so
        // open must have run first.
        helper.close();
    }

    /**
     * Returns true when at least one row matched; e.g. deleting 3 rows gives delCount 3 and true,
     * while no match gives false.
     */
    public synchronized boolean delete(String tableName, String whereClause,
                                       String[] whereArgs) {
        int delCount = database.delete(tableName, whereClause, whereArgs);
        return delCount > 0;
    }

    public synchronized long insert(String tableName, ContentValues values) {
        // Returns the new row id, or -1 when the insert fails.
        return database.insert(tableName, null, values);
    }

    //---deletes matching records---
    public synchronized boolean deleteRecords(String tableName, String whereClause, String[] whereArgs) {
        int delCount = database.delete(tableName, whereClause, whereArgs);
        return delCount > 0;
    }

    //query without columns
    public synchronized Cursor query(String tableName, String whereClause) {
        // The where clause is used as given, with no arguments bound, and all columns are
        // returned.
        return database.query(tableName, null, whereClause, null, null, null, null);
    }

    //query with selection arguments; the columns are not applied
    public synchronized Cursor queryWithArgs(String tableName, String[] columns, String whereClause, String[] whereArgs) {
        return database.query(tableName, null, whereClause, whereArgs, null, null, null);
    }

    //fetch all records
    public synchronized Cursor queryAll(String tableName) {
        Cursor c = null;
        try {
            // On failure the exception is logged and null is returned, so callers get either a
            // cursor or null.
            c = database.query(tableName, null, null, null, null, null, null);
        } catch (Exception e) {
            Log.i("EXE", e + "");
        }
        return c;
    }

    /**
     * Each builder returns one CREATE TABLE statement run by DatabaseHelper.onCreate; the trailing
     * semicolon ends that single statement.
     */
    private static String createRecordingTable() {
        return "create table tblrecording"
                + "(id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "time TEXT,date TEXT,path TEXT,number TEXT)"
                + "; ";
    }

    private static String createContactTable() {
        return "create table tblcontact"
                + "(id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "number TEXT)"
                + "; ";
    }

    private static String createRejectTable() {
        return "create table tblreject"
                + "(id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "contact_id TEXT,number TEXT)"
                + "; ";
    }

    private static String createMainTable() {
        return "create table tblmain"
                + "(id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "name TEXT,number TEXT,time TEXT)"
                + "; ";
    }

    private static String createBlockTable() {
        return "create table tblblock"
                + "(id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "contact_id TEXT,number TEXT)"
                + "; ";
    }

    private static String createSpeedDialTable() {
        return "create table tblspeeddial"
                + "(id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "dial_no TEXT,number TEXT)"
                + "; ";
    }

    public static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            // Sets the database file name and schema version 1. onCreate runs only when that file
            // does not yet exist, and onUpgrade does nothing, so an existing file keeps its tables
            // as they are.
            super(context, "os10callscreen", null, 1);
            appContext = context;
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

        @Override
        public synchronized SQLiteDatabase getWritableDatabase() {
            return super.getWritableDatabase();
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Tables are created in this order; if one statement throws, the remaining ones are
            // skipped and only a toast reports it.
            try {
                db.execSQL(createRecordingTable());
                db.execSQL(createContactTable());
                db.execSQL(createMainTable());
                db.execSQL(createBlockTable());
                db.execSQL(createRejectTable());
                db.execSQL(createSpeedDialTable());
            } catch (SQLException ex) {
                Toast.makeText(appContext, "Table not created", Toast.LENGTH_LONG)
                        .show();
            }
        }
    }
}
