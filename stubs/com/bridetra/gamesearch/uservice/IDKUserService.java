// Stand-in for the account app's IDKUserService AIDL interface: getUserInfo, with the Stub and
// proxy that carry it across a binder (the user as a flag, user id and session id).
package com.bridetra.gamesearch.uservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IDKUserService extends IInterface {

	User getUserInfo() throws RemoteException;

	/**
	 * This Stub overrides no onTransact, so a getUserInfo call arriving by binder transaction goes
	 * unanswered, unlike an AIDL-generated Stub, which dispatches it and writes the reply.
	 */
	abstract class Stub extends Binder implements IDKUserService {

		private static final String DESCRIPTOR = "com.bridetra.gamesearch.uservice.IDKUserService";
		static final int TRANSACTION_getUserInfo = IBinder.FIRST_CALL_TRANSACTION;

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IDKUserService asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface local = obj.queryLocalInterface(DESCRIPTOR);
			if (local instanceof IDKUserService) {
				return (IDKUserService) local;
			}
			return new Proxy(obj);
		}

		public IBinder asBinder() {
			return this;
		}

		private static class Proxy implements IDKUserService {

			private final IBinder remote;

			Proxy(IBinder remote) {
				this.remote = remote;
			}

			public IBinder asBinder() {
				return remote;
			}

			public User getUserInfo() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					remote.transact(TRANSACTION_getUserInfo, data, reply, 0);
					reply.readException();
					return reply.readInt() != 0 ? new User(reply.readString(), reply.readString()) : null;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
		}
	}
}
