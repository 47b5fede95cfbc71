package jp.quatenex.common.android.bbshelp.test;

import android.view.View;

/**
 * Forwards every click to the activity's onClickShowBBSHelp, passing along the clicked view.
 */
final class BBSHelpClickListener implements View.OnClickListener {
    final TestBBSHelpActivity activity;

    BBSHelpClickListener(TestBBSHelpActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.onClickShowBBSHelp(v);
    }
}
