/*
 * Opens the app's SQLite database through SQLiteOpenHelper. On first creation it builds two
 * tables: sessions, and graph points keyed by session_id. createDataBase only creates the file if
 * it is missing and reports which case happened.
 */
package com.dranodex.smartcyclealarm.DataBase;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;

/**
 * The app's database. DBManager reads columns by position, so the column order must stay.
 */
public class DataBase extends SQLiteOpenHelper {

    /**
     * Both the helper and createDataBase's existence check use this file name, so the two must
     * agree.
     */
    public static final String DB_NAME = "smartcyclealarm.db";
    private static final int DB_VERSION = 1;

    private Context context;

    public DataBase(Context ctx) {
        super(ctx, DB_NAME, null, DB_VERSION);
        context = ctx;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The column end is quoted because END is an SQL keyword.
        db.execSQL("CREATE TABLE session_table (id INTEGER PRIMARY KEY AUTOINCREMENT, start INTEGER, \"end\" INTEGER, "
                + "duration INTEGER, quality INTEGER, heart INTEGER, mood INTEGER, calibr INTEGER, session_id INTEGER)");
        // Rows of graph_table belong to a session through session_id; every row holds one
        // time/value point.
        db.execSQL("CREATE TABLE graph_table (id INTEGER PRIMARY KEY AUTOINCREMENT, session_id INTEGER, time INTEGER, value INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Returns false when the database file already exists, true when it was created now.
     */
    public boolean createDataBase() throws IOException {
        // If the file already exists, the method returns without opening the database.
        if (context.getDatabasePath(DB_NAME).exists()) return false;
        try {
            // Opening for writing is what creates the file and runs onCreate.
            getWritableDatabase();
        } catch (SQLiteException e) {
            // SQLite failures reach callers as IOException, the only checked exception the method
            // declares.
            throw new IOException(e);
        }
        return true;
    }
}
