/*
 * Connection used by AccountInitManager.init to bind the external user service. On connect it
 * reads the current user, copies the id and session into the manager when a user exists, sends the
 * manager's init request and unbinds.
 */
package com.bridetra.platform.singlezbs.manager;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.bridetra.gamesearch.uservice.IDKUserService;
import com.bridetra.gamesearch.uservice.User;

class UserServiceConnection implements ServiceConnection {
	
	final AccountInitManager manager;
	
	UserServiceConnection (AccountInitManager manager) {
		this.manager = manager;
	}

	@Override
	public void onServiceConnected(ComponentName arg0, IBinder service) {
		// The manager keeps the proxy until onServiceDisconnected clears it.
		this.manager.userService = IDKUserService.Stub.asInterface(service);
		try {
			User user = this.manager.userService.getUserInfo();
			if (user!=null) {
				this.manager.userId = user.getUserid();
				this.manager.sessionId = user.getSessonId();
			}
			// Runs even when no user is returned, and then sends the manager's current (initially
			// empty) ids. A RemoteException from getUserInfo skips this call.
			this.manager.requestInit(this.manager.userId,this.manager.sessionId);
		} catch (RemoteException e) {
			e.printStackTrace();
		} finally {
			// The finally block unbinds in every case, because the service is needed for just this
			// one read.
			this.manager.context.unbindService(this);
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		// Clears the reference so the manager no longer holds a proxy to a service that has
		// disconnected.
		this.manager.userService = null;
		
	}

}
