/*
 * Records the screen as off and, when any push type is enabled, restarts the alarm at the
 * screen-off interval from PollingSettings.
 */
package jp.quatenex.common.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ScreenOffReceiver extends BroadcastReceiver {

	final NaverService service;

	ScreenOffReceiver(final NaverService service) {
		this.service = service;
	}

	@Override
	public final void onReceive(final Context context, final Intent intent) {
		
		// The status is stored first because getPollingInterval reads it to choose the interval.
		PollingSettings.setScreenStatus("OFF");
		
		if(PollingSettings.isAnyPushable()) {
			AlarmScheduler.startPolling(PollingSettings.getPollingInterval());
			NaverService.log.debug("screenOffReceiver: onReceive interval : " + PollingSettings.getPollingInterval());
		}
	}
}
