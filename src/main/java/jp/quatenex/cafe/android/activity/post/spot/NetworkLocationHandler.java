/*
 * Handler that, on any message, starts network-provider location updates to the activity and arms
 * a fresh ten-second timer that may finish the activity.
 */
package jp.quatenex.cafe.android.activity.post.spot;

import android.location.LocationManager;
import android.os.Handler;
import android.os.Message;

import java.util.Timer;

import jp.quatenex.cafe.android.util.CafeLog;

//Handling the network location provider as a fall back
final class NetworkLocationHandler extends Handler {
    final SpotMapAttachActivity activity;

    NetworkLocationHandler(SpotMapAttachActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void handleMessage(final Message message) {
        CafeLog.info("Start listening network location provider...");
        // The minimum interval between updates is 15000 ms and the minimum distance is 1000 m.
        activity.locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                15000L,
                1000.0F,
                activity);
        // A new Timer replaces the field, so a later timeoutTimer.cancel(), as in GpsCancelDialog,
        // stops this timeout rather than the GPS one.
        activity.timeoutTimer = new Timer();
        activity.timeoutTimer.schedule(new LocationTimeoutTask(this), 10000L);
    }
}
