/*
 * Records the sort time of the first visible post in BasePostListLoader's package-private
 * initialItemId. On each scroll callback it also passes the raw first visible position to an
 * optional ScrollPositionListener.
 */
package jp.quatenex.cafe.android.api.listloader;

import android.widget.AbsListView;

import jp.quatenex.cafe.android.api.model.post.PostItemModel;

/**
 * Keeps BasePostListLoader's anchor on the first visible post and forwards that position to
 * positionListener. Scroll state is ignored, so scrolling never cancels a restore here.
 */
final class PostScrollListener implements AbsListView.OnScrollListener {

    final BasePostListLoader loader;

    PostScrollListener(BasePostListLoader loader) {
        this.loader = loader;
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The count comes from the callback's view, while items are read from loader.listView's
        // refreshable view.
        final int count = view.getAdapter().getCount();
        // Positions at or past the count are skipped entirely, so positionListener is not notified
        // for them.
        if (firstVisibleItem < count) {
            // Rows that are not posts, such as headers, fail the instanceof check and leave
            // initialItemId unchanged, but their position is still forwarded.
            if (loader.listView.getRefreshableView().getItemAtPosition(firstVisibleItem) instanceof PostItemModel) {
                PostItemModel item =
                    (PostItemModel)loader.listView.getRefreshableView().getItemAtPosition(firstVisibleItem);
                if (item != null) {
                    loader.initialItemId = item.getSortTime();
                }
            }

            if (loader.positionListener != null) {
                loader.positionListener.onPositionChanged(firstVisibleItem);
            }
        }
    }

}
