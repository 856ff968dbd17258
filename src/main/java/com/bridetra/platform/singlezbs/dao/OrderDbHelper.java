/*
 * Creates and opens the local SQLite file dk_order.db with two tables, one for order records and
 * one for online-time records. Callers reach the database through the inherited SQLiteOpenHelper
 * methods, which run onCreate only when the file is first created.
 */
package com.bridetra.platform.singlezbs.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** 订单表 order_info 与在线时长表 game_online_info */
public class OrderDbHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "dk_order.db";
	private static final int DB_VERSION = 1;

	public OrderDbHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Every data column is TEXT, so prices and times are stored and compared as strings. desc
		// is quoted because DESC is an SQL keyword.
		db.execSQL("CREATE TABLE order_info (_id INTEGER PRIMARY KEY AUTOINCREMENT, orderid TEXT, channel TEXT, "
				+ "itemid TEXT, itemname TEXT, status TEXT, \"desc\" TEXT, price TEXT, order_time TEXT, create_time TEXT)");
		db.execSQL("CREATE TABLE game_online_info (_id INTEGER PRIMARY KEY AUTOINCREMENT, date TEXT, duration TEXT, "
				+ "version TEXT, upload_status TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
