/*
 * Reads and writes the notice_info table through DBManager's writable database. save upserts one
 * NoticeInfo per msg_id. getRedundancyNoticeListByTime and deleteNoticeInDBByMsgList together
 * remove ended notices through a comma-separated id list. getLastNoticeTime gives the newest
 * update_time for an app and user, and getNoticeRecordBySceneAndType rebuilds NoticeInfo objects
 * for display. The order of COLUMNS fixes the cursor indexes that getNoticeRecordBySceneAndType
 * reads.
 */
package com.tencent.agsdk.module.notice.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tencent.agsdk.framework.database.DBManager;
import com.tencent.agsdk.module.notice.NoticeInfo;
import com.tencent.agsdk.module.notice.eMSG_CONTENTTYPE;
import com.tencent.agsdk.module.notice.eMSG_NOTICETYPE;

import java.util.ArrayList;
import java.util.Vector;

/**
 * 公告表: one row per notice, keyed by msg_id; times are unix seconds.
 */
public class NoticeDBModel {
	private static final String TABLE_NAME = "notice_info";
	/**
	 * The order must match the cursor indexes 0 to 15 read in getNoticeRecordBySceneAndType.
	 */
	private static final String[] COLUMNS = { "msg_id", "app_id", "open_id", "msg_type",
			"msg_scene", "start_time", "end_time", "update_time", "content_type", "msg_title",
			"msg_content", "msg_url", "h_img_url", "h_img_hash", "v_img_url", "v_img_hash" };

	/**
	 * IF NOT EXISTS lets the statement run on every open without failing when the table is already
	 * there.
	 */
	public static String getCreateTableSql() {
		return "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (msg_id TEXT PRIMARY KEY NOT NULL,"
				+ " app_id TEXT, open_id TEXT, msg_type INTEGER, msg_scene TEXT,"
				+ " start_time INTEGER, end_time INTEGER, update_time INTEGER, content_type INTEGER,"
				+ " msg_title TEXT, msg_content TEXT, msg_url TEXT,"
				+ " h_img_url TEXT, h_img_hash TEXT, v_img_url TEXT, v_img_hash TEXT)";
	}

	public static String getDropTableSql() {
		return "DROP TABLE IF EXISTS " + TABLE_NAME;
	}

	private SQLiteDatabase getDb() {
		return DBManager.getInstance().getWritableDatabase();
	}

	/**
	 * A notice already stored under the same id is replaced.
	 */
	public boolean save(NoticeInfo notice) {
		ContentValues values = new ContentValues();
		values.put("msg_id", notice.mNoticeId);
		values.put("app_id", notice.mAppId);
		values.put("open_id", notice.mOpenId);
		// Enums are stored by their server value, e.g. SCROLL as 2.
		values.put("msg_type", notice.mNoticeType.val());
		values.put("msg_scene", notice.mNoticeScene);
		values.put("start_time", notice.mNoticeStartTime);
		values.put("end_time", notice.mNoticeEndTime);
		values.put("update_time", notice.mNoticeUpdateTime);
		values.put("content_type", notice.mNoticeContentType.val());
		values.put("msg_title", notice.mNoticeTitle);
		values.put("msg_content", notice.mNoticeContent);
		values.put("msg_url", notice.mNoticeUrl);
		values.put("h_img_url", notice.mNoticeHImgUrl);
		values.put("h_img_hash", notice.mNoticeHImgHash);
		values.put("v_img_url", notice.mNoticeVImgUrl);
		values.put("v_img_hash", notice.mNoticeVImgHash);
		// replace returns -1 on failure, so false means nothing was written.
		return getDb().replace(TABLE_NAME, null, values) != -1;
	}

	/**
	 * msgList is the response's form "12, 15, "; returns the number of rows deleted.
	 */
	public int deleteNoticeInDBByMsgList(String msgList) {
		ArrayList<String> ids = new ArrayList<String>();
		StringBuilder marks = new StringBuilder();
		// Blank pieces, such as the one after the trailing comma, are skipped. "12, 15, " gives
		// ids 12 and 15 and the marks "?,?".
		for (String id : msgList.split(",")) {
			if (id.trim().length() != 0) {
				ids.add(id.trim());
				marks.append(marks.length() == 0 ? "?" : ",?");
			}
		}
		// Each id is bound as an argument to its own ? rather than pasted into the SQL.
		return getDb().delete(TABLE_NAME, "msg_id IN (" + marks + ")", ids.toArray(new String[0]));
	}

	/**
	 * Ids of the notices ended before curTime, in the form deleteNoticeInDBByMsgList takes.
	 */
	public String getRedundancyNoticeListByTime(String curTime) {
		String list = "";
		Cursor cursor = getDb().query(TABLE_NAME, new String[] { "msg_id" }, "end_time < ?",
				new String[] { curTime }, null, null, null);
		while (cursor.moveToNext()) {
			// Each id is followed by ", ", e.g. ids 3 and 7 give "3, 7, ", the form that
			// deleteNoticeInDBByMsgList splits.
			list += cursor.getString(0) + ", ";
		}
		cursor.close();
		return list;
	}

	/**
	 * sendTime of the newest stored notice of this app and user, "" when none is stored.
	 */
	public String getLastNoticeTime(String appId, String openId) {
		Cursor cursor = getDb().rawQuery("SELECT MAX(update_time) FROM " + TABLE_NAME
				+ " WHERE app_id = ? AND open_id = ?", new String[] { appId, openId });
		// MAX over no matching rows yields one NULL row, which becomes "".
		String time = cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getString(0) : "";
		cursor.close();
		return time;
	}

	/**
	 * Notices of this app, type and scene that are showing at curTime, oldest first.
	 */
	public Vector<NoticeInfo> getNoticeRecordBySceneAndType(String appId, eMSG_NOTICETYPE type,
			String scene, String curTime) {
		Vector<NoticeInfo> notices = new Vector<NoticeInfo>();
		// A notice counts as showing when start_time <= curTime <= end_time, inclusive at both
		// ends. With start 100 and end 200, curTime 100 and 200 match but 201 does not.
		Cursor cursor = getDb().query(TABLE_NAME, COLUMNS,
				"app_id = ? AND msg_type = ? AND msg_scene = ? AND start_time <= ? AND end_time >= ?",
				new String[] { appId, "" + type.val(), scene, curTime, curTime }, null, null,
				"start_time");
		while (cursor.moveToNext()) {
			NoticeInfo notice = new NoticeInfo();
			notice.mNoticeId = cursor.getString(0);
			notice.mAppId = cursor.getString(1);
			notice.mOpenId = cursor.getString(2);
			notice.mNoticeType = eMSG_NOTICETYPE.getEnum(cursor.getInt(3));
			notice.mNoticeScene = cursor.getString(4);
			notice.mNoticeStartTime = cursor.getLong(5);
			notice.mNoticeEndTime = cursor.getLong(6);
			notice.mNoticeUpdateTime = cursor.getString(7);
			notice.mNoticeContentType = eMSG_CONTENTTYPE.getEnum(cursor.getInt(8));
			notice.mNoticeTitle = cursor.getString(9);
			notice.mNoticeContent = cursor.getString(10);
			notice.mNoticeUrl = cursor.getString(11);
			notice.mNoticeHImgUrl = cursor.getString(12);
			notice.mNoticeHImgHash = cursor.getString(13);
			notice.mNoticeVImgUrl = cursor.getString(14);
			notice.mNoticeVImgHash = cursor.getString(15);
			notices.add(notice);
		}
		cursor.close();
		return notices;
	}
}
