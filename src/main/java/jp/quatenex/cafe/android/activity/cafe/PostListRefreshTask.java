/*
 * Loads post pages for the cafe post list through PostApiClient, choosing the all-boards or
 * single-board calls from activity.isAllBoards and passing the filter type and board filter key.
 * Whole and header loads fetch the first page with postParamMap as headers; footer loads continue
 * from the list's next cursor and folded loads from an item's sequence number. Errors and failures
 * set hasError and reset postParamMap; onFinished re-enables the sliding layout, ends the refresh
 * and reports the result through showPostListResult.
 */
package jp.quatenex.cafe.android.activity.cafe;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

import java.util.HashMap;

import jp.quatenex.android.common.exception.HttpStatusException;
import jp.quatenex.cafe.android.api.listloader.PostListLoader;
import jp.quatenex.cafe.android.api.listloader.PostLoadingType;
import jp.quatenex.cafe.android.api.listloader.ScrollPositionListener;
import jp.quatenex.cafe.android.api.model.post.PostListModel;
import jp.quatenex.cafe.android.api.post.PostApi;
import jp.quatenex.cafe.android.api.post.PostApiClient;
import jp.quatenex.cafe.android.enums.ErrorCode;
import jp.quatenex.cafe.android.enums.JoinType;
import jp.quatenex.common.android.widget.ExRefreshableListView;

final class PostListRefreshTask extends PostListLoader {
    final CafePostListActivity activity;
    PostApi api = new PostApiClient();
    /**
     * hasError is written by onError, onFailed and onSucceeded and read in onFinished for the
     * value passed to showPostListResult.
     */
    boolean hasError;

    /**
     * The two constructors differ only in which of the base constructor's two int slots receives
     * their int (insertPosition or refreshMode); the other gets 0.
     */
    public PostListRefreshTask(CafePostListActivity activity, Context context, PostLoadingType loadingType, PostListModel itemList, BaseAdapter adapter, ExRefreshableListView listView, int insertPosition,
            ScrollPositionListener scrollPositionListener) {
        super(context, loadingType, itemList, adapter, listView, insertPosition, 0, scrollPositionListener);
        this.activity = activity;
    }

    public PostListRefreshTask(CafePostListActivity activity, Context context, PostLoadingType loadingType, PostListModel itemList, BaseAdapter adapter, ExRefreshableListView listView, int refreshMode,
            ScrollPositionListener scrollPositionListener, byte unused) {
        super(context, loadingType, itemList, adapter, listView, 0, refreshMode, scrollPositionListener);
        this.activity = activity;
    }

    @Override
    public final PostListModel loadEntire() {
        // Only initial and refresh loads pass postParamMap to setHeaders. The footer and folded loads do
        // not set headers.
        api.setHeaders(activity.postParamMap);
        PostListModel postList;
        // All-boards lists use the cafe-wide filter call; a single board also needs selectedBoard,
        // which must be set.
        if(activity.isAllBoards())
            postList = api.getPostListByFilter(activity.cafeItem.getId(), activity.filterType, activity.boardFilterKey);
        else
            postList = api.getPostListPage(activity.cafeItem.getId(), activity.selectedBoard.getId(), activity.filterType, activity.boardFilterKey);
        return postList;
    }

    @Override
    public final PostListModel loadHeader() {
        // loadHeader issues exactly the calls of loadEntire.
        api.setHeaders(activity.postParamMap);
        PostListModel postList;
        if(activity.isAllBoards()) {
            postList = api.getPostListByFilter(activity.cafeItem.getId(), activity.filterType, activity.boardFilterKey);
        } else {
            postList = api.getPostListPage(activity.cafeItem.getId(), activity.selectedBoard.getId(), activity.filterType, activity.boardFilterKey);
        }
        return postList;
    }

    @Override
    public final PostListModel loadFooter() {
        PostListModel postList;
        // Footer loads page on from itemList's next cursor, with the same board choice as
        // loadEntire.
        if(activity.isAllBoards())
            postList = api.getPostListByType(activity.cafeItem.getId(), itemList.getNextCursor(), activity.filterType, activity.boardFilterKey);
        else
            postList = api.getPostList(activity.cafeItem.getId(), activity.selectedBoard.getId(), itemList.getNextCursor(), activity.filterType, activity.boardFilterKey);
        return postList;
    }

    @Override
    public final PostListModel loadFolded() {
        // Continues from the sequence number of the last loaded item. This needs insertPosition >= 1;
        // with insertPosition 20 it reads item 19.
        long sequenceNo = itemList.getItems().get(insertPosition - 1).getSequenceNo();
        PostListModel postList;
        // The sequence number takes the place of the cursor in the same two paging calls that
        // loadFooter uses.
        if(activity.isAllBoards())
            postList = api.getPostListByType(activity.cafeItem.getId(), sequenceNo, activity.filterType, activity.boardFilterKey);
        else
            postList = api.getPostList(activity.cafeItem.getId(), activity.selectedBoard.getId(), sequenceNo, activity.filterType, activity.boardFilterKey);
        return postList;
    }

    @Override
    public final void onError(Context context, Exception exception, String message) {
        hasError = true;
        activity.progressBar.setVisibility(View.GONE);
        activity.dismissDialog();
        // postParamMap is replaced with an empty map, so the next whole or header load sends no
        // earlier parameters.
        activity.postParamMap = new HashMap();
        // Three status codes go to their own screens; for example AUTHORISATION_NO_READ_PRIVILEGES
        // shows the empty list and CAFE_CLOSED the closed cafe screen. Other codes and non-HTTP
        // exceptions fall through to super.onError.
        if(exception instanceof HttpStatusException) {
            HttpStatusException httpException = (HttpStatusException)exception;
            if(httpException.statusCode == ErrorCode.MEMBERSHIP_NOT_A_MEMBER_90104.getCode()) {
                // For not-a-member, approval cafes go to showEmptyPostView and others to the private
                // cafe screen. Handled codes skip the base error handling.
                if(activity.cafeItem.getCafeType() == JoinType.APPROVAL)
                    CafePostListActivity.showEmptyPostView(activity);
                else
                    activity.showPrivateCafe();
            } else if(httpException.statusCode == ErrorCode.AUTHORISATION_NO_READ_PRIVILEGES.getCode())
                CafePostListActivity.showEmptyList(activity);
            else
            if(httpException.statusCode == ErrorCode.CAFE_CLOSED.getCode())
                CafePostListActivity.showClosedCafe(activity);
            else
                super.onError(context, exception, message);
        } else {
            super.onError(context, exception, message);
        }
    }

    @Override
    public final void onFailed() {
        hasError = true;
        // A failed load resets postParamMap just as an error does, then defers to the base
        // onFailed.
        activity.postParamMap = new HashMap();
        super.onFailed();
    }

    @Override
    public final void onSucceeded() {
        // The base success handling runs first; then hasError is cleared, the dialog closed, the
        // cafe content shown and the join buttons redrawn with showWriteButton.
        super.onSucceeded();
        hasError = false;
        activity.dismissDialog();
        CafePostListActivity.showCafeContent(activity);
        CafePostListActivity.applyJoinButtons(activity, activity.cafeItem, activity.showWriteButton);
    }

    @Override
    public final void onFinished() {
        super.onFinished();
        // These steps run for every outcome that reaches onFinished: sliding enabled, refresh
        // ended, focus returned to the list, dialog and progress hidden.
        activity.slidingLayout.setIsUse(true);
        activity.postRefreshableView.onRefreshCompleteEnd();
        activity.postListView.requestFocus();
        activity.dismissDialog();
        activity.progressBar.setVisibility(View.GONE);
        // showPostListResult receives true only when hasError is false.
        CafePostListActivity.showPostListResult(activity, !hasError);
    }
}
