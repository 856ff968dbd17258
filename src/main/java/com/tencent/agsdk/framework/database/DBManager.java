/*
 * Singleton SQLite helper for the "MSDK" database, built from the Activity held by MSDKSystem.
 * MSDKSystem.onCreate must therefore have run before the first getInstance call. Both creation and
 * any version change go through NoticeDBModel's SQL, and a version change drops and recreates the
 * notice table.
 */
package com.tencent.agsdk.framework.database;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tencent.agsdk.framework.MSDKSystem;
import com.tencent.agsdk.libware.tools.Logger;
import com.tencent.agsdk.module.notice.db.NoticeDBModel;

/**
 * 数据库管理类
 * 
 */
public class DBManager extends SQLiteOpenHelper {
	private static volatile DBManager instance;

	public static DBManager getInstance() {
		if (instance == null) {
			synchronized (DBManager.class) {
				if (instance == null)
					instance = new DBManager(MSDKSystem.getInstance().getActivity());
			}
		}
		return instance;
	}

	private DBManager(Context context) {
		this(context, DBConfig.DB_NAME, null, DBConfig.DB_VERSION);
	}

	private DBManager(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// 创建所有数据库表
		try {
			db.execSQL(NoticeDBModel.getCreateTableSql());// 创建公告表
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	@SuppressLint("Override")
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Logger.d( "onDowngrade");
		// A downgrade is handled the same way as an upgrade: the notice table is dropped and
		// rebuilt.
		onUpgrade(db, oldVersion, newVersion);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Logger.d( "onUpgrade");
		try {
			// Dropping first means that raising DB_VERSION discards every stored notice row.
			db.execSQL(NoticeDBModel.getDropTableSql());// 删除原Notice数据表
			db.execSQL(NoticeDBModel.getCreateTableSql());// 创建新的Notice数据表
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
