/*
 * Opens the SQLite database that holds the channel_amount table of payment channels, amounts,
 * carriers and validity windows, and creates the table on first open.
 */
package com.bridetra.platform.singlezbs.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** 支付渠道金额表 channel_amount */
public class ChannelDbHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "dk_channel.db";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade, which here leaves the table
	 * unchanged.
	 */
	private static final int DB_VERSION = 1;

	public ChannelDbHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Every column besides _id is TEXT, so amounts and times are stored and compared as
		// strings.
		db.execSQL("CREATE TABLE channel_amount (_id INTEGER PRIMARY KEY AUTOINCREMENT, channel TEXT, amount TEXT, "
				+ "operator TEXT, isvalid TEXT, valid_start TEXT, valid_end TEXT, create_time TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
