/*
 * Click handler that passes each click on its view to the activity's showNext(), keeping the
 * activity it was built with.
 */
package jp.quatenex.common.android.popupnotice;

import android.view.View;

final class ActivityClickListener implements View.OnClickListener {
    final PopupNoticeShowingActivity activity;

    ActivityClickListener(PopupNoticeShowingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.showNext();
    }

}
