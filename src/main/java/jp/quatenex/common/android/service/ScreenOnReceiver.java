/*
 * Records the screen as on and, when any push type is enabled, restarts the alarm at the screen-on
 * interval from PollingSettings.
 */
package jp.quatenex.common.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ScreenOnReceiver extends BroadcastReceiver {

	final NaverService service;

	ScreenOnReceiver(final NaverService service) {
		this.service = service;
	}

	@Override
	public final void onReceive(final Context context, final Intent intent) {
		
		// Written before scheduling so that getPollingInterval sees "ON"; the status is kept even
		// when no alarm is set.
		PollingSettings.setScreenStatus("ON");
		
		if(PollingSettings.isAnyPushable()) {
			AlarmScheduler.startPolling(PollingSettings.getPollingInterval());
			NaverService.log.debug("screenONReceiver: onReceive interval : " + PollingSettings.getPollingInterval());
		}
	}
}
