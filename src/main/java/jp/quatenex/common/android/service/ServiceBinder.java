/*
 * Binder returned from the service's onBind, holding a reference to that service.
 */
package jp.quatenex.common.android.service;

import android.os.Binder;

public final class ServiceBinder extends Binder {
	final NaverService service;
	
	public ServiceBinder(final NaverService service){
		this.service = service;
	}
	
}
