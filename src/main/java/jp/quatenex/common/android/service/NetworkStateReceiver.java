/*
 * Reschedules the polling alarm at the current screen-based interval whenever connectivity
 * changes, but only while some push type is enabled.
 */
package jp.quatenex.common.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class NetworkStateReceiver extends BroadcastReceiver {

	final NaverService service;

	NetworkStateReceiver(final NaverService service) {
		this.service = service;
	}

	@Override
	public final void onReceive(final Context context, final Intent intent) {
		
		// With every push flag off, the existing alarm is left as it is.
		if(PollingSettings.isAnyPushable()) {
			AlarmScheduler.startPolling(PollingSettings.getPollingInterval());
			NaverService.log.debug("networkStateChangeReceiver: onReceive interval : " + PollingSettings.getPollingInterval());
		}
	}
}
