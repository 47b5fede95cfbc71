/*
 * Loads an SNS friend list through two abstract loaders into a shared SnsFriendListModel shown by
 * an adapter and refreshable list view. executeExceptionSafely calls loadEntireList or
 * loadFooterList by loading type into loadedList, with NotModifiedException counting as success;
 * onSucceeded reads that field, replaces or appends items, copies both cursors, then refreshes the
 * adapter and sets the more-data flag and visibility. Unlike the search tasks, no Context is
 * taken.
 */
package jp.quatenex.cafe.android.api.listloader;

import android.view.View;
import android.widget.BaseAdapter;

import jp.quatenex.android.common.exception.AssertionException;
import jp.quatenex.cafe.android.api.model.share.SnsFriendListModel;
import jp.quatenex.cafe.android.exception.NotModifiedException;
import jp.quatenex.cafe.android.helper.AbstractTask;
import jp.quatenex.cafe.android.util.CafeLog;
import jp.quatenex.common.android.widget.ExRefreshableListView;

/**
 * SNS 친구 리스트 조회
 * 
 */
public abstract class SnsFriendListTask extends AbstractTask {

    /** Loading 타입 */
    protected SnsFriendLoadingType loadingType = SnsFriendLoadingType.ENTIRE_LOADING;

    /** 친구 리스트 모델 */
    protected SnsFriendListModel itemList;

    /** 친구 리스트 어댑터 */
    protected BaseAdapter adapter;

    /** 친구 ListView */
    protected ExRefreshableListView listView;

    /** 불러온 친구 리스트*/
    private SnsFriendListModel loadedList = null;

    /**
     * Every argument is required; a null one throws AssertionException before any field is
     * assigned.
     */
    public SnsFriendListTask(SnsFriendLoadingType loadingType, SnsFriendListModel itemList,
                             BaseAdapter adapter, ExRefreshableListView listView) {

        if (loadingType == null)
            throw new AssertionException("loadingType must not null.");

        if (itemList == null)
            throw new AssertionException("itemList must not null.");

        if (adapter == null)
            throw new AssertionException("adapter must not null.");

        if (listView == null)
            throw new AssertionException("listView must not null.");

        this.loadingType = loadingType;
        this.itemList = itemList;
        this.adapter = adapter;
        this.listView = listView;
    }

    @Override
    public boolean executeExceptionSafely() {
        try {
            // 데이터 로딩
            if (loadingType == SnsFriendLoadingType.ENTIRE_LOADING) {
                loadedList = loadEntireList();
            } else if (loadingType == SnsFriendLoadingType.FOOTER_LOADING) {
                loadedList = loadFooterList();
            }
        }
        catch (NotModifiedException e) {
            CafeLog.debug("executeExceptionSafely() 304 not modified.");
            // Success without assigning loadedList, which on a new instance is still null.
            return true; // 304일 경우는 Exception이 아님을 의미한다.
        }

        // A loader returning null counts as failure.
        if (loadedList == null)
            return false;

        return true;
    }

    @Override
    public void onSucceeded() {
        if (loadedList == null) {
            // 304: nothing was loaded, so the current list is kept as it is.
        } else if (loadingType == SnsFriendLoadingType.ENTIRE_LOADING) {
            // Clearing first leaves exactly the loaded page.
            itemList.getItems().clear();
            itemList.getItems().addAll(loadedList.getItems());
            itemList.setNextCursor(loadedList.getNextCursor());
            // Both cursors come from the loaded model for either load type.
            itemList.setPreviousCursor(loadedList.getPreviousCursor());
        } else if (loadingType == SnsFriendLoadingType.FOOTER_LOADING) {
            // A footer load appends, e.g. 50 shown plus 25 loaded gives 75, with no duplicate
            // check.
            itemList.getItems().addAll(loadedList.getItems());
            itemList.setNextCursor(loadedList.getNextCursor());
            itemList.setPreviousCursor(loadedList.getPreviousCursor());
        }

        this.listView.onRefreshCompleteEnd();
        this.adapter.notifyDataSetChanged();
        // Only an entire load scrolls back to the top.
        if (loadingType == SnsFriendLoadingType.ENTIRE_LOADING) {
            listView.getRefreshableView().setSelection(0);
        }

        // Only the next cursor decides the more-data flag: 0 means no more pages.
        if (itemList.getNextCursor() != 0) {
            listView.setIsMoreDataExist(true);
        } else {
            listView.setIsMoreDataExist(false);
        }

        // An empty list hides both the wrapper and its inner list view; these display updates run
        // even after a 304.
        if (itemList.getItems().size() > 0) {
            listView.setVisibility(View.VISIBLE);
            listView.getRefreshableView().setVisibility(View.VISIBLE);
        } else
        {
            listView.setVisibility(View.GONE);
            listView.getRefreshableView().setVisibility(View.GONE);
        }
    }

    /**
     * 전체 리스트를 로드한다.
     */
    public abstract SnsFriendListModel loadEntireList();

    /**
     * 하단부 리스트를 로드한다.
     */
    public abstract SnsFriendListModel loadFooterList();

}
