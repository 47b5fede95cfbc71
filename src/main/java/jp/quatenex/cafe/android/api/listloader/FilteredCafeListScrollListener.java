/*
 * Keeps a FilteredCafeListLoader in step with scrolling. A non-idle scroll state sets
 * userScrolled. Each scroll event records the id of the first visible item as initialItemId, and
 * shows or hides the filter bar, labelling it by the kind of that item.
 */
package jp.quatenex.cafe.android.api.listloader;

import android.view.View;
import android.widget.AbsListView;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.api.model.cafe.CafeHeaderItemModel;
import jp.quatenex.cafe.android.api.model.cafe.CafeItemModel;
import jp.quatenex.cafe.android.api.model.cafe.CafeRelatedItemModel;

final class FilteredCafeListScrollListener implements AbsListView.OnScrollListener {

  final FilteredCafeListLoader loader;

  FilteredCafeListScrollListener(FilteredCafeListLoader loader) {
    this.loader = loader;
  }

  public final void onScrollStateChanged(AbsListView view, int scrollState) {
    if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
      loader.userScrolled = true;
    }
  }

  public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
      int totalItemCount) {

    // Positions outside the view's adapter are skipped.
    if (firstVisibleItem < view.getAdapter().getCount()) {
      CafeItemModel item =
          (CafeItemModel) loader.listView.getRefreshableView().getItemAtPosition(firstVisibleItem);
      if (item != null) {
        loader.initialItemId = item.getId();
      }

      // The bar shows once the first visible position passes nIndex: from position 2 normally, and
      // from position 1 in an INVITE_CAFE list.
      int nIndex = 1;
      if (loader.listType == FilteredListType.INVITE_CAFE) {
        nIndex = 0;
      }

      if (loader.filterLayoutTop != null) {
        if (firstVisibleItem > nIndex) {
          loader.filterLayoutTop.setVisibility(View.VISIBLE);
          // The label follows the type of the top item; any other item, null included, reads as
          // participated.
          if (item instanceof CafeHeaderItemModel) {
            loader.filterText.setText(R.string.favorite_cafe);
          } else if (item instanceof CafeRelatedItemModel) {
            loader.filterText.setText(R.string.related_cafe);
          } else {
            loader.filterText.setText(R.string.participated_cafe);
          }
        } else {
          loader.filterLayoutTop.setVisibility(View.GONE);
        }
      }
    }
  }
}
