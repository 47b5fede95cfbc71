package jp.quatenex.cafe.android.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The receiver that CafeApplication.onCreate registers relays connectivity broadcasts to its
 * listeners.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkConnectivityReceiverTest {

    static final class CountingListener implements NetworkStateListener {
        int connected;
        int disconnected;

        @Override
        public void onNetworkConnected() {
            connected++;
        }

        @Override
        public void onNetworkDisconnected() {
            disconnected++;
        }
    }

    private static void broadcast(int type, NetworkInfo.State state) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.valueOf(state.name()), type, 0, true, state);
        Intent intent = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        intent.putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, info);
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void connectAndDisconnectReachTheListener() {
        CountingListener listener = new CountingListener();
        NetworkConnectivityReceiver.getInstance().addListener(listener);

        broadcast(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.CONNECTED);
        broadcast(ConnectivityManager.TYPE_MOBILE, NetworkInfo.State.DISCONNECTED);

        assertEquals(1, listener.connected);
        assertEquals(1, listener.disconnected);
    }

    @Test
    public void otherNetworkTypesAndStatesAreIgnored() {
        CountingListener listener = new CountingListener();
        NetworkConnectivityReceiver.getInstance().addListener(listener);
        // added twice, told once
        NetworkConnectivityReceiver.getInstance().addListener(listener);

        broadcast(ConnectivityManager.TYPE_BLUETOOTH, NetworkInfo.State.CONNECTED);
        broadcast(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.CONNECTING);
        broadcast(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.CONNECTED);

        assertEquals(1, listener.connected);
        assertEquals(0, listener.disconnected);
    }
}
