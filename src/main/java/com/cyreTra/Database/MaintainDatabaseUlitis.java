/*
 * Holds the database file name, its schema version and the CREATE TABLE statements that
 * Database.onCreate runs on a fresh install.
 */
package com.cyreTra.Database;

/** Table names and the schema of the app's local database. */
public class MaintainDatabaseUlitis {
    public static final String DATABASE_NAME = "cyreTra.db";
    /**
     * Raising this makes SQLiteOpenHelper call Database.onUpgrade on existing files instead of
     * onCreate.
     */
    public static final int DATABASE_VERSION = 1;
    public static final String TABLE_NAME_JSON = "JsonCache";

    /**
     * A2_login reads and writes Authen, Provider, Login and SaveDefault as a single row with id 1.
     * Customer and JsonCache number their rows by AUTOINCREMENT.
     */
    public static final String[] CREATE_TABLES = {
            "CREATE TABLE Authen (id INTEGER PRIMARY KEY, WebService TEXT)",
            "CREATE TABLE Provider (id INTEGER PRIMARY KEY, CustomerID TEXT, CustCode TEXT, WebServiceURL TEXT,"
                    + " Name TEXT, Address TEXT, City TEXT, State TEXT, Zip TEXT, TollFree TEXT, Email TEXT,"
                    + " Phone TEXT, WebSite TEXT, TimeUpdate TEXT)",
            "CREATE TABLE Login (id INTEGER PRIMARY KEY, UserName TEXT, AirportUpdateLastTime TEXT,"
                    + " LastDateUpdateImages TEXT)",
            "CREATE TABLE SaveDefault (id INTEGER PRIMARY KEY, isCheck TEXT)",
            "CREATE TABLE Customer (id INTEGER PRIMARY KEY AUTOINCREMENT, UserName TEXT, Json TEXT)",
            "CREATE TABLE " + TABLE_NAME_JSON + " (id INTEGER PRIMARY KEY AUTOINCREMENT, JsonName TEXT,"
                    + " JsonData TEXT, JsonCount INTEGER)"
    };
}
