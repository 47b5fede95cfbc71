/*
 * On pull-to-refresh, reloads both parts of the category screen: the represent cafes first, then
 * the categories through loadCategories(false).
 */
package jp.quatenex.cafe.android.activity.square;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

final class NewCategoryRefreshListener implements PullToRefreshBase.OnRefreshListener {
    final NewCategoryListActivity activity;

    NewCategoryRefreshListener(NewCategoryListActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onRefresh() {
        activity.loadRepresentCafes();
        activity.loadCategories(false);
    }

}
