/*
 * Loads a cafe with its boards for the post list screen and then drives the screen from the
 * result. onSucceeded copies the cafe, its id and its boards into the activity, sets the favorite
 * and write-button state, loads notices, rebuilds the name, menu and join buttons, and then starts
 * or reuses a post list load. onError maps known HTTP status codes to their own screens and
 * otherwise hides the list and binds the error buttons.
 */
package jp.quatenex.cafe.android.activity.cafe;

import android.content.Context;
import android.view.View;

import java.util.Iterator;

import jp.quatenex.android.common.exception.HttpStatusException;
import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.api.model.board.BoardModel;
import jp.quatenex.cafe.android.api.model.cafe.CafeAndBoardListModel;
import jp.quatenex.cafe.android.api.cafe.CafeApi;
import jp.quatenex.cafe.android.api.cafe.CafeApiClient;
import jp.quatenex.cafe.android.enums.ActivityState;
import jp.quatenex.cafe.android.enums.BoardType;
import jp.quatenex.cafe.android.enums.CafeOpenType;
import jp.quatenex.cafe.android.enums.ErrorCode;
import jp.quatenex.cafe.android.enums.PostFilterType;
import jp.quatenex.cafe.android.helper.AbstractTask;
import jp.quatenex.common.android.safefilter.SafeFilterHelper;

final class CafeLoadTask extends AbstractTask {
    private CafeAndBoardListModel boardList;
    final CafePostListActivity activity;

    CafeLoadTask(CafePostListActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final boolean executeExceptionSafely() {
        CafeApi cafeApi = new CafeApiClient();
        if(activity.cafeId != 0L)
            boardList = cafeApi.getCafeAndBoards(activity.cafeId);
        else
        if(activity.cafeKey != null)
            boardList = cafeApi.getCafeAndBoardsByName(activity.cafeKey);
        // True only when the returned model reports itself non-empty.
        return !boardList.isEmpty();
    }

    @Override
    public final void onSucceeded() {
        activity.cafeItem = boardList.getCafe();
        activity.cafeItem.setBoards(boardList.getPostDefaultBoards());
        // cafeId is overwritten from the loaded cafe, so after a load by cafeKey the activity also
        // holds the numeric id.
        activity.cafeId = activity.cafeItem.getId();
        CafePostListActivity.applyFavoriteState(activity, activity.cafeItem.getPriorityType());
        // Boards are replaced only when at least two default boards come back. With fewer,
        // activity.boardList keeps its earlier value.
        if(boardList.getPostDefaultBoards().size() >= 2)
            activity.boardList = boardList.getPostDefaultBoards();
        // The write button is enabled only when the board from getPostDefaultBoard is non-empty.
        if(!boardList.getPostDefaultBoard().isEmpty())
            CafePostListActivity.enableWriteButton(activity);
        // Shows the notices of the first active notice board when listing new posts of all boards
        boolean noticeBoardFound = false;
        // Notices are searched only in the all-boards view with the NEWPOST filter; any other view
        // goes to the clearing branch below.
        if(activity.isAllBoards() && activity.filterType == PostFilterType.NEWPOST) {
            Iterator<BoardModel> iterator = boardList.getPostDefaultBoards().iterator();
            while(iterator.hasNext()) {
                BoardModel board = iterator.next();
                if(board.getConfiguration().getUseType() == BoardType.NOTICE && board.getConfiguration().getActivityType() == ActivityState.ACTIVITY) {
                    // The break keeps loadUser to a single call even when several notice boards
                    // are active.
                    CafePostListActivity.loadUser(activity, activity.cafeItem.getId(), board.getId());
                    noticeBoardFound = true;
                    break;
                }
            }
        }
        // Without an active notice board the notice area is cleared and hidden.
        if(!noticeBoardFound) {
            activity.cafeNoticeLayout.removeAllViews();
            activity.cafeNoticeLayout.setVisibility(View.GONE);
        }
        CafePostListActivity.applyCafeName(activity, activity.cafeItem);
        CafePostListActivity.buildSlideMenu(activity);
        CafePostListActivity.applyJoinButtons(activity, activity.cafeItem, activity.showWriteButton);
        // loadData runs before the post list decision below, whatever the cafe's open type.
        activity.loadData();
        // Posts load only for a public cafe, or for a private cafe the user has joined; && binds
        // tighter than ||. Other cafes go straight to showCafeContent.
        if(activity.cafeItem.getPublicType() == CafeOpenType.PUBLIC || activity.cafeItem.getPublicType() == CafeOpenType.PRIVATE && activity.cafeItem.isJoined())
            if(activity.isWritingPost) {
                // The progress view is shown only when no pull refresh is
                // already showing progress.
                if(!activity.postRefreshableView.isRefreshing())
                    activity.progressBar.setVisibility(View.VISIBLE);
                // A just-written post clears that state and requests with argument 0; the branch
                // below requests with 1 when a list, adapter and task already exist.
                CafePostListActivity.clearWritingPost(activity);
                CafePostListActivity.requestPostList(activity, 0);
            } else if(activity.postList != null && activity.postListAdapter != null && activity.postListTask != null) {
                if(!activity.postRefreshableView.isRefreshing())
                    activity.progressBar.setVisibility(View.VISIBLE);
                CafePostListActivity.requestPostList(activity, 1);
            } else {
                // With any of postList, postListAdapter or postListTask still null, reloadPosts is
                // used instead of requestPostList.
                activity.reloadPosts();
            }
        // showCafeContent runs for every cafe, after any post load has been started.
        CafePostListActivity.showCafeContent(activity);
    }

    @Override
    public final void onFailed() {
        // On failure the dialog and progress bar are removed and nothing else changes.
        activity.dismissDialog();
        activity.progressBar.setVisibility(View.GONE);
    }

    @Override
    public final void onError(Context context, Exception exception, String message) {
        activity.dismissDialog();
        activity.progressBar.setVisibility(View.GONE);
        // Four status codes each switch to their own screen and return early, skipping both the
        // base handling and the hiding below. Example: CAFE_CLOSED shows the closed cafe screen
        // and leaves the top bar visible.
        if(exception instanceof HttpStatusException) {
            HttpStatusException httpException = (HttpStatusException)exception;
            if(httpException.statusCode == ErrorCode.CAFE_NOT_EXIST.getCode()) {
                CafePostListActivity.showNotFound(activity);
                return;
            }
            if(httpException.statusCode == ErrorCode.AUTHORISATION_NO_READ_PRIVILEGES.getCode()) {
                CafePostListActivity.showEmptyList(activity);
                return;
            }
            if(httpException.statusCode == ErrorCode.MEMBERSHIP_NOT_A_MEMBER_90104.getCode()) {
                activity.showPrivateCafe();
                return;
            }
            if(httpException.statusCode == ErrorCode.CAFE_CLOSED.getCode()) {
                CafePostListActivity.showClosedCafe(activity);
                return;
            }
            super.onError(context, exception, message);
        } else {
            super.onError(context, exception, message);
        }
        // Reached for unhandled status codes and non-HTTP exceptions: after the base error
        // handling, the top bar, bottom area and post list are hidden and the fail view gets its
        // buttons.
        activity.topRootLayout.findViewById(R.id.cafePostListTopBar).setVisibility(View.GONE);
        activity.bottomLayout.setVisibility(View.GONE);
        activity.postListView.setVisibility(View.GONE);
        SafeFilterHelper.bindErrorButtons(activity, activity.failViewWrapper);
    }
}
