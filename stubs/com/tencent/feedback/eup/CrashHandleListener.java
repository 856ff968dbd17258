// Stand-in for Tencent feedback's CrashHandleListener: the crash callbacks a game implements.
// The CrashReport stand-in catches no crashes, so none is called.
package com.tencent.feedback.eup;

public interface CrashHandleListener {

	void onNativeCrash(int errorStatus, int errorCode, String errorMsg);

	void onCrashHappen(Thread thread, Throwable e);

	boolean onCrashFinished(Thread thread, Throwable e);
}
