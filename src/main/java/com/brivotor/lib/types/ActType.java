package com.brivotor.lib.types;

/** Kinds of user action reported to the user record. */
public enum ActType {
	/**
	 * Passed to UserRecordManager.reportAction, and the name appears as written in the log.
	 */
	ACTTYPE_CHUANGGUAN // 闯关
}
