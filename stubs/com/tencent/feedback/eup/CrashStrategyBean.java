// Stand-in for Tencent feedback's CrashStrategyBean: the crash upload settings handed to
// CrashReport.
package com.tencent.feedback.eup;

public class CrashStrategyBean {

	private boolean merged;
	private int maxStoredNum;
	private int maxUploadNumGprs;
	private int maxUploadNumWifi;
	private int maxLogRow;

	public void setMerged(boolean merged) {
		this.merged = merged;
	}

	public void setMaxStoredNum(int num) {
		maxStoredNum = num;
	}

	public void setMaxUploadNum_GPRS(int num) {
		maxUploadNumGprs = num;
	}

	public void setMaxUploadNum_Wifi(int num) {
		maxUploadNumWifi = num;
	}

	public void setMaxLogRow(int rows) {
		maxLogRow = rows;
	}
}
