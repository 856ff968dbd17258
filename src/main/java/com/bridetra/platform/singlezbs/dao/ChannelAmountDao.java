/*
 * Stores and reads per-operator channel amount rows in the channel_amount table through a
 * ChannelDbHelper. Each public operation builds a fresh helper with createDbHelper, opens a
 * database, does its work, then closes the database and, in most methods, the helper. The data
 * methods are synchronized on the one shared instance, so calls from different threads run one at
 * a time. replaceChannelAmounts rewrites the whole table in one transaction by reusing
 * insertChannelAmountRow on its open database, then records the refresh date in the preference
 * store. The read methods walk a cursor and turn rows into CarrierConfig objects.
 */
package com.bridetra.platform.singlezbs.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.bridetra.platform.singlezbs.dialog.AppConfig;
import com.bridetra.platform.singlezbs.dialog.DateUtil;
import com.bridetra.platform.singlezbs.dialog.PreferenceStore;
import com.bridetra.platform.singlezbs.manager.CarrierConfig;
import com.bridetra.platform.singlezbs.setting.DKSingleSDKSettings;

import java.util.ArrayList;

public class ChannelAmountDao {
	/**
	 * Replaced by every createDbHelper call, so it only refers to the helper of the call in
	 * progress, which closeDbHelper then closes.
	 */
	ChannelDbHelper dbHelper;
	private static ChannelAmountDao instance;
	/**
	 * The seven placeholders are bound by position in insertChannelAmountRow, in the same order as
	 * the listed columns.
	 */
	private static final String INSERT_AMOUNT_SQL = "insert into channel_amount ('channel','amount','operator','isvalid','valid_start','valid_end','create_time') values (?,?,?,?,?,?,?);";
	private Context appContext = null;
	private String tableName = "channel_amount";

	private static Object lock = new Object();

	private ChannelAmountDao(Context context) {
		appContext = context;
	}

	/**
	 * Lazily creates the single instance; the context from the first call is kept and contexts
	 * passed later are ignored.
	 */
	public static synchronized ChannelAmountDao getInstance(Context context) {
		if (instance == null) {
			instance = new ChannelAmountDao(context);
		}
		return instance;
	}

	/**
	 * Reads valid rows for the operator held in DKSingleSDKSettings.PHONE_MNC and returns null
	 * when there are none or the query fails.
	 */
	public synchronized CarrierConfig getCurrentOperatorAmount() {
		createDbHelper();
		SQLiteDatabase db = null;
		CarrierConfig item = null;
		try {
			db = dbHelper.getReadableDatabase();
			Cursor cursor = db.query(
					tableName,
					new String[] { "operator", "channel", "amount", "isvalid", "valid_start", "valid_end" },
					"isvalid ='1'" + " and " + "operator" + "='" + DKSingleSDKSettings.PHONE_MNC + "'", null, "", "", "");
			cursor.moveToFirst();
			item = null;
			// Stops at the first row with operator "cm" and channel "mm"; otherwise the last row
			// read wins, e.g. rows (cm,sms),(cm,mm),(cm,x) give (cm,mm), while (cu,a),(cu,b) give
			// (cu,b).
			while (!cursor.isAfterLast()) {
				item = new CarrierConfig(cursor);
				if (item.operator.equals("cm") && item.channel.equals("mm")) {
					break;
				}
				cursor.moveToNext();
			}
			cursor.close();
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeDbHelper();
		}
		return item;
	}

	/**
	 * Runs one row insert in its own transaction; the result is 0 whether or not the insert
	 * worked, since failures are only printed.
	 */
	public synchronized int insertChannelAmount(CarrierConfig config) {
		createDbHelper();
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			insertChannelAmountRow(db, config);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				// If setTransactionSuccessful was not reached because of an exception,
				// endTransaction rolls the insert back.
				db.endTransaction();
				db.close();
			}
			closeDbHelper();
		}
		return 0;
	}

	/**
	 * The caller owns db and any open transaction; executeInsert returns the new row id, or -1 on
	 * failure.
	 */
	public synchronized long insertChannelAmountRow(SQLiteDatabase db, CarrierConfig config) {
		SQLiteStatement statement = db.compileStatement(INSERT_AMOUNT_SQL);
		CarrierConfig.bind(statement, 1, config.channel);
		CarrierConfig.bind(statement, 2, config.amount);
		CarrierConfig.bind(statement, 3, config.operator);
		CarrierConfig.bind(statement, 4, config.isValid);
		CarrierConfig.bind(statement, 5, config.validStart);
		CarrierConfig.bind(statement, 6, config.validEnd);
		// create_time is stored as the current epoch milliseconds in text form.
		CarrierConfig.bind(statement, 7, System.currentTimeMillis() + "");
		return statement.executeInsert();
	}

	/**
	 * Collects each distinct operator among cm, cu and ct whose valid row has the given channel in
	 * its amountMap, newest rows first by _id, e.g. matching rows cu, cm, cu give [cu, cm, other].
	 */
	public synchronized ArrayList<String> listChannels(String channel) {
		ArrayList<String> channels = new ArrayList<String>();
		createDbHelper();
		try {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			Cursor cursor = db.query(
					tableName,
					new String[] { "operator", "channel", "amount", "isvalid", "valid_start", "valid_end" },
					"isvalid ='1' and operator in ('cm' ,'cu','ct')", null, "", "", "_id desc");
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				CarrierConfig item = new CarrierConfig(cursor);
				if (item.amountMap.containsKey(channel) && !channels.contains(item.operator)) {
					channels.add(item.operator);
				}
				cursor.moveToNext();
			}
			// "other" is appended only when the query and loop finish without an exception.
			channels.add("other");
			cursor.close();
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeDbHelper();
		}
		return channels;
	}

	public void createDbHelper() {
		dbHelper = new ChannelDbHelper(appContext);
	}

	public void closeDbHelper() {
		dbHelper.close();
	}

	/**
	 * A null list leaves the table as it is, while an empty list clears it.
	 */
	public synchronized void replaceChannelAmounts(ArrayList<CarrierConfig> items) {
		createDbHelper();
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
			if (items != null) {
				db.beginTransaction();
				// An empty where clause deletes every row before the new rows are inserted.
				db.delete(tableName, "", null);
				for (CarrierConfig item : items) {
					insertChannelAmountRow(db, item);
				}
				db.setTransactionSuccessful();
				db.endTransaction();
				// The refresh date is stored only after the transaction has committed.
				PreferenceStore.getInstance(appContext).putString("refresh_paychannel_amount", DateUtil.getCurrentDate());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}

	}

	/**
	 * Returns the last row the cursor yields, or null when it yields none or the query throws.
	 */
	public synchronized CarrierConfig getLatestValidAmount() {
		createDbHelper();
		CarrierConfig item = null;
		try {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			Cursor cursor = db.query(tableName, new String[] { "channel", "amount", "isvalid",
					"valid_start", "valid_end" }, "",
					new String[] { "isvalid ='1'", "operator=" + AppConfig.operator }, "", "", "");
			cursor.moveToFirst();
			item = null;
			while (!cursor.isAfterLast()) {
				item = new CarrierConfig(cursor);
				cursor.moveToNext();
			}
			cursor.close();
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeDbHelper();
		}
		return item;
	}
	
	/**
	 * Returns the last row with channel yeepay in cursor order, whatever its isvalid value, or
	 * null.
	 */
	public synchronized CarrierConfig getYeepayAmount() {
		createDbHelper();
		CarrierConfig item = null;
		try {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			Cursor cursor = db.query(tableName, new String[] { "operator", "channel", "amount", "isvalid",
					"valid_start", "valid_end" }, "channel='yeepay'",
					null, "", "", "");
			cursor.moveToFirst();
			item = null;
			while (!cursor.isAfterLast()) {
				item = new CarrierConfig(cursor);
				cursor.moveToNext();
			}
			cursor.close();
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeDbHelper();
		}
		return item;
	}

}
