/*
 * Background service that checks badges each time it is started, giving up early when the network
 * is down or every push type is off. While it exists, it keeps a PollingBadgeListener registered
 * with BadgeManager and removes it in onDestroy, so it only gets badge results during its
 * lifetime. Each start either requests badges at once or, when logged out, starts a login. The
 * login listener requests badges on success and stops the service on failure. On API level 7 or
 * below it also re-arms the polling alarm when the current interval does not match the foreground
 * state.
 */
package jp.quatenex.cafe.android.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import java.util.List;

import jp.quatenex.android.common.bean.BeanContainer;
import jp.quatenex.android.common.bean.BeanContainerImpl;
import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.helper.BadgeListener;
import jp.quatenex.cafe.android.helper.BadgeManager;
import jp.quatenex.cafe.android.util.NetworkUtil;
import jp.quatenex.common.android.login.LoginManager;
import jp.quatenex.common.android.service.AlarmScheduler;
import jp.quatenex.common.android.service.PollingSettings;

public class PollingService extends Service {

	private static final String TAG = PollingService.class.getSimpleName();


	BeanContainer logger = BeanContainerImpl.getInstance();

	private BadgeListener badgeListener = new PollingBadgeListener(this);

	/** 연결을 위한 handle */
	private final IBinder binder = new PollingBinder(this);

	@Override
	public void onCreate() {
		BadgeManager.getInstance().addListener(badgeListener);
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// Returning right after stopSelf keeps polling and login from starting without a network.
		if (!NetworkUtil.isNetworkConnected(this)) {
			stopSelf();
			return super.onStartCommand(intent, flags, startId);
		}

		if (!PollingSettings.isAnyPushable()) {
			stopSelf();
			return super.onStartCommand(intent, flags, startId);
		}

		if (!LoginManager.isLoggedIn()) {
			LoginManager.startLogin(this, new PollingLoginListener(PollingService.this));
		} else {
			startPolling();
		}

		if (Build.VERSION.SDK_INT <= 7) {
			if (isAppInForeground(this)) {
				// In the foreground, a current interval equal to either C2DMON resource value is
				// replaced by the settings' polling interval; in the background, one equal to
				// FOREGROUND is.
				if (PollingSettings.getCurrentPollingInterval() == getResources().getInteger(R.integer.C2DMON_SCREENOFF) || PollingSettings.getCurrentPollingInterval() == getResources().getInteger(R.integer.C2DMON_SCREENON)) {
					AlarmScheduler.startPolling(PollingSettings.getPollingInterval());
				}
			} else {
				if (PollingSettings.getCurrentPollingInterval() == getResources().getInteger(R.integer.FOREGROUND)) {
					AlarmScheduler.startPolling(PollingSettings.getPollingInterval());
				}
			}
		}

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		BadgeManager.getInstance().removeListener(badgeListener);

		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}


	static void startPolling() {
		// The tag lets PollingBadgeListener recognize results meant for this service.
		BadgeManager.getInstance().requestBadge(PollingService.class.getName(), true);
	}

	final boolean isAppInForeground(Context context) {
	    try {
	    	ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
	    	// Only the top task is checked: the app counts as foreground when its package owns
	    	// that task's top activity.
	    	List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
	    	// An empty task list makes get(0) throw, and the catch below turns that into false.
	    	if (taskInfo != null && taskInfo.get(0) != null) {
	    		ComponentName componentInfo = taskInfo.get(0).topActivity;
	    		if (context.getPackageName().equals(componentInfo.getPackageName())) {
	    			return true;
	    		}
	    	}
	    } catch (Exception e) {
	    	// top 체크로 인해 client 가 죽으면 안됨.
	        Log.e(TAG, "isForeground got error");
	    }
	    return false;
	}

}
