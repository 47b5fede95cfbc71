/*
 * Logs a language tap, then opens the language selection screen for a result; that result comes
 * back to the activity tagged with request code 1037.
 */
package jp.quatenex.cafe.android.activity.square;

import android.content.Intent;
import android.view.View;

import jp.quatenex.android.nstat.event.NstatTracker;

final class NewPostLanguageClickListener implements View.OnClickListener {
    final NewPostListActivity activity;

    NewPostLanguageClickListener(NewPostListActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        NstatTracker.trackEvent("hnp_lng", "language");
        activity.startActivityForResult(new Intent(activity, SquareLanguageSelectActivity.class), 1037);
    }
}
