/*
 * Callback pair that NetworkConnectivityReceiver calls when an allowed network connects or
 * disconnects.
 */
package jp.quatenex.cafe.android.receiver;

public interface NetworkStateListener {
	
	void onNetworkConnected();
	void onNetworkDisconnected();
}
