package jp.quatenex.cafe.android.activity.square;

import android.view.View;

final class NewCategoryRetryClickListener implements View.OnClickListener {
    final NewCategoryListActivity activity;

    NewCategoryRetryClickListener(NewCategoryListActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View view) {
        // Retry reruns the activity's full data load.
        activity.loadData();
    }

}
