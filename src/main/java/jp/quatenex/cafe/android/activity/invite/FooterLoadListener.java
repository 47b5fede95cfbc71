/*
 * Pages the user search results when the list scrolls to its last row. If more results exist, it
 * shows the footer and runs a UserSearchLoader in FOOTER_LOADING mode through AsyncJob, on the
 * activity's search model, adapter and list view.
 */
package jp.quatenex.cafe.android.activity.invite;

import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;

import jp.quatenex.cafe.android.api.listloader.SearchUserLoadingType;
import jp.quatenex.cafe.android.helper.AsyncJob;

final class FooterLoadListener implements OnLastItemVisibleListener {
    final UserSearchSelectListActivity activity;
    FooterLoadListener(UserSearchSelectListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onLastItemVisible() {
        // Once the list view reports no further data, nothing loads; onClickSelectedUserBtn clears
        // that flag, so the selected-users tab never pages.
        if (activity.userListView.isMoreDataExist()) {
            activity.userListView.showFooterView();
            UserSearchLoader loader = new UserSearchLoader(activity, activity.context, SearchUserLoadingType.FOOTER_LOADING,
                    activity.searchListModel, activity.searchResultAdapter, activity.userListView);
            new AsyncJob(activity.context, loader, true).execute();
        }
    }
}
