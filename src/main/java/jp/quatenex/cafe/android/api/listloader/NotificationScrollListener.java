/*
 * Feeds scroll events back into a NotificationListLoader's shared fields. Any non-idle scroll
 * state marks the user as scrolling and drops the pending target. Each scroll callback records the
 * created2 of the first visible item as the anchor that onSucceeded restores.
 */
package jp.quatenex.cafe.android.api.listloader;

import android.widget.AbsListView;

import jp.quatenex.cafe.android.api.model.user.NotificationItemModel;

final class NotificationScrollListener implements AbsListView.OnScrollListener {

    final NotificationListLoader loader;

    NotificationScrollListener(NotificationListLoader loader) {
        this.loader = loader;
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            loader.userScrolled = true;
            loader.targetItemId = 0;
        }
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        final int count = view.getAdapter().getCount();
        // Skips a firstVisibleItem at or past the adapter count, where no item can be fetched.
        if (firstVisibleItem < count) {
            NotificationItemModel item = (NotificationItemModel) view.getItemAtPosition(firstVisibleItem);
            if (item != null) {
                loader.initialItemId = item.getCreated2();
            }
        }
    }

}
