/*
 * Background service that, when created, registers receivers for screen on, screen off and
 * connectivity changes, marks the screen as on and starts the alarm at the interval
 * PollingSettings computes. The receivers may later reschedule that alarm, and onDestroy
 * unregisters all three.
 */
package jp.quatenex.common.android.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;
import jp.quatenex.android.base.log.TagLogger;

public class NaverService extends Service {
	static final TagLogger log = new TagLogger("common");
	private ServiceBinder binder = new ServiceBinder(this);
	private BroadcastReceiver networkStateReceiver = new NetworkStateReceiver(this);
	private BroadcastReceiver screenOffReceiver = new ScreenOffReceiver(this);
	private BroadcastReceiver screenOnReceiver = new ScreenOnReceiver(this);

	@Override
	public IBinder onBind(Intent intent) {
		log.debug("NaverService onBind");
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		log.debug("NaverService onCreate");
		
		// Screen on and off broadcasts are only delivered to receivers registered in code, so
		// these cannot be declared in the manifest.
		registerReceiver(screenOnReceiver, new IntentFilter(Intent.ACTION_SCREEN_ON));
		registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
		registerReceiver(networkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		
		PollingSettings.setScreenStatus("ON");
		// Unlike the receivers, this starts polling without checking isAnyPushable.
		AlarmScheduler.startPolling(PollingSettings.getPollingInterval());
	}
	
	@Override
	public void onDestroy(){

		unregisterReceiver(screenOffReceiver);
		unregisterReceiver(screenOnReceiver);
		unregisterReceiver(networkStateReceiver);
		
		super.onDestroy();
	}
}
