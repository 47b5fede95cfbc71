/*
 * Loads a page of notifications through one of four abstract load methods chosen by
 * NotificationLoadingType, merges it into a shared NotificationListModel behind a BaseAdapter, and
 * keeps the refreshable list view's scroll position steady. executeExceptionSafely snapshots the
 * anchor item and runs the load, and it records a not-modified reply instead of failing.
 * onSucceeded then merges the data, notifies the adapter, restores the position and queues avatar
 * downloads before calling onComplete. onCompleted discards the result and updates the view's
 * refresh and more-data state. NotificationScrollListener writes into the package-private anchor
 * fields while the user scrolls.
 */
package jp.quatenex.cafe.android.api.listloader;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import jp.quatenex.android.common.bean.BeanContainer;
import jp.quatenex.android.common.bean.BeanContainerImpl;
import jp.quatenex.android.common.exception.AssertionException;
import jp.quatenex.cafe.android.api.model.MarkerModel;
import jp.quatenex.cafe.android.api.model.user.NotificationItemModel;
import jp.quatenex.cafe.android.api.model.user.NotificationListModel;
import jp.quatenex.cafe.android.exception.NotModifiedException;
import jp.quatenex.cafe.android.util.CafeTextUtils;
import jp.quatenex.cafe.android.helper.AbstractTask;
import jp.quatenex.cafe.android.util.CafeLog;
import jp.quatenex.common.android.image.DownloadScheduler;
import jp.quatenex.common.android.image.url.ImageUrls;
import jp.quatenex.common.android.image.url.ThumbnailSize;
import jp.quatenex.common.android.widget.ExRefreshableListView;

/**
 * Subclasses supply the four load methods; each returned NotificationListModel is merged into
 * itemList and then dropped by onCompleted.
 */
public abstract class NotificationListLoader extends AbstractTask {
    /**
     * Cleared in onSucceeded and set by onFailed or onLoadException.
     */
    protected boolean failed;
    /**
     * True when, at load start with refreshMode 1, the first visible row was a header view;
     * onSucceeded then leaves the position alone.
     */
    protected boolean headerVisible;
    protected BeanContainer services = BeanContainerImpl.getInstance();
    protected DownloadScheduler imagePrefetcher;

    protected Context context;
    protected NotificationLoadingType loadingType = NotificationLoadingType.ENTIRE_LOADING;
    protected NotificationListModel itemList;
    protected BaseAdapter adapter;
    protected ExRefreshableListView listView;
    /**
     * Chooses scroll behaviour by value: 0 always scrolls to top, 2 scrolls to top only when data
     * changed, 1 snapshots and restores the anchor item, and any other value neither scrolls nor
     * restores.
     */
    protected int refreshMode;

    protected boolean scrollToTop = true;
    /**
     * Distance in itemList indexes from the anchor item to the target item, measured before the
     * load and compared again after it.
     */
    private int scrollOffset = 0;

    private int firstVisiblePosition;
    private NotificationListModel result = null;
    private boolean notModified;

    /**
     * Anchor and target hold created2 values, not positions; these three fields are written by
     * NotificationScrollListener as well as by this class.
     */
    long initialItemId;
    long targetItemId;
    boolean userScrolled = false;

    /**
     * Created in a field initializer, so it already exists when the constructor attaches it to
     * listView.
     */
    protected AbsListView.OnScrollListener scrollListener = new NotificationScrollListener(this);


    public NotificationListLoader(Context context, NotificationLoadingType loadingType,
            NotificationListModel itemList,
            BaseAdapter adapter, ExRefreshableListView listView, int refreshMode) {
        // Every collaborator except refreshMode must be non-null; a null one raises
        // AssertionException before the scroll listener is attached.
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
        this.refreshMode = refreshMode;

        this.listView.setOnScrollListener(scrollListener);

        imagePrefetcher = services.getBean(DownloadScheduler.class);
    }


    @Override
    public boolean executeExceptionSafely() {
        // The snapshot is taken before loading because the merge replaces itemList contents and
        // shifts positions.
        if (refreshMode == 1) {
            // Remember the first visible item so the position can be restored afterwards
            firstVisiblePosition = listView.getRefreshableView().getFirstVisiblePosition();
            // Positions below the header count are header views, so onSucceeded is told not to
            // restore.
            if (firstVisiblePosition < listView.getRefreshableView().getHeaderViewsCount()) {
                headerVisible = true;
            } else {
                headerVisible = false;
            }
            NotificationItemModel item = (NotificationItemModel) listView.getRefreshableView()
                    .getItemAtPosition(firstVisiblePosition);
            if (item != null) {
                initialItemId = item.getCreated2();
                CafeLog.debug("executeExceptionSafely InitailItemID : " + String.valueOf(initialItemId));

                if (targetItemId != 0) {
                    // Example: target at index 5 and anchor at index 2 give scrollOffset 3; an
                    // item missing from itemList counts as -1.
                    scrollOffset = findPosition(targetItemId) - findPosition(initialItemId);
                }
            }
        }

        try {
            // Exactly one load method runs; any other loadingType value returns false without
            // loading.
            if (loadingType == NotificationLoadingType.ENTIRE_LOADING) {
                result = loadEntire();
            } else if (loadingType == NotificationLoadingType.FOOTER_LOADING) {
                result = loadFooter();
            } else if (loadingType == NotificationLoadingType.HEADER_LOADING) {
                result = loadHeader();
            } else if (loadingType == NotificationLoadingType.DIRECTION_LOADING) {
                result = loadDirection();
            } else {
                return false;
            }
        } catch (NotModifiedException e) {
            CafeLog.debug("executeExceptionSafely() 304 not modified.");
            notModified = true;
        }

        return true;
    }

    @Override
    public void onSucceeded() {
        failed = false;

        if (notModified == false) {
            // ENTIRE and DIRECTION replace the list and both cursors, but only for a non-empty
            // result, so an empty reply keeps the old items.
            if (loadingType == NotificationLoadingType.ENTIRE_LOADING ||
                loadingType == NotificationLoadingType.DIRECTION_LOADING) {

                if (result.getItems().size() > 0) {
                    itemList.getItems().clear();
                    itemList.getItems().addAll(result.getItems());
                    itemList.setNextCursor(result.getNextCursor());
                    itemList.setNextNewItemCursor(result.getNextNewItemCursor());
                }
            } else if (loadingType == NotificationLoadingType.HEADER_LOADING) {

                // HEADER replaces the list and nextCursor only for a non-empty result;
                // nextNewItemCursor is left as it was.
                if (result.getItems().size() > 0) {

                    // Check unregister items.
                    for (NotificationItemModel base : itemList.getItems()) {
                        for (int i = 0; i < result.getItems().size(); i++) {
                            if (result.getItems().get(i).getSecondaryId() == base.getSecondaryId()) {
                                result.getItems().get(i).markAsRead();
                            }
                        }
                    }

                    itemList.getItems().clear();
                    itemList.getItems().addAll(result.getItems());
                    itemList.setNextCursor(result.getNextCursor());
                }

            } else if (loadingType == NotificationLoadingType.FOOTER_LOADING) {

                // FOOTER appends even an empty result and always overwrites both cursors.
                itemList.getItems().addAll(result.getItems());
                itemList.setNextCursor(result.getNextCursor());
                itemList.setNextNewItemCursor(result.getNextNewItemCursor());
            }

            // MarkerModel lists are flagged as having more after every changed load.
            if (this.itemList instanceof MarkerModel){
                this.itemList.setHasMore(true);
            }

            if (refreshMode == 0) {
                scrollToTop = true;
            } else if (refreshMode == 2) {
                scrollToTop = true;
            } else {
                scrollToTop = false;
            }
        } else {

            CafeLog.debug( "ListView not Modify" );

            if (refreshMode == 0) {
                scrollToTop = true;
            } else {
                scrollToTop = false;
            }
        }

        // The adapter is notified before restoring so the selection calls below target the merged
        // items.
        adapter.notifyDataSetChanged();

        if (refreshMode == 1) {
            if (headerVisible != true) {
                int finalPositionInAdapter = findPosition(initialItemId);
                CafeLog.debug("OnSucceed InitailItemID : " + String.valueOf(initialItemId));
                CafeLog.debug("finalPositionInAdapter : " + String.valueOf(finalPositionInAdapter));

                boolean positionShifted = false;
                if (targetItemId != 0) {
                    // Example: scrollOffset was 3; after the merge the target sits at 7 and the
                    // anchor at 3, so offset 4 differs and positionShifted is true.
                    int offset = findPosition(targetItemId) - finalPositionInAdapter;
                    positionShifted = (scrollOffset != offset);
                }

                // Keep the current scroll position when the user scrolled or the target item moved
                boolean keepPosition = false;
                if (targetItemId != 0) {
                    // targetItemId is consumed by a single restore attempt whatever the outcome.
                    targetItemId = 0;
                    if (userScrolled || positionShifted) {
                        if (userScrolled) {
                            userScrolled = false;
                        }
                        keepPosition = true;
                    }
                }

                if (!keepPosition) {
                    // When the anchor item is no longer in itemList, the list falls back to
                    // position 1.
                    if (finalPositionInAdapter == -1) {
                        listView.getRefreshableView().setSelection(1);
                    } else {
                        // Reusing the first child's current top pixel offset keeps the anchor row
                        // where it was on screen; adding headerCount turns the itemList index into
                        // a list view position.
                        View v = listView.getRefreshableView().getChildAt(0);
                        int offset = (v == null) ? 0 : v.getTop();
                        int headerCount = listView.getRefreshableView().getHeaderViewsCount();
                        listView.getRefreshableView().setSelectionFromTop(headerCount + finalPositionInAdapter, offset);
                    }
                }
            }
        }



        // Optimize cache for image.
        if (result != null && result.getItems() != null) {
            String url;

            // For each new item whose first notification user has a non-empty profile image, a
            // 73x73 thumbnail URL is reserved for download; result is still populated here, while
            // onCompleted clears it.
            for (NotificationItemModel item : result.getItems()) {
                if (item.getNotificationUsers() != null && !item.getNotificationUsers().isEmpty()
                        && item.getNotificationUsers().get(0) != null) {
                    if (!CafeTextUtils.isEmpty(item.getNotificationUsers().get(0).getProfileImage())) {
                        url = ImageUrls.sizedUrl(ThumbnailSize._73x73, item.getNotificationUsers().get(0));
                        imagePrefetcher.reserve(url);
                    }
                }
            }
        }

        onComplete();
    }

    /**
     * Linear scan of itemList for the first item with this created2; returns its itemList index,
     * which excludes header views, or -1 when absent.
     */
    private int findPosition(long created2) {
        for (int i = 0; i < itemList.getItems().size(); i++) {
            NotificationItemModel item = itemList.getItems().get(i);
            if (item.getCreated2() == created2) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public void onFailed() {
        failed = true;
        super.onFailed();
    }

    @Override
    public void onLoadException(Context context, Exception exception, String label) {
        failed = true;
        super.onLoadException(context, exception, label);
    }

    @Override
    public void onCompleted() {
        if (result != null && result.getItems() != null) {
            // Only result's own list is emptied; items already merged into itemList by addAll stay
            // there.
            result.getItems().clear();
            result = null;
        }

        // scrollToTop takes effect here only for ENTIRE_LOADING, using list position 1 as the top.
        if (scrollToTop && loadingType == NotificationLoadingType.ENTIRE_LOADING) {
            listView.getRefreshableView().setSelection(1);
        }

        listView.onRefreshCompleteEnd();

        // A nextCursor of 0 means there is no further page, so the more-data state is switched
        // off.
        if (itemList.getNextCursor() != 0) {
            listView.setIsMoreDataExist(true);
        } else {
            listView.setIsMoreDataExist(false);
        }
    }

    public abstract NotificationListModel loadEntire();

    public abstract NotificationListModel loadHeader();

    public abstract NotificationListModel loadFooter();

    public abstract NotificationListModel loadDirection();

    /**
     * The target is a created2 value; it is cleared after one restore in onSucceeded or as soon as
     * the user starts scrolling.
     */
    public final void setTargetItemId(long created2) {
        targetItemId = created2;
    }

}
