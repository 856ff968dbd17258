/*
 * Shows String msg.obj values as long toasts; overriding dispatchMessage bypasses posted Runnables
 * and handleMessage, and other objects are dropped.
 */
package com.raldador.tar.app;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.raldador.tar.ai2.GameUtils;

/**
 * 
 * Toast消息处理.
 * 
 */
final class ToastMessageHandler extends Handler {
	@Override
	public final void dispatchMessage(Message msg) {
		if (msg.obj instanceof String) {
			String text = (String) msg.obj;
			Toast.makeText(GameUtils.getContext(), text, Toast.LENGTH_LONG).show();
		}
	}
}
