/*
 * Listens for system connectivity-change broadcasts and passes connect and disconnect events on to
 * registered listeners. One static receiver is registered and unregistered against the application
 * context from AppContextHolder, and any exception from those calls is swallowed. Listeners sit in
 * a static WeakHashMap used as a set, so a listener that nothing else references can drop out
 * without being removed, while unregister clears them all. Only broadcasts whose network type
 * NetworkUtil allows, and whose state is exactly CONNECTED or DISCONNECTED, reach the listeners.
 */
package jp.quatenex.cafe.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;

import java.util.WeakHashMap;

import jp.quatenex.cafe.android.helper.AppContextHolder;
import jp.quatenex.cafe.android.util.CafeLog;
import jp.quatenex.cafe.android.util.NetworkUtil;

public class NetworkConnectivityReceiver extends BroadcastReceiver {

	private static NetworkConnectivityReceiver INSTANCE = new NetworkConnectivityReceiver();
	/**
	 * The listeners are the keys, and every value is null.
	 */
	private static WeakHashMap<NetworkStateListener, Void> listeners = new WeakHashMap<NetworkStateListener, Void>();

	private NetworkConnectivityReceiver() {
	}

	/**
	 * Makes sure the shared receiver exists before it is registered or unregistered.
	 */
	public static void init() {
		if (INSTANCE == null) {
			INSTANCE = new NetworkConnectivityReceiver();
		}
	}

	public static NetworkConnectivityReceiver getInstance() {
		return INSTANCE;
	}

	public static void register() {
		try {
			AppContextHolder.getInstance().getContext().registerReceiver(INSTANCE, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		} catch (Exception e) {
		}
	}

    public static void unregister() {
        try {
        	// Listeners are cleared before unregisterReceiver is called, so they are dropped even
        	// when that call throws.
        	listeners.clear();
            AppContextHolder.getInstance().getContext().unregisterReceiver(INSTANCE);
        } catch (Exception e) {
        }
    }

	public synchronized final void addListener(NetworkStateListener listener) {
		// Removing first and then putting makes this exact object the stored key, even when an
		// equal listener was already present.
		if (listeners.containsKey(listener)) {
			listeners.remove(listener);
		}
		listeners.put(listener, null);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {

			NetworkInfo info = (NetworkInfo) intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
			// A missing NetworkInfo extra or a disallowed network type ends handling, and no event
			// is sent.
			if (info != null && NetworkUtil.isAllowedNetworkType(info.getType())) {
				// This switch only logs; the listener calls come separately below.
				switch (info.getState()) {
				case CONNECTED:
					CafeLog.debug("!!! Network connected !!!");
					break;
				case DISCONNECTED:
					CafeLog.debug("!!! Network disconnected !!!");
					break;
				case CONNECTING:
				case DISCONNECTING:
				case SUSPENDED:
				case UNKNOWN:
					break;
				}

				// 이벤트 발생
				if (info.getState() == State.CONNECTED) {
					for (NetworkStateListener listener : listeners.keySet()) {
						listener.onNetworkConnected();
					}
				} else if (info.getState() == State.DISCONNECTED) {
					for (NetworkStateListener listener : listeners.keySet()) {
						listener.onNetworkDisconnected();
					}
				}
			}
		}
	}
}
