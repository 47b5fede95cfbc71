/*
 * Binder returned from PollingService.onBind; it keeps a reference to the service and passes every
 * transaction to the default Binder handling.
 */
package jp.quatenex.cafe.android.service;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

final class PollingBinder extends Binder {
	final PollingService service;

	PollingBinder(PollingService service) {
		this.service = service;
	}

	@Override
	protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
		return super.onTransact(code, data, reply, flags);
	}
}
