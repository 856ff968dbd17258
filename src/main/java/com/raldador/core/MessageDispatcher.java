/*
 * Routes string-keyed messages to listeners through a lazily created shared instance. Listeners
 * are kept per key in registration order and duplicates are refused. dispatch walks them in that
 * order until one returns true from onMessage, so an earlier registrant can consume a message
 * before later ones see it.
 */
package com.raldador.core;

import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class MessageDispatcher {
	public static MessageDispatcher getInstance() {
		if(instance == null) {
			instance = new MessageDispatcher();
		}
		return instance;
	}

	public MessageDispatcher() {
		this.listeners = new HashMap();
	}

	/**
	 * Dispatches a fresh, empty Message under the given key.
	 */
	public final void send(String what) {
		Message msg = new Message();
		this.dispatch(what, msg);
	}

	public final void dispatch(String what, Message msg) {
		ArrayList list = (ArrayList)this.listeners.get(what);
		if(list != null) {
			Iterator it = list.iterator();

			// stop at the first listener that consumes the message
			while(it.hasNext()) {
				MessageListener listener = (MessageListener)it.next();
				if(listener.onMessage(what, msg)) {
					break;
				}
			}
		}

	}

	public final boolean register(String type, MessageListener listener) {
		boolean bRet = false;
		if(listener != null) {
			ArrayList list = (ArrayList)this.listeners.get(type);
			if(list == null) {
				list = new ArrayList();
				this.listeners.put(type, list);
			}

			// Registering the same listener twice for a key returns false and leaves a single
			// entry.
			if(!list.contains(listener)) {
				list.add(listener);
				bRet = true;
			}
		}

		return bRet;
	}

	public final boolean unregister(String type, MessageListener listener) {
		boolean bRet = false;
		ArrayList list = (ArrayList)this.listeners.get(type);
		if(list != null) {
			bRet = list.remove(listener);
			// The key stays in the map with a null value; both dispatch and register treat null
			// the same as no list.
			if(list.isEmpty()) {
				this.listeners.put(type, null);
			}
		}

		return bRet;
	}

	private static MessageDispatcher instance = null;
	private HashMap listeners;
}
