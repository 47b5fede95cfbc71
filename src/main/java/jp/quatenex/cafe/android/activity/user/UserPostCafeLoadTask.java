/*
 * Reloads the currently selected activity cafe for UserPostActivity and decides what loads next.
 * The background step fetches the activity for owner.userHash and the selected cafe id. On
 * success, the fresh model replaces activityCafe at selectedIndex and the cafe band is redrawn.
 * onException handles two status codes. Afterwards onComplete either loads more posts, when
 * finishOnFailure is true, or only dismisses the dialog.
 */
package jp.quatenex.cafe.android.activity.user;

import android.content.Context;

import jp.quatenex.android.common.exception.HttpStatusException;
import jp.quatenex.cafe.android.api.model.cafe.ActivityCafeModel;
import jp.quatenex.cafe.android.api.user.UserApiClient;
import jp.quatenex.cafe.android.enums.ErrorCode;
import jp.quatenex.cafe.android.helper.AbstractTask;
import jp.quatenex.cafe.android.view.adapter.EmptyViewAdapter.EmptyType;

/**
 * cafe populate at front of list
 *
 */
final class UserPostCafeLoadTask extends AbstractTask {
    private final UserPostActivity owner;

    ActivityCafeModel cafeModel;
    /**
     * When true, onComplete goes on to loadMorePosts. The CAFE_CLOSED branch sets it to false, so
     * a closed cafe stops once the dialog is dismissed.
     */
    boolean finishOnFailure;

    public UserPostCafeLoadTask(UserPostActivity activity, boolean finishOnFailure) {
        super();
        this.owner = activity;

        this.finishOnFailure = finishOnFailure;
    }

    @Override
    public final boolean executeExceptionSafely() {
        UserApiClient userApiClient = new UserApiClient();
        // The cafe id is read from the current activityCafe, so activityCafe and its cafe must be
        // set before the task runs.
        cafeModel = userApiClient.getActivity(owner.userHash, owner.activityCafe.getCafe().getId());
        // cannot get the activity cafe
        return !cafeModel.isEmpty2();
    }

    @Override
    public final void onSucceeded() {
        // replace the cafe
        owner.activityCafe = cafeModel;
        owner.replaceActivityCafe(cafeModel, owner.selectedIndex);
        // update cafe band
        owner.updateCafeBand();
        super.onSucceeded();
    }

    @Override
    public final void onException(Context context, Exception ex, String message) {
        if (ex instanceof HttpStatusException) {
            HttpStatusException httpEx = (HttpStatusException) ex;
            // For status 240101, the cached cafe is kept but its comment, post and like counts are
            // reset. It is then written back at selectedIndex and the band is redrawn, just as on
            // success.
            if (httpEx.statusCode == 240101) {
                owner.activityCafe.resetCommentCount();
                owner.activityCafe.resetPostCount();
                owner.activityCafe.resetLikeCount();
                owner.replaceActivityCafe(owner.activityCafe, owner.selectedIndex);
                // update cafe band
                owner.updateCafeBand();
            } else if (httpEx.statusCode != 60105 && httpEx.statusCode == ErrorCode.CAFE_CLOSED.getCode()) {
                owner.showEmptyState(EmptyType.CAFE_BLIND, null);
                finishOnFailure = false;
            }
        }
        onComplete();
    }

    @Override
    public final void onComplete() {
        if (finishOnFailure) {
            // load more
            owner.loadMorePosts();
        } else {
            // only get the cafe, stop loading
            owner.dismissDialog();
        }
    }

}
