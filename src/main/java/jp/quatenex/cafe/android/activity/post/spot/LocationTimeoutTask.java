/*
 * Timer task scheduled by NetworkLocationHandler that, when it fires, finishes the activity only
 * if its location still equals the default, so a fix received earlier keeps it open.
 */
package jp.quatenex.cafe.android.activity.post.spot;

import java.util.TimerTask;

import jp.quatenex.cafe.android.util.CafeLog;

final class LocationTimeoutTask extends TimerTask {
    final NetworkLocationHandler handler;

    LocationTimeoutTask(NetworkLocationHandler handler) {
        super();
        this.handler = handler;
    }

    @Override
    public final void run() {
        CafeLog.info("Location resolution failure!!");
        if (handler.activity.location.equals(SpotMapAttachActivity.defaultLocation)) {
            handler.activity.finish();
        }
    }
}
