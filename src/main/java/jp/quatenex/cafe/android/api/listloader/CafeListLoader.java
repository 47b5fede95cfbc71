/*
 * Loads pages of cafe items through subclass fetch hooks, merges them into a shared list model
 * shown by a refreshable list view, and keeps the reader's place across reloads.
 * executeExceptionSafely records the on-screen item once loadState is 1, then fetches into
 * loadedResult. onSucceeded merges that result into itemList, updates canLoadMore, redraws,
 * restores the selection, sets the more-data flag and queues image downloads.
 * CafeListScrollListener writes initialItemId, anchorItemId and userScrolled while the user
 * scrolls.
 */
package jp.quatenex.cafe.android.api.listloader;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import jp.quatenex.android.common.bean.BeanContainer;
import jp.quatenex.android.common.bean.BeanContainerImpl;
import jp.quatenex.android.common.exception.AssertionException;
import jp.quatenex.android.common.exception.NetworkException;
import jp.quatenex.cafe.android.api.model.MarkerModel;
import jp.quatenex.cafe.android.api.model.cafe.CafeHeaderItemModel;
import jp.quatenex.cafe.android.api.model.cafe.CafeItemModel;
import jp.quatenex.cafe.android.api.model.cafe.CafeListModel;
import jp.quatenex.cafe.android.exception.NotModifiedException;
import jp.quatenex.cafe.android.helper.AbstractTask;
import jp.quatenex.cafe.android.util.CafeLog;
import jp.quatenex.common.android.image.DownloadScheduler;
import jp.quatenex.common.android.image.url.ImageUrls;
import jp.quatenex.common.android.image.url.ProfileSize;
import jp.quatenex.common.android.widget.ExRefreshableListView;

public abstract class CafeListLoader extends AbstractTask {

  private static final String logTag = CafeListLoader.class.getName();
  protected Context context;
  protected CafeListModel itemList;
  protected BaseAdapter adapter;
  protected ExRefreshableListView listView;
  protected BeanContainer serviceLocator = BeanContainerImpl.getInstance();
  protected int page;
  /**
   * 0 : 초기 로드상태(1페이지 로드 이전).처음로드 후에는 1로 세팅 됨 1 : 1페이지 로드 후 동작 2 : 추가된 로딩이 있는 상태
   */
  protected int loadState;
  /**
   * Picks the fetch: ENTIRE_LOADING calls loadEntire, FOOTER_LOADING calls loadFooter,
   * HEADER_LOADING fetches nothing, and FOLDED_LOADING makes the run return false.
   */
  protected LoadingType loadingType = LoadingType.ENTIRE_LOADING;
  /**
   * 더 로딩가능한지 여부
   */
  protected boolean canLoadMore = true;
  protected boolean loadFailed; //마지막 loadException 발생 여부
  protected boolean headerVisible; //헤더 로딩할때의 첫번째 아이템 상태
  protected DownloadScheduler imageManager;
  private boolean notModified;

  /**
   * RECOMMEND adds first-item comparison and a one-shot anchor restore; OTHER replaces on full
   * loads and appends on footer loads.
   */
  protected CafeListType listType = CafeListType.OTHER;
  /**
   * 페이지 로드 완료시 가장 첫페이지 아이템 원형.
   */
  long initialItemId;
  /**
   * Zero means no anchor. The scroll listener zeroes it once the user scrolls, and onSucceeded
   * zeroes it after one RECOMMEND restore attempt.
   */
  long anchorItemId;
  private int firstVisiblePosition;
  private int scrollOffset = 0;

  boolean userScrolled = false;
  protected AbsListView.OnScrollListener scrollListener = new CafeListScrollListener(this);

  /**
   * Forces a RECOMMEND full reload to replace the items even when the first item is unchanged.
   */
  protected boolean replaceItems = false;
  private CafeListModel loadedResult = null;

  /**
   * Rejects any null argument with AssertionException before it installs the scroll listener and
   * takes the image scheduler from the bean container.
   */
  public CafeListLoader(Context context, LoadingType loadingType, CafeListModel itemList,
      BaseAdapter adapter, ExRefreshableListView listView) {
    if (context == null) {
      throw new AssertionException("context must not null.");
    }
    if (loadingType == null) {
      throw new AssertionException("loadingType must not null.");
    }
    if (itemList == null) {
      throw new AssertionException("itemList must not null.");
    }
    if (adapter == null) {
      throw new AssertionException("adapter must not null.");
    }
    if (listView == null) {
      throw new AssertionException("listView must not null.");
    }
    this.context = context;
    this.loadingType = loadingType;
    this.itemList = itemList;
    this.adapter = adapter;
    this.listView = listView;

    this.page = 0;
    this.loadState = 0;
    this.listView.setOnScrollListener(this.scrollListener);
    this.imageManager = serviceLocator.getBean(DownloadScheduler.class);
  }

  /**
   * Captures the on-screen position, then fetches; NotModifiedException is caught here, and other
   * exceptions from the hooks propagate out.
   */
  @Override
  public boolean executeExceptionSafely() {
    // Only after the first page is there a position to keep; headerVisible records that a header
    // row is at the top.
    if (loadState == 1) {
      firstVisiblePosition = listView.getRefreshableView().getFirstVisiblePosition();
      if (firstVisiblePosition < listView.getRefreshableView().getHeaderViewsCount()) {
        headerVisible = true;
      } else {
        headerVisible = false;
      }
      CafeItemModel item =
          (CafeItemModel) listView.getRefreshableView().getItemAtPosition(firstVisiblePosition);
      if (item != null) {
        initialItemId = item.getId();
        CafeLog.debug("executeExceptionSafely InitailItemID : " + String.valueOf(initialItemId));
        // Example: with the anchor at index 5 and the first visible item at index 2, scrollOffset
        // is 3.
        if (listType == CafeListType.RECOMMEND && anchorItemId != 0) {
          scrollOffset = indexOfItem(anchorItemId) - indexOfItem(initialItemId);
        }
      }
    }

    try {
      if (loadingType == LoadingType.ENTIRE_LOADING) {
        loadedResult = loadEntire();
      } else if (loadingType == LoadingType.FOOTER_LOADING) {
        loadedResult = loadFooter();
      } else if (loadingType == LoadingType.HEADER_LOADING) {
        // 헤더 로딩은 수행하지 않는다.
        loadedResult = null;
      } else {
        return false;
      }
    } catch (NotModifiedException e) {
      // A 304 is not a failure: the run still returns true, with notModified set.
      CafeLog.debug("executeExceptionSafely() 304 not modified.");
      notModified = true;
    }

    return true;
  }

  /**
   * Merges by listType and loadingType, then restores the position captured in
   * executeExceptionSafely; HEADER_LOADING arrives with a null result and changes no items.
   */
  @Override
  public void onSucceeded() {
    this.loadFailed = false;

    // With no new data, loading stays enabled only before the first page (loadState 0).
    if (notModified || loadedResult == null) {
      if (loadState == 0) {
        canLoadMore = true;
      } else {
        canLoadMore = false;
      }
    } else if (listType == CafeListType.RECOMMEND) {
      // Compares the first item's id, secondaryId, userCount and postCount; any difference
      // replaces the whole list and its cursor.
      if (this.loadingType == LoadingType.ENTIRE_LOADING ||
          this.loadingType == LoadingType.HEADER_LOADING) {
        if (itemList.getItems().size() > 0 && loadedResult.getItems().size() > 0) {
          if (itemList.getItems().get(0).getId() != loadedResult.getItems().get(0).getId()
              || itemList.getItems().get(0).getSecondaryId() != loadedResult.getItems().get(0)
              .getSecondaryId()
              || itemList.getItems().get(0).getUserCount() != loadedResult.getItems().get(0)
              .getUserCount()
              || itemList.getItems().get(0).getPostCount() != loadedResult.getItems().get(0)
              .getPostCount()) {

            itemList.getItems().clear();
            itemList.getItems().addAll(loadedResult.getItems());
            itemList.setNextCursor(loadedResult.getNextCursor());

          } else if (replaceItems) {
            itemList.getItems().clear();
            itemList.getItems().addAll(loadedResult.getItems());
            itemList.setNextCursor(loadedResult.getNextCursor());
          } else if (this.loadingType != LoadingType.HEADER_LOADING) {
            // When a full load brings the same first item, the items are kept and loadState
            // becomes 1, so the restore below runs.
            loadState = 1;
          }
        } else {
          itemList.getItems().clear();
          itemList.getItems().addAll(loadedResult.getItems());
          itemList.setNextCursor(loadedResult.getNextCursor());
        }
      } else if (this.loadingType == LoadingType.FOOTER_LOADING) {
        // Footer pages are appended; this RECOMMEND branch leaves canLoadMore as it was.
        itemList.getItems().addAll(loadedResult.getItems());
        itemList.setNextCursor(loadedResult.getNextCursor());
      }
    } else {
      // Other list types replace on full loads and append on footer loads, copying both popular
      // indexes as well.
      if (this.loadingType == LoadingType.ENTIRE_LOADING ||
          this.loadingType == LoadingType.HEADER_LOADING) {
        itemList.getItems().clear();
        itemList.getItems().addAll(loadedResult.getItems());
        itemList.setNextCursor(loadedResult.getNextCursor());
        itemList.setNextPopularIndex(loadedResult.getNextPopularIndex());
        itemList.setPrevPopularIndex(loadedResult.getPrevPopularIndex());
      } else if (this.loadingType == LoadingType.FOOTER_LOADING) {
        itemList.getItems().addAll(loadedResult.getItems());
        itemList.setNextCursor(loadedResult.getNextCursor());
        itemList.setNextPopularIndex(loadedResult.getNextPopularIndex());
        itemList.setPrevPopularIndex(loadedResult.getPrevPopularIndex());
      }
      if (itemList instanceof MarkerModel) {
        itemList.setEnabled(true);
      }

      // A loadState of 0 or 2 keeps loading enabled; a loadState of 1 turns it off.
      if (loadState == 0) {
        canLoadMore = true;
      } else if (loadState == 2) {
        canLoadMore = true;
      } else {
        canLoadMore = false;
      }
    }
    adapter.notifyDataSetChanged();

    // Restores the captured item only after the first page, and only when no header row was
    // showing.
    if (loadState == 1 && headerVisible == false) {
      // reset FirstVisiblePosition
      int index = indexOfItem(initialItemId);
      boolean isAnchorSet = false;
      if (listType == CafeListType.RECOMMEND && anchorItemId != 0) {
        int anchorIndex = indexOfItem(anchorItemId);
        // Example: scrollOffset was 3; after the merge the anchor is at index 7 and the first item
        // at index 2, so the distance is 5, isAnchorSet is true and the position is left alone.
        isAnchorSet = (scrollOffset != anchorIndex - index);
      }
      if (listType == CafeListType.RECOMMEND && anchorItemId != 0) {
        // The anchor serves a single attempt, and a user scroll since the capture both skips the
        // restore and is consumed here.
        anchorItemId = 0;
        if (userScrolled || isAnchorSet) {
          if (userScrolled) {
            userScrolled = false;
          }
          // don't set anything
        } else {
          // set selection
          if (index == -1) {
            // If the captured item is gone, the list jumps to position 1.
            listView.getRefreshableView().setSelection(1);
          } else {
            int top = 0;
            // Reusing the top offset of the current first row avoids a partial-row jump.
            View child = listView.getRefreshableView().getChildAt(0);
            if (child != null) {
              top = child.getTop();
            }
            // Example: one header row and item index 4 select position 5 at that offset.
            listView.getRefreshableView().setSelectionFromTop(
                listView.getRefreshableView().getHeaderViewsCount() + index, top);
          }
        }
      } else {
        // set selection
        if (index == -1) {
          listView.getRefreshableView().setSelection(1);
        } else {
          int top = 0;
          View child = listView.getRefreshableView().getChildAt(0);
          if (child != null) {
            top = child.getTop();
          }
          listView.getRefreshableView()
              .setSelectionFromTop(listView.getRefreshableView().getHeaderViewsCount() + index,
                  top);
        }
      }
    }

    // refreshlayout 상태 갱신
    if (itemList.getNextCursor() == 0) {
      listView.setIsMoreDataExist(false);
    } else {
      listView.setIsMoreDataExist(true);
    }

    // Only the newly loaded items are prefetched: header items at 160x160, others at 123x123.
    if (loadedResult != null && loadedResult.getItems() != null) {
      for (CafeItemModel cafeItemModel : loadedResult.getItems()) {
        if (cafeItemModel instanceof CafeHeaderItemModel) {
          imageManager.reserve(ImageUrls.sizedUrl(ProfileSize._160x160, cafeItemModel));
        } else {
          imageManager.reserve(ImageUrls.sizedUrl(ProfileSize._123x123, cafeItemModel));
        }
      }
    }
    // This must run after the prefetch, because it empties the list inside loadedResult and drops
    // it. onComplete reaches clearResult, as on failure.
    onComplete();
  }

  /**
   * Linear scan of itemList, which holds no header rows; returns the first matching index, or -1.
   */
  private int indexOfItem(long id) {
    for (int i = 0; i < itemList.getItems().size(); i++) {
      if (itemList.getItems().get(i).getId() == id) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Final, so subclasses keep this bookkeeping; a NetworkException on a full load stops further
   * loading.
   */
  @Override
  public final void onLoadException(Context context, Exception ex, String errorMsg) {
    this.loadFailed = true;
    if (ex instanceof NetworkException) {
      if (loadingType == LoadingType.ENTIRE_LOADING) {
        canLoadMore = false;
      }
    }
    super.onLoadException(context, ex, errorMsg);
  }

  @Override
  public void onFailed() {
    this.loadFailed = true;
    super.onFailed();
  }

  /**
   * itemList keeps its items after this, because addAll copied the references into its own list.
   */
  @Override
  public void clearResult() {
    if (loadedResult != null && loadedResult.getItems() != null) {
      loadedResult.getItems().clear();
      loadedResult = null;
    }
    if (canLoadMore && loadState != 1 && this.loadingType != LoadingType.HEADER_LOADING
        && this.loadingType != LoadingType.ENTIRE_LOADING) {
      LoadingType currentType = this.loadingType;
      LoadingType footerType = LoadingType.FOOTER_LOADING;
    }
  }

  /**
   * A null return is handled like a not-modified response: the items stay as they are and
   * canLoadMore follows loadState.
   */
  public abstract CafeListModel loadEntire();

  //Pull to Refresh up
  public abstract CafeListModel loadFooter();
}
