package jp.quatenex.cafe.android.receiver;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import jp.quatenex.cafe.android.AppRun;
import jp.quatenex.cafe.android.api.model.post.upload.UploadListModel;
import jp.quatenex.cafe.android.api.upload.UploadManager;

/**
 * The receiver that the app's start registers relays connectivity changes: the uploads of the
 * write screen stop when the network goes and resume when it comes back; other network types and
 * passing states change nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkConnectivityReceiverTest {

    public static void broadcast(int type, NetworkInfo.State state) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.valueOf(state.name()), type, 0, true, state);
        Intent intent = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        intent.putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, info);
        AppRun.app().sendBroadcast(intent);
        AppRun.idle();
    }

    private static Thread worker(UploadManager uploads) {
        return ReflectionHelpers.getField(uploads, "worker");
    }

    @Test
    public void uploadsStopWithoutNetworkAndResumeWithIt() {
        AppRun.start();
        UploadManager uploads = UploadManager.getInstance();
        // as the write screen starts its uploads
        uploads.start(new UploadListModel());

        broadcast(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.CONNECTED);
        assertTrue(worker(uploads).isAlive());

        broadcast(ConnectivityManager.TYPE_MOBILE, NetworkInfo.State.DISCONNECTED);
        assertNull(worker(uploads));

        broadcast(ConnectivityManager.TYPE_BLUETOOTH, NetworkInfo.State.CONNECTED);
        broadcast(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.CONNECTING);
        assertNull(worker(uploads));
    }
}
