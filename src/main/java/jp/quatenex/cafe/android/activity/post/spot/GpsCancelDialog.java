/*
 * Progress dialog whose back key stops the activity's location lookup: it unregisters the activity
 * as a location listener and cancels the activity's timeout timer and progress dialog.
 */
package jp.quatenex.cafe.android.activity.post.spot;

import android.app.Activity;
import android.content.Context;

import jp.quatenex.cafe.android.dialog.CafeProgressDialog;
import jp.quatenex.cafe.android.util.CafeLog;

final class GpsCancelDialog extends CafeProgressDialog {
    final SpotMapAttachActivity activity;

    GpsCancelDialog(SpotMapAttachActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public final void onBackPressed() {
        CafeLog.info("GPS lookup cancelled");
        activity.locationManager.removeUpdates(activity);
        activity.timeoutTimer.cancel();
        activity.progressDialog.cancel();
        // Only when no fix has replaced the default location does the activity end with
        // RESULT_CANCELED and its own intent; otherwise it stays open with the location it already
        // has.
        if (activity.location.equals(SpotMapAttachActivity.defaultLocation)) {
            activity.setResult(Activity.RESULT_CANCELED, activity.getIntent());
            activity.finish();
        }
    }
}
