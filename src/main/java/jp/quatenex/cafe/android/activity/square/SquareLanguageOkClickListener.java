package jp.quatenex.cafe.android.activity.square;

import android.view.View;

import jp.quatenex.android.nstat.event.NstatTracker;

final class SquareLanguageOkClickListener implements android.view.View.OnClickListener {
    final SquareLanguageSelectActivity activity;

    SquareLanguageOkClickListener(SquareLanguageSelectActivity activity) {
        this.activity = activity;
    }

    /**
     * The tap is logged even when validation fails; selection applies only after hasSelectedLanguage
     * passes.
     */
    public final void onClick(View view) {
        NstatTracker.trackEvent(activity.fromScreen, "ok");
        if (activity.hasSelectedLanguage()) {
            activity.applySelection();
        }
    }
}
