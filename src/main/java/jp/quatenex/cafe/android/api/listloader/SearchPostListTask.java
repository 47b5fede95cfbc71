/*
 * Loads search post results through two abstract loaders and merges them into a shared list model
 * shown by an adapter and refreshable list view. executeExceptionSafely calls loadEntireList or
 * loadFooterList by loading type and keeps the result in loadedList; onSucceeded reads that field,
 * replacing items for an entire load or appending them for a footer load, then refreshes the
 * adapter and sets the more-data flag and visibility from the merged model. A NotModifiedException
 * counts as success with loadedList null, so the merge is skipped but the display updates still
 * run.
 */
package jp.quatenex.cafe.android.api.listloader;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

import jp.quatenex.android.common.exception.AssertionException;
import jp.quatenex.cafe.android.api.model.post.SearchPostListModel;
import jp.quatenex.cafe.android.exception.NotModifiedException;
import jp.quatenex.cafe.android.helper.AbstractTask;
import jp.quatenex.cafe.android.util.CafeLog;
import jp.quatenex.common.android.widget.ExRefreshableListView;

/**
 * 검색 게시물 리스트 조회
 * 
 */
public abstract class SearchPostListTask extends AbstractTask {

    private static final String TAG = SearchUserListTask.class.getName();

    /** Loading 타입 */
    protected SearchPostLoadingType loadingType = SearchPostLoadingType.ENTIRE_LOADING;

    /** Context */
    protected Context context;

    /** Post 리스트 모델 */
    protected SearchPostListModel itemList;

    /** Post 리스트 어댑터 */
    protected BaseAdapter adapter;

    /** Post ListView */
    protected ExRefreshableListView listView;

    /** 불러온 게시글*/
    private SearchPostListModel loadedList = null;

    /**
     * Every argument is required; a null one throws AssertionException before any field is
     * assigned.
     */
    public SearchPostListTask(Context context, SearchPostLoadingType loadingType, SearchPostListModel itemList,
                              BaseAdapter adapter, ExRefreshableListView listView) {

        if (context == null)
            throw new AssertionException("context must not null.");

        if (loadingType == null)
            throw new AssertionException("loadingType must not null.");

        if (itemList == null)
            throw new AssertionException("itemList must not null.");

        if (adapter == null)
            throw new AssertionException("adapter must not null.");

        if (listView == null)
            throw new AssertionException("listView must not null.");
        
        this.context = context;
        this.loadingType = loadingType;
        this.itemList = itemList;
        this.adapter = adapter;
        this.listView = listView;
    }

    @Override
    public boolean executeExceptionSafely() {
        // Cleared first so that, after a 304 on a reused instance, onSucceeded cannot merge an
        // earlier result again.
        loadedList = null;
        try {
            // 데이터 로딩
            if (loadingType == SearchPostLoadingType.ENTIRE_LOADING) {
                loadedList = loadEntireList();
            } else if (loadingType == SearchPostLoadingType.FOOTER_LOADING) {
                loadedList = loadFooterList();
            }
        }
        catch (NotModifiedException e) {
            // A 304 reports success without assigning loadedList, so it stays null.
            CafeLog.debug("executeExceptionSafely() 304 not modified.");
            return true; // 304일 경우는 Exception이 아님을 의미한다.
        }

        // A loader returning null counts as failure.
        if (loadedList == null)
            return false;
        
        return true;
    }

    @Override
    public void onSucceeded() {
        if (loadedList != null && loadingType == SearchPostLoadingType.ENTIRE_LOADING) {
            // Clearing before adding leaves exactly the loaded page, and its next cursor replaces
            // the old one.
            itemList.getItems().clear();
            itemList.getItems().addAll(loadedList.getItems());
            itemList.setNextCursor(loadedList.getNextCursor());
        } else if (loadedList != null && loadingType == SearchPostLoadingType.FOOTER_LOADING) {
            // Appends without filtering duplicates, e.g. 20 shown items plus 20 loaded gives 40.
            itemList.getItems().addAll(loadedList.getItems());
            itemList.setNextCursor(loadedList.getNextCursor());
        }

        this.listView.onRefreshCompleteEnd();
        this.adapter.notifyDataSetChanged();
        if (loadingType == SearchPostLoadingType.ENTIRE_LOADING) {
            // Only an entire load scrolls to the top; a footer load keeps the user's position.
            listView.getRefreshableView().setSelection(0);
        }

        // A next cursor of 0 marks the end; any other value enables loading more.
        if (itemList.getNextCursor() != 0) {
            listView.setIsMoreDataExist(true);
        } else {
            listView.setIsMoreDataExist(false);
        }

        // An empty list hides both the wrapper view and its inner list.
        if (itemList.getItems().size() > 0) {
            listView.setVisibility(View.VISIBLE);
            listView.getRefreshableView().setVisibility(View.VISIBLE);
        } else
        {
            listView.setVisibility(View.GONE);
            listView.getRefreshableView().setVisibility(View.GONE);
        }
        
        // onComplete reaches updateLoadingState, as on failure.
        onComplete();
    }

    @Override
    public void updateLoadingState() {
        if (this.loadingType == SearchPostLoadingType.ENTIRE_LOADING
                || this.loadingType == SearchPostLoadingType.FOOTER_LOADING) {
        } else {
        }
    }

    /**
     * 전체 리스트를 로드한다.
     */
    public abstract SearchPostListModel loadEntireList();

    /**
     * 하단부 리스트를 로드한다.
     */
    public abstract SearchPostListModel loadFooterList();

}
