package jp.quatenex.cafe.android.activity.square;

import android.view.View;

final class NewCategoryRetryClickListener implements View.OnClickListener {
    final NewCategoryListActivity activity;

    NewCategoryRetryClickListener(NewCategoryListActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View view) {
        // Retry reruns the activity's full data load, as onCreate does: the new adapters go to
        // their lists, then the banners and the categories load.
        activity.loadData();
        activity.sectionListView.setAdapter(activity.sectionAdapter);
        activity.refreshableListView.getRefreshableView().setAdapter(activity.categoryAdapter);
        activity.loadRepresentCafes();
        activity.loadCategories(false);
    }

}
