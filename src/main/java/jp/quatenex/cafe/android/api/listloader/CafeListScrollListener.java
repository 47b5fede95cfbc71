/*
 * Feeds list scrolling back into a CafeListLoader. Any non-idle scroll state sets userScrolled and
 * clears anchorItemId, so a pending RECOMMEND restore is dropped. Each scroll event records the id
 * of the first visible cafe item as initialItemId, which onSucceeded uses to restore the position.
 */
package jp.quatenex.cafe.android.api.listloader;

import android.widget.AbsListView;

import jp.quatenex.cafe.android.api.model.cafe.CafeItemModel;

final class CafeListScrollListener implements AbsListView.OnScrollListener {

  final CafeListLoader listLoader;

  CafeListScrollListener(CafeListLoader loader) {
    listLoader = loader;
  }

  public final void onScrollStateChanged(AbsListView view, int scrollState) {
    if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
      listLoader.userScrolled = true;
      listLoader.anchorItemId = 0;
    }
  }

  public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
      int totalItemCount) {

    if (firstVisibleItem <= listLoader.itemList.getItems().size()) {
      CafeItemModel item = (CafeItemModel) listLoader.listView.getRefreshableView()
          .getItemAtPosition(
              firstVisibleItem);
      if (item != null) {
        listLoader.initialItemId = item.getId();
      }
    }
  }
}
