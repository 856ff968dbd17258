/*
 * The database name and schema version passed to the SQLite helper.
 */
package com.tencent.agsdk.framework.database;

public class DBConfig {
	public static final String DB_NAME = "MSDK";
	public static final int DB_VERSION = 1;
}
