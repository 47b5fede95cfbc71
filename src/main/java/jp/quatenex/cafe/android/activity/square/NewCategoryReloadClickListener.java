/*
 * A click calls the activity's onRefresh, so it reloads by whatever path that method runs; the
 * clicked view is not used.
 */
package jp.quatenex.cafe.android.activity.square;

import android.view.View;

final class NewCategoryReloadClickListener implements View.OnClickListener {
    final NewCategoryListActivity activity;

    NewCategoryReloadClickListener(NewCategoryListActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View view) {
        activity.onRefresh();
    }

}
