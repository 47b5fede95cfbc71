/*
 * Dismiss listener that closes the owning CafePostListActivity whenever the dialog it is attached
 * to is dismissed, by any means.
 */
package jp.quatenex.cafe.android.activity.cafe;

import android.content.DialogInterface;

final class FinishOnDismissListener
    implements DialogInterface.OnDismissListener {

    final CafePostListActivity activity;

    FinishOnDismissListener(CafePostListActivity activityValue) {
        activity = activityValue;
    }

    public final void onDismiss(DialogInterface dialog) {
        activity.finish();
    }

}
