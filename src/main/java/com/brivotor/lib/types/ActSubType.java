package com.brivotor.lib.types;

/** Outcomes of a user action reported to the user record. */
public enum ActSubType {
	/**
	 * Names the result of an action and is passed to reportAction with its ActType.
	 */
	ACTSUBTYPE_CHUANGGUAN_PASS, ACTSUBTYPE_CHUANGGUAN_LOSE
}
