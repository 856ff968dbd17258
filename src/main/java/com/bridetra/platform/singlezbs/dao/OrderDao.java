/*
 * Keeps payment orders in order_info and per-day online durations in game_online_info through an
 * OrderDbHelper. Most methods create a fresh helper, open a database, run writes in a transaction,
 * then close the database and helper. An order status of "3" marks it as paid: syncOrders asks
 * getOrderStatus about each incoming order and then calls updatePaidOrder or insertPaidOrder, all
 * inside the caller's transaction through the methods that take a SQLiteDatabase. Online time
 * builds up per date and version while upload_status is '0'; getUnuploadedOnlineRecords reads
 * those rows and markOnlineRecordsUploaded sets them to '1'.
 */
package com.bridetra.platform.singlezbs.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.bridetra.platform.singlezbs.dialog.DateUtil;
import com.bridetra.platform.singlezbs.dialog.PreferenceStore;
import com.bridetra.platform.singlezbs.manager.CarrierConfig;
import com.bridetra.platform.singlezbs.manager.UserInfoBean;
import com.bridetra.platform.singlezbs.payment.PaymentTask;

import java.util.ArrayList;
import java.util.Calendar;

public class OrderDao {
	private static OrderDao instance;
	private static Object lock = new Object();
	/**
	 * Static and set by the private constructor, so the context of the first getInstance call is
	 * shared by all uses.
	 */
	private static Context appContext = null;

	private OrderDao(Context context) {
		appContext = context;
	}

	public static synchronized OrderDao getInstance(Context context) {
		if (instance == null) {
			instance = new OrderDao(context);
		}
		return instance;
	}

	/**
	 * Replaced by every createDbHelper call; getUnfinishedOrders relies on a value left by an
	 * earlier call.
	 */
	OrderDbHelper dbHelper;
	/**
	 * Placeholders are bound by position, in the order of the listed columns.
	 */
	private static final String INSERT_ORDER_SQL = "INSERT INTO order_info ('orderid','desc','channel','itemid','price','order_time','create_time') VALUES(?,?,?,?,?,?,?)";
	private String tableName = "order_info";

	public void createDbHelper() {
		dbHelper = new OrderDbHelper(appContext);
	}

	/**
	 * Returns -1 if the insert reports failure, otherwise 0.
	 * 
	 * @param order
	 */
	public synchronized int insertOrder(PaymentTask order) {

		createDbHelper();
		SQLiteDatabase db = null;
		int state = 0;
		try {
			db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			// Column values come from PaymentTask.toContentValues; db.insert reports failure by
			// returning -1 rather than throwing.
			ContentValues cv = order.toContentValues();
			long ret = db.insert(tableName, null, cv);
			if (ret == -1) {
				state = -1;
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			closeDbHelper();
		} finally {
			if (db != null) {
				try {
					db.endTransaction();
					db.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			closeDbHelper();
		}
		return state;
	}

	/**
	 * Returns -1 only when executeInsert reports failure; an exception is printed, rolls the
	 * transaction back and still yields 0.
	 */
	public synchronized int insertOrderRecord(CarrierConfig config) {
		createDbHelper();
		SQLiteDatabase db = null;
		int state = 0;
		try {
			db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			SQLiteStatement statement = db.compileStatement(INSERT_ORDER_SQL);
			CarrierConfig.bind(statement, 1, config.channel);
			CarrierConfig.bind(statement, 2, config.amount);
			CarrierConfig.bind(statement, 3, config.isValid);
			CarrierConfig.bind(statement, 4, config.validStart);
			CarrierConfig.bind(statement, 5, config.validEnd);
			// Position 6 holds the current time in Date.toString form.
			CarrierConfig.bind(statement, 6, Calendar.getInstance().getTime().toString());
			long ret = statement.executeInsert();
			if (ret == -1) {
				state = -1;
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.endTransaction();
				db.close();
			}
			closeDbHelper();
		}
		return state;
	}

	/**
	 * Returns the id of a paid order for the given item, or an empty string.
	 */
	public String getPaidOrderId(String itemId) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		String orderId = "";
		try {
			createDbHelper();
			db = dbHelper.getReadableDatabase();
			// With several paid rows for the item, only the first is read; the result stays empty
			// when none match or the query fails.
			cursor = db.query(tableName, new String[] { "orderid" }, "itemid = ? and status = '3'",
					new String[] { String.valueOf(itemId) }, "", "", "");
			cursor.moveToFirst();
			if (cursor.getCount() > 0) {
				orderId = cursor.getString(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (db != null) {
				db.close();
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return orderId;
	}

	public synchronized void insertPaidOrder(SQLiteDatabase db, ContentValues cv) {
		// Marks the caller's ContentValues as paid before inserting them, so the caller sees
		// status "3" afterwards.
		cv.put("status", "3");
		db.insert(tableName, null, cv);
	}

	public synchronized void updatePaidOrder(SQLiteDatabase db, ContentValues cv) {
		// The orderid inside the values picks the row, and all the values, with status set to "3",
		// are written over it.
		String orderids[] = new String[] { String.valueOf(cv.getAsString("orderid")) };
		cv.put("status", "3");
		db.update(tableName, cv, "orderid= ?", orderids);
	}

	/**
	 * 1: stored with status 3, 2: stored with another status, 3: not stored
	 */
	public synchronized int getOrderStatus(SQLiteDatabase db, String orderid) {
		int state = 0;
		Cursor c = db
				.query(tableName, new String[] { "status" }, "orderid = ?", new String[] { String.valueOf(orderid) }, null, null, null);
		// Only the first matching row is checked when the same orderid appears more than once.
		if (c.getCount() > 0) {
			c.moveToFirst();
			String ret = c.getString(0);
			if (ret.equals("3")) {
				state = 1;
			} else {
				state = 2;
			}
		} else {
			state = 3;
		}
		return state;
	}

	public synchronized void updateOrderStatus(String orderid, String order_status) {
		createDbHelper();
		// Opening the database and starting the transaction happen outside the try, so failures
		// there reach the caller.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			StringBuffer sb = new StringBuffer();
			sb.append("update ").append(tableName).append(" set status = ? where orderid = ?");
			db.execSQL(sb.toString(), new Object[] { String.valueOf(order_status), String.valueOf(orderid) });
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.endTransaction();
				db.close();
			}
			closeDbHelper();
		}
	}

	/**
	 * Sets the stored status of the order's id to the order's current status; as in
	 * updateOrderStatus, opening failures reach the caller.
	 */
	public synchronized void updateOrder(PaymentTask order) {
		createDbHelper();
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			StringBuffer sb = new StringBuffer();
			sb.append("update ").append(tableName).append(" set status = ? where orderid = ?");
			db.execSQL(sb.toString(), new Object[] { String.valueOf(order.getStatus()), String.valueOf(order.getOrderId()) });
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			closeDbHelper();
		} finally {
			if (db != null) {
				db.endTransaction();
				db.close();
			}
			closeDbHelper();
		}
	}

	public synchronized void syncOrders(ArrayList<ContentValues> items) {
		SQLiteDatabase db = null;
		try {
			createDbHelper();
			db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			for (ContentValues cv : items) {
				// Status 1 means already paid and is skipped, 2 is rewritten as paid, 3 is
				// inserted as paid; e.g. incoming ids A (paid), B (status 1) and C (absent) leave
				// A untouched, update B and insert C.
				int status = getOrderStatus(db, cv.getAsString("orderid"));
				if (status == 2) {
					updatePaidOrder(db, cv);
				} else if (status == 3) {
					insertPaidOrder(db, cv);
				}
			}
			db.setTransactionSuccessful();
			db.endTransaction();
			// The sync date is stored only after the transaction has committed.
			PreferenceStore.getInstance(appContext).putString("query_nonconsumer", DateUtil.getCurrentDate());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * Adds onlineTime to the not-yet-uploaded row for the same date and version, or inserts a new
	 * one; e.g. a stored 120 plus 30 becomes 150.
	 */
	public void recordOnlineDuration(String today, String onlineTime, String version, String status) {
		SQLiteDatabase db = null;

		try {
			createDbHelper();
			db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			Cursor cursor = db.rawQuery(
					"select date, duration from game_online_info where upload_status = '0' " + "and date = ? and version = ?", new String[] {
							today, version });
			cursor.moveToFirst();

			if (cursor.getCount() > 0) {
				// A duration or onlineTime that is not a number throws here, and the transaction
				// is rolled back.
				long prev_duration = Long.valueOf(cursor.getString(cursor.getColumnIndex("duration")));
				long cur_duration = Long.valueOf(onlineTime);
				long new_duration = prev_duration + cur_duration;
				String new_sql = "update game_online_info set duration = ? where date = ? and version = ?";
				db.execSQL(new_sql, new Object[] { String.valueOf(new_duration), String.valueOf(today), String.valueOf(version) });
			} else {
				String sql = "insert into game_online_info (date, duration, version, upload_status) values (?, ?, ?, '0')";
				db.execSQL(sql, new Object[] { String.valueOf(today), String.valueOf(onlineTime), String.valueOf(version) });
			}

			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			db.close();
			closeDbHelper();
		}

	}

	/**
	 * Counts paid orders on four channels whose order_time text starts with today's yyyy-MM-dd;
	 * count(*) yields one row, so the loop reads it once.
	 */
	public synchronized int getTodayOrderCount() {
		int count = 0;
		createDbHelper();
		try {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			String sql = "select count(*) from order_info where order_time like '" + DateUtil.formatNow("yyyy-MM-dd")
					+ "%' and channel in ('cuhj', 'sfdx','cmb','mm') and status = '3'";
			Cursor cursor = db.rawQuery(sql, null);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				count = cursor.getInt(0);
				cursor.moveToNext();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count;
	}

	public synchronized ArrayList<UserInfoBean> getUnuploadedOnlineRecords() {
		Cursor cursor = null;
		ArrayList<UserInfoBean> items = new ArrayList<UserInfoBean>();
		SQLiteDatabase db = null;
		try {
			createDbHelper();
			db = dbHelper.getReadableDatabase();
			db.beginTransaction();
			// Reads at most 300 rows still marked '0' for upload.
			cursor = db.rawQuery("select * from game_online_info where upload_status = '0' limit 300", null);
			while (cursor.moveToNext()) {
				UserInfoBean record = new UserInfoBean();
				// date, duration and version go into the bean's login name, avatar URL and token
				// fields.
				record.setLoginName(cursor.getString(cursor.getColumnIndex("date")));
				record.setAvatarUrl(cursor.getString(cursor.getColumnIndex("duration")));
				record.setToken(cursor.getString(cursor.getColumnIndex("version")));
				items.add(record);
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.endTransaction();
				db.close();
			}
			closeDbHelper();
		}
		return items;
	}

	/**
	 * Sets every row with upload_status '0' to '1', not only the at most 300 rows that
	 * getUnuploadedOnlineRecords returns.
	 */
	public synchronized void markOnlineRecordsUploaded() {
		SQLiteDatabase db = null;
		try {
			createDbHelper();
			db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			String status_sql = "update game_online_info set upload_status = '" + "1" + "' where upload_status = '" + "0" + "'";
			db.execSQL(status_sql);

			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			db.close();
			closeDbHelper();
		}

	}

	public void closeDbHelper() {
		dbHelper.close();
	}

	/**
	 * Lists yeepay orders whose status is neither 2 nor 3.
	 */
	public synchronized ArrayList<PaymentTask> getPendingOrders() {
		ArrayList<PaymentTask> items = new ArrayList<PaymentTask>();
		SQLiteDatabase db = null;
		try {
			createDbHelper();
			db = dbHelper.getReadableDatabase();
			Cursor cursor = db
					.rawQuery(
							"select orderid, channel, price, itemid, itemname, status, desc, order_time from order_info where channel = 'yeepay' "
									+ "and status not in('2','3');", null);

			while (cursor.moveToNext()) {
				PaymentTask item = new PaymentTask(cursor);
				items.add(item);
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return items;
	}

	/**
	 * Lists orders with status 'unknown' or 'dealing' in _id order; it uses the helper left by an
	 * earlier call and returns an empty list if none was set.
	 */
	public synchronized ArrayList<PaymentTask> getUnfinishedOrders() {
		SQLiteDatabase db = null;
		ArrayList<PaymentTask> items = new ArrayList<PaymentTask>();
		try {
			db = dbHelper.getReadableDatabase();
			Cursor cursor = db.query(
					tableName,
					new String[] { "orderid", "channel", "price", "itemid", "itemname", "status", "desc", "order_time" },
					"status = 'unknown' or status = 'dealing'", null, null, null, "_id");

			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				PaymentTask item = new PaymentTask(cursor);
				items.add(item);
				cursor.moveToNext();
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return items;
	}

}
