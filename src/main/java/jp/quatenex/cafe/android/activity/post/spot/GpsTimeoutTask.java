/*
 * Timer task that gives up waiting for GPS: it runs on the Timer's thread, unregisters the
 * activity as a location listener, then sends an empty message that moves the follow-up onto the
 * handler's thread.
 */
package jp.quatenex.cafe.android.activity.post.spot;

import android.os.Message;

import java.util.TimerTask;

import jp.quatenex.cafe.android.util.CafeLog;

final class GpsTimeoutTask extends TimerTask {
    final SpotMapAttachActivity activity;

    GpsTimeoutTask(SpotMapAttachActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void run() {
        CafeLog.info("GPS location provider does not reply - using network location provider instead");
        activity.locationManager.removeUpdates(activity);
        // Hand over to the network location provider via the activity's handler
        Message.obtain(activity.handler).sendToTarget();
    }
}
