/*
 * Wraps SQLiteOpenHelper around one writable connection. open fills db, and the select, insert,
 * update, delete and save methods all run on that connection, so open or openDataBase must be
 * called before them and close after.
 */
package com.cyreTra.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The app's local SQLite database (schema in MaintainDatabaseUlitis). */
public class Database extends SQLiteOpenHelper {
    /**
     * The connection set by open; it is null until then.
     */
    private SQLiteDatabase db;

    public Database(Context context) {
        // The helper keeps the application context, not the caller's screen, and takes the file
        // name and version from MaintainDatabaseUlitis.
        super(context.getApplicationContext(), MaintainDatabaseUlitis.DATABASE_NAME, null,
                MaintainDatabaseUlitis.DATABASE_VERSION);
    }

    public static Database getDBAdapterInstance(Context context) {
        // Each call builds a new helper, so no connection is shared between callers.
        return new Database(context);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // Runs only when the database file is first created, and executes each CREATE TABLE
        // statement in array order.
        for (String sql : MaintainDatabaseUlitis.CREATE_TABLES) {
            database.execSQL(sql);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    }

    public void open() {
        db = getWritableDatabase();
    }

    public void openDataBase() {
        open();
    }

    public Cursor selectRecordsFromDB(String sql, String[] args) {
        return db.rawQuery(sql, args);
    }

    public long insertRecordInDB(String table, ContentValues values) {
        return db.insert(table, null, values);
    }

    public int updateRecordsInDB(String table, ContentValues values, String where, String[] args) {
        return db.update(table, values, where, args);
    }

    public int deleteRecordInDB(String table, String where, String[] args) {
        return db.delete(table, where, args);
    }

    /** Updates the row that matches, or inserts the values when none does. */
    public void saveRecordInDB(String table, ContentValues values, String where, String[] args) {
        // Example: saving id 1 into an empty Login table updates 0 rows, so the values are
        // inserted. A second save with "id = 1" then updates that row instead.
        if (updateRecordsInDB(table, values, where, args) == 0) {
            insertRecordInDB(table, values);
        }
    }
}
