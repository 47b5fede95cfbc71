/*
 * On click, records a language event and opens SquareLanguageSelectActivity for a result.
 */
package jp.quatenex.cafe.android.activity.square;

import android.content.Intent;
import android.view.View;

import jp.quatenex.android.nstat.event.NstatTracker;

final class LanguageSelectClickListener implements View.OnClickListener {
    final HotPostListActivity activity;

    LanguageSelectClickListener(HotPostListActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View view) {
        NstatTracker.trackEvent("hhp_lng", "language");
        Intent goIntent = new Intent(activity, SquareLanguageSelectActivity.class);
        // The activity's onActivityResult must match request code 1037 to pick out this result.
        activity.startActivityForResult(goIntent, 1037);
    }


}
