/*
 * Opens the local SQLite database and, on first creation, creates its single device table.
 */
package com.telbevan.lian.fan.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库操作类
 * 
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "telbevan";

	private static final int DATABASE_VERSION = 1;

	static DatabaseHelper mInstance = null;

	/**
	 * The did column is the primary key, so a second row with the same did is rejected.
	 */
	private static final String CREATE_SOCKET_TABLE = "CREATE TABLE if not exists device(serial_number text,  did text, name text, code text, primary key(did))";

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_SOCKET_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("drop table if exists socket");
	}

	public boolean deleteDatabase(Context context) {
		return context.deleteDatabase(DATABASE_NAME);
	}

	/**
	 * Lazily creates one shared helper. The method is synchronized, so two threads cannot both
	 * create one.
	 */
	public static synchronized DatabaseHelper getInstance(Context context) {
		if (mInstance == null)
			mInstance = new DatabaseHelper(context);
		return mInstance;
	}
}
