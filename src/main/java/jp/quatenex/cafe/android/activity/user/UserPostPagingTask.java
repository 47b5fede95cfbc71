/*
 * Post list loader for one tab of the selected activity cafe in UserPostActivity. Every load mode
 * calls UserApi.getPostList with owner.userHash, the current activityCafe id and the tab type. The
 * modes differ only in the cursor: 0 for entire and header loads, the model's next cursor for
 * footer loads, and the sequence number of the item just before insertPosition for folded loads.
 * cafeClosed records whether the last run failed and is passed to showEmptyState in onComplete.
 */
package jp.quatenex.cafe.android.activity.user;

import android.content.Context;
import android.widget.BaseAdapter;

import jp.quatenex.android.common.exception.HttpStatusException;
import jp.quatenex.cafe.android.api.listloader.BasePostListLoader;
import jp.quatenex.cafe.android.api.listloader.PostLoadingType;
import jp.quatenex.cafe.android.api.model.post.PostListModel;
import jp.quatenex.cafe.android.api.user.UserApi;
import jp.quatenex.cafe.android.api.user.UserApiClient;
import jp.quatenex.cafe.android.enums.ActionTargetType;
import jp.quatenex.cafe.android.enums.ErrorCode;
import jp.quatenex.cafe.android.view.adapter.EmptyViewAdapter.EmptyType;

final class UserPostPagingTask extends BasePostListLoader {
    private final UserPostActivity owner;

    /**
     * Set to true by every failure or exception, whatever the cause, and back to false on success;
     * onComplete reads it.
     */
    boolean cafeClosed = false;
    UserApi api = new UserApiClient();
    ActionTargetType tabType;

    public UserPostPagingTask(UserPostActivity activity, Context context, PostLoadingType loadingType,
            PostListModel postListModel, BaseAdapter postListAdapter, int targetX, int targetY, ActionTargetType type) {
        super(context, loadingType, postListModel, postListAdapter, activity.refreshableListView, targetX, targetY,
                activity.activityCafeListener);
        this.owner = activity;
        this.tabType = type;
    }

    @Override
    public final PostListModel loadEntire() {
        return api
                .getPostList(owner.userHash, owner.activityCafe.getCafe().getId(), this.tabType, 0L);
    }

    @Override
    public final PostListModel loadHeader() {
        return api
                .getPostList(owner.userHash, owner.activityCafe.getCafe().getId(), this.tabType, 0L);
    }

    @Override
    public final PostListModel loadFooter() {
        return api.getPostList(owner.userHash, owner.activityCafe.getCafe().getId(), this.tabType,
                itemList.getNextCursor());
    }

    @Override
    public final PostListModel loadFolded() {
        return api.getPostList(owner.userHash, owner.activityCafe.getCafe().getId(), this.tabType,
                itemList.getItems().get(insertPosition - 1).getSequenceNo());
    }

    @Override
    public final void onException(Context context, Exception ex, String message) {
        cafeClosed = true;
        // CAFE_CLOSED shows the blind empty state and dismisses the dialog without the base error
        // handling. All other errors go to the base loader.
        if (ex instanceof HttpStatusException
                && ((HttpStatusException) ex).statusCode == ErrorCode.CAFE_CLOSED.getCode()) {
            owner.showEmptyState(EmptyType.CAFE_BLIND, null);
            owner.dismissDialog();
        } else {
            super.onException(context, ex, message);
        }
    }

    @Override
    public final void onFailed() {
        cafeClosed = true;
        super.onFailed();
    }

    @Override
    public final void onSucceeded() {
        cafeClosed = false;
        owner.dismissDialog();
        super.onSucceeded();
    }

    @Override
    public final void onComplete() {
        super.onComplete();
        // After the base completion, the current post list is stored in services under the
        // activity's list model name.
        services.putBean(owner.getListModelObjectName(), owner.getCurrentPostList());
        owner.refreshableListView.onRefreshCompleteEnd();
        // Footer loads keep the existing adapter, while every other loading type restores the list
        // adapter.
        if (this.loadingType != PostLoadingType.FOOTER_LOADING) {
            owner.restoreListAdapter();
        }

        owner.showEmptyState(cafeClosed);
        owner.dismissDialog();
    }
}
