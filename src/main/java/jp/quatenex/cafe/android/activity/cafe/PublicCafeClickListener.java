/*
 * Dialog click listener that starts a CafeRequestCallback job with the given mode only when the
 * current cafe is PUBLIC; for any other open type the click does nothing.
 */
package jp.quatenex.cafe.android.activity.cafe;

import android.content.DialogInterface;

import jp.quatenex.cafe.android.enums.CafeOpenType;
import jp.quatenex.cafe.android.helper.AsyncJob;

final class PublicCafeClickListener
    implements DialogInterface.OnClickListener {

    final CafePostListActivity activity;
    final int mode;

    PublicCafeClickListener(CafePostListActivity activityVaule, int mode) {
        activity = activityVaule;
        this.mode = mode;
    }
    public final void onClick(DialogInterface dialog, int which) {
        if (activity.cafeItem.getPublicType() == CafeOpenType.PUBLIC) {
            // The new job replaces activity.joinTask.
            activity.joinTask = new AsyncJob(activity, new CafeRequestCallback(activity, activity, activity.cafeItem, mode));
            activity.joinTask.execute();
        }
    }

}
