/*
 * Passes each click on its view to the activity's onClickCheckBoxLayout, along with the clicked
 * view.
 */
package jp.quatenex.common.android.popupnotice;

import android.view.View;

final class CheckBoxClickListener implements View.OnClickListener {
    final PopupNoticeShowingActivity activity;

    CheckBoxClickListener(PopupNoticeShowingActivity activity) {
        this.activity = activity;
    }

    /**
     * Stores nothing from the byte and builds the same listener as the one-argument constructor.
     */
    CheckBoxClickListener(PopupNoticeShowingActivity activity, byte marker) {
        this(activity);
    }

    @Override
    public final void onClick(View view) {
        activity.onClickCheckBoxLayout(view);
    }
}
