/*
 * Schedules a repeating wakeup alarm that starts a service with the action PollingSettings
 * supplies, and cancels that alarm. setContext must run first, and PollingSettings must be
 * initialized, because both methods read the action through it.
 */
package jp.quatenex.common.android.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

public final class AlarmScheduler {
	private static Context context;
	
	public static void setContext(Context context){
		AlarmScheduler.context = context;
	}
	
	public static void startPolling(long delaysTime) {
		try{
			Intent intent = new Intent(PollingSettings.getPollingAction());
			
			PollingSettings.setCurrentPollingInterval((int)delaysTime);
			
			// An equal action and request code 0 give a matching PendingIntent, so a new alarm
			// replaces the old one and cancel finds it.
			PendingIntent alarmIntent = PendingIntent.getService(context, 0, intent, 0);
			
			AlarmManager am = (AlarmManager) context.getSystemService("alarm");
			am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(), delaysTime, alarmIntent);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	public static void stopPolling() {
		Intent intent = new Intent(PollingSettings.getPollingAction());
		
		PendingIntent alarmIntent = PendingIntent.getService(context, 0, intent, 0);
		
		AlarmManager am = (AlarmManager) context.getSystemService("alarm");
		am.cancel(alarmIntent);
	}
}
