/*
 * Opens the app's SQLite database, creating the favorite and search tables on first use and
 * rebuilding both when the version rises.
 */
package com.normenex.xiamen.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 获取db
 *
 */
public class DBHelper extends SQLiteOpenHelper{
	private static final String DATABASE_NAME = "xiamendb";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on devices that hold an older
	 * database.
	 */
	private static final int DATABASE_VERSION = 3;
	public static final String favorite_sql = "CREATE TABLE [favorite] ([_id] INTEGER DEFAULT '0' PRIMARY KEY AUTOINCREMENT NOT NULL,[guidesid] VARCHAR(100)  NOT NULL,[name] VARCHAR(100)  NOT NULL,[score] VARCHAR(100)  NOT NULL,[address] VARCHAR(100)  NOT NULL,[type] VARCHAR(100)  NOT NULL)";
	public static final String search_sql = "CREATE TABLE [search] ([_id] INTEGER DEFAULT '0' PRIMARY KEY AUTOINCREMENT NOT NULL,[key] VARCHAR(100)  NOT NULL,[addtime] VARCHAR(100)  NOT NULL)";
	public static final String favorite="favorite";
	public static final String search="search";
	public DBHelper(Context context){
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(favorite_sql);
		db.execSQL(search_sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Dropping before recreating discards all stored favorites and search entries on every
		// upgrade; these names must match the tables in the CREATE strings.
		db.execSQL("DROP TABLE IF EXISTS " + favorite);
		db.execSQL("DROP TABLE IF EXISTS " + search);
		onCreate(db);
	}
}
