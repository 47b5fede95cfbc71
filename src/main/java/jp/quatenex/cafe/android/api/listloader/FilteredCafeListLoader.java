/*
 * Loads pages of cafe items through subclass fetch hooks into a shared list model behind a
 * refreshable list view, and keeps the reader's place across reloads. executeExceptionSafely
 * records the on-screen item when loadState is 1 and fetches with loadEntire, loadHeader or
 * loadFooter. onSucceeded merges the result into itemList, restores the selection, sets the
 * more-data flag, ends the view's refresh and queues image downloads.
 * FilteredCafeListScrollListener drives the filter bar views that the constructor finds, and
 * writes initialItemId and userScrolled.
 */
package jp.quatenex.cafe.android.api.listloader;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.quatenex.android.common.bean.BeanContainer;
import jp.quatenex.android.common.bean.BeanContainerImpl;
import jp.quatenex.android.common.exception.AssertionException;
import jp.quatenex.android.common.exception.NetworkException;
import jp.quatenex.cafe.R;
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

public abstract class FilteredCafeListLoader extends AbstractTask {

  private static final String logTag = FilteredCafeListLoader.class.getName();
  protected Context context;
  protected CafeListModel itemList;
  protected BaseAdapter adapter;
  protected ExRefreshableListView listView;
  protected BeanContainer serviceLocator = BeanContainerImpl.getInstance();
  protected int pageIndex;
  /**
   * 0 : 초기 로드상태(1페이지 로드 이전).처음로드 후에는 1로 세팅 됨 1 : 1페이지 로드 후 동작 2 : 추가된 로딩이 있는 상태
   */
  protected int loadState;
  /**
   * ENTIRE, HEADER and FOOTER each call their own fetch hook; FOLDED_LOADING makes the run return
   * false.
   */
  protected FilteredLoadingType loadingType = FilteredLoadingType.ENTIRE_LOADING;
  /**
   * 더 로딩가능한지 여부
   */
  protected boolean canLoadMore = true;
  protected boolean loadFailed; //마지막 loadException 발생 여부
  protected boolean headerVisible; //헤더 로딩할때의 첫번째 아이템 상태
  protected DownloadScheduler imageManager;
  /**
   * Set by a NotModifiedException; onSucceeded then leaves itemList as it is.
   */
  private boolean notModified;

  /**
   * RECOMMEND selects first-item comparison, PARTICIPATED_CAFE selects anchor capture and restore,
   * and INVITE_CAFE lowers the listener's filter-bar threshold; all but RECOMMEND replace on full
   * and header loads and append on footer loads.
   */
  protected FilteredListType listType = FilteredListType.OTHER;
  /**
   * 페이지 로드 완료시 가장 첫페이지 아이템 원형.
   */
  long initialItemId;
  /**
   * Set only through setAnchorItemId and cleared after a PARTICIPATED_CAFE restore attempt;
   * scrolling does not clear it here.
   */
  private long anchorItemId;
  private int firstVisiblePosition;
  /**
   * Index distance from the first visible item to the anchor, taken before the fetch.
   */
  private int scrollOffset = 0;

  /**
   * Set by the scroll listener on any non-idle state; neither this class nor its listener clears
   * it, so from then on anchor restores are skipped.
   */
  boolean userScrolled = false;
  protected AbsListView.OnScrollListener scrollListener =
      new FilteredCafeListScrollListener(this);

  /**
   * Carries the fetch result from executeExceptionSafely to onSucceeded, until clearResult drops
   * it.
   */
  private CafeListModel loadedResult = null;
  /**
   * The filter bar and its label, found in the list view's parent; a null bar turns off the
   * listener's bar handling.
   */
  LinearLayout filterLayoutTop;
  TextView filterText;

  /**
   * Takes the initial loadState from the caller, and expects the list view to be attached to a
   * parent that holds the filter bar.
   */
  public FilteredCafeListLoader(Context context, FilteredLoadingType loadingType,
      CafeListModel itemList, BaseAdapter adapter, ExRefreshableListView listView, int loadState) {

    validateArguments(context, loadingType, itemList, adapter, listView);
    this.context = context;
    this.loadingType = loadingType;
    this.itemList = itemList;
    this.adapter = adapter;
    this.listView = listView;

    this.pageIndex = 0;
    this.loadState = loadState;
    this.listView.setOnScrollListener(scrollListener);
    filterLayoutTop = (LinearLayout) ((View) listView.getParent())
        .findViewById(R.id.filter_layout_top);
    filterText = (TextView) ((View) listView.getParent()).findViewById(R.id.filter_text);
    this.imageManager = serviceLocator.getBean(DownloadScheduler.class);
  }

  /**
   * Also sets listType; a list view without a parent is accepted and leaves both filter fields
   * null.
   */
  public FilteredCafeListLoader(Context context, FilteredLoadingType loadingType,
      CafeListModel itemList, BaseAdapter adapter, ExRefreshableListView listView, int loadState,
      FilteredListType listType) {

    validateArguments(context, loadingType, itemList, adapter, listView);
    this.context = context;
    this.loadingType = loadingType;
    this.itemList = itemList;
    this.adapter = adapter;
    this.listView = listView;

    this.pageIndex = 0;
    this.loadState = loadState;
    this.listType = listType;
    this.listView.setOnScrollListener(scrollListener);
    if (listView.getParent() != null) {
      filterLayoutTop = (LinearLayout) ((View) listView.getParent())
          .findViewById(R.id.filter_layout_top);
      filterText = (TextView) ((View) listView.getParent()).findViewById(R.id.filter_text);
    }
    this.imageManager = serviceLocator.getBean(DownloadScheduler.class);
  }

  private static void validateArguments(Context context, FilteredLoadingType loadingType, CafeListModel itemList,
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
  }

  /**
   * Captures the on-screen position, then fetches; only NotModifiedException is caught here.
   */
  @Override
  public boolean executeExceptionSafely() {
    // A caller-supplied loadState of 1 makes even the first run capture the position.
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
        // Example: with the anchor at index 6 and the first visible item at index 4, scrollOffset
        // is 2.
        if (listType == FilteredListType.PARTICIPATED_CAFE && anchorItemId != 0) {
          scrollOffset = indexOfItem(anchorItemId) - indexOfItem(initialItemId);
        }
      }
    }

    try {
      if (loadingType == FilteredLoadingType.ENTIRE_LOADING) {
        loadedResult = loadEntire();
      } else if (loadingType == FilteredLoadingType.FOOTER_LOADING) {
        loadedResult = loadFooter();
      } else if (loadingType == FilteredLoadingType.HEADER_LOADING) {
        // Header pulls fetch a fresh result here, unlike in CafeListLoader.
        loadedResult = loadHeader();
      } else {
        return false;
      }
    } catch (NotModifiedException e) {
      CafeLog.debug("executeExceptionSafely() 304 not modified.");
      notModified = true;
    }

    return true;
  }

  /**
   * Merges loadedResult by listType and loadingType, then restores the position captured in
   * executeExceptionSafely and finishes the refresh on the view.
   */
  @Override
  public void onSucceeded() {
    this.loadFailed = false;

    // With no new data, loading stays enabled only while loadState is 0.
    if (notModified) {
      if (loadState == 0) {
        canLoadMore = true;
      } else {
        canLoadMore = false;
      }
    } else if (listType == FilteredListType.RECOMMEND) {
      // RECOMMEND full and header loads replace the list when the first item's id, secondaryId,
      // userCount or postCount differ; there is no replaceItems override here.
      if (this.loadingType == FilteredLoadingType.ENTIRE_LOADING ||
          this.loadingType == FilteredLoadingType.HEADER_LOADING) {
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

          } else if (this.loadingType != FilteredLoadingType.HEADER_LOADING) {
            // When a full load brings the same first item, the items are kept and loadState
            // becomes 1, which enables the restore below.
            loadState = 1;
          }
        } else {
          // An empty list on either side is replaced outright.
          itemList.getItems().clear();
          itemList.getItems().addAll(loadedResult.getItems());
          itemList.setNextCursor(loadedResult.getNextCursor());
        }
      } else if (this.loadingType == FilteredLoadingType.FOOTER_LOADING) {
        itemList.getItems().addAll(loadedResult.getItems());
        itemList.setNextCursor(loadedResult.getNextCursor());
      }
    } else {
      // Other list types replace on full and header loads and append on footer loads, along with
      // the popular indexes.
      if (this.loadingType == FilteredLoadingType.ENTIRE_LOADING ||
          this.loadingType == FilteredLoadingType.HEADER_LOADING) {
        itemList.getItems().clear();
        itemList.getItems().addAll(loadedResult.getItems());
        itemList.setNextCursor(loadedResult.getNextCursor());
        itemList.setNextPopularIndex(loadedResult.getNextPopularIndex());
        itemList.setPrevPopularIndex(loadedResult.getPrevPopularIndex());
      } else if (this.loadingType == FilteredLoadingType.FOOTER_LOADING) {
        itemList.getItems().addAll(loadedResult.getItems());
        itemList.setNextCursor(loadedResult.getNextCursor());
        itemList.setNextPopularIndex(loadedResult.getNextPopularIndex());
        itemList.setPrevPopularIndex(loadedResult.getPrevPopularIndex());
      }
      if (itemList instanceof MarkerModel) {
        itemList.setEnabled(true);
      }

      if (loadState == 0) {
        canLoadMore = true;
      } else if (loadState == 2) {
        canLoadMore = true;
      } else {
        canLoadMore = false;
      }
    }
    adapter.notifyDataSetChanged();

    // Restores only after the first page, and only when no header row was showing.
    if (loadState == 1 && headerVisible == false) {
      // reset FirstVisiblePosition
      int index = indexOfItem(initialItemId);

      if (listType == FilteredListType.PARTICIPATED_CAFE && anchorItemId != 0) {
        int anchorIndex = indexOfItem(anchorItemId);
        // Example: scrollOffset was 2; after the merge the anchor is at index 9 and the first item
        // at index 4, so the distance is 5, isAnchorSet is true and no selection is made.
        boolean isAnchorSet = (scrollOffset != anchorIndex - index);
        if (userScrolled || isAnchorSet) {
          // don't set anything
        } else {
          // set selection
          scrollToItem(index);
        }
        // The anchor is cleared after this one attempt, whatever its outcome.
        anchorItemId = 0;
      } else {
        // set selection
        scrollToItem(index);
      }
    }

    // refreshlayout 상태 갱신
    if (itemList.getNextCursor() == 0) {
      // A next cursor of 0 means no further page.
      listView.setIsMoreDataExist(false);
    } else {
      listView.setIsMoreDataExist(true);
    }

    // Tells the view the refresh is over, after its more-data flag has been set.
    listView.onRefreshCompleteEnd();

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
    // onComplete reaches clearResult, as on failure.
    onComplete();
  }

  /**
   * Selects the itemList index plus the header count at the top offset of the current first row;
   * for example, two headers and index 3 select position 5. An index of -1 falls back to position
   * 1.
   */
  private void scrollToItem(int index) {
    if (index == -1) {
      listView.getRefreshableView().setSelection(1);
    } else {
      int top = 0;
      View child = listView.getRefreshableView().getChildAt(0);
      if (child != null) {
        top = child.getTop();
      }
      listView.getRefreshableView()
          .setSelectionFromTop(listView.getRefreshableView().getHeaderViewsCount() + index, top);
    }
  }

  private int indexOfItem(long id) {
    for (int i = 0; i < itemList.getItems().size(); i++) {
      if (itemList.getItems().get(i).getId() == id) {
        return i;
      }
    }

    return -1;
  }

  /**
   * A NetworkException on a full load stops further loading; this method is not final here, so
   * subclasses may override it.
   */
  @Override
  public void onLoadException(Context context, Exception ex, String errorMsg) {
    this.loadFailed = true;
    if (ex instanceof NetworkException) {
      if (loadingType == FilteredLoadingType.ENTIRE_LOADING) {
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
   * itemList keeps its items, because addAll copied the references into its own list.
   */
  @Override
  public void clearResult() {
    if (loadedResult != null && loadedResult.getItems() != null) {
      loadedResult.getItems().clear();
      loadedResult = null;
    }
  }

  /**
   * Set this before the run so that executeExceptionSafely can capture scrollOffset; zero disables
   * the anchor.
   */
  public final void setAnchorItemId(final long id) {
    anchorItemId = id;
  }

  /**
   * Fetches the result for ENTIRE_LOADING runs.
   */
  public abstract CafeListModel loadEntire();

  //Pull to Refresh down
  public abstract CafeListModel loadHeader();

  //Pull to Refresh up
  public abstract CafeListModel loadFooter();
}
