/*
 * A click calls the activity's loadFirstData, ignoring which view was clicked.
 */
package jp.quatenex.cafe.android.activity.square;

import android.view.View;

final class HotPostReloadClickListener implements View.OnClickListener {
    final HotPostListActivity activity;

    HotPostReloadClickListener(HotPostListActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View view) {
        activity.loadFirstData();
    }

}
