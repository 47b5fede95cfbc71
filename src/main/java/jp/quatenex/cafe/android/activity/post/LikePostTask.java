/*
 * Calls PostApiClient.hasLiked with the current post's cafe id and userId and, when it returns
 * true, marks the post liked locally instead of reloading it. Adding the user to the like list
 * needs their own info, so it is loaded from preferences or, if absent, fetched with the login
 * token before the call. Both the success and the error paths make the like button clickable
 * again.
 */
package jp.quatenex.cafe.android.activity.post;

import jp.quatenex.android.common.async.TaskListener;
import jp.quatenex.cafe.android.api.model.user.MyInfoModel;
import jp.quatenex.cafe.android.api.model.user.UserModel;
import jp.quatenex.cafe.android.api.post.PostApi;
import jp.quatenex.cafe.android.api.post.PostApiClient;
import jp.quatenex.cafe.android.api.user.UserApiClient;
import jp.quatenex.cafe.android.helper.ErrorDisplay;
import jp.quatenex.cafe.android.util.UserPreferences;
import jp.quatenex.common.android.login.LoginManager;

final class LikePostTask implements TaskListener {
    final PostDetailActivity activity;
    private long userId;
    private boolean success;
    private MyInfoModel myInfo;
    private PostApi api;

    public LikePostTask(final PostDetailActivity activity, final long userId) {
        this.activity = activity;
        this.userId = userId;
    }

    @Override
    public final boolean executeExceptionSafely() {
        myInfo = UserPreferences.loadMyInfo(activity);
        if (myInfo == null) {
            myInfo = new UserApiClient().getMyInfo(LoginManager.getToken());
        }
        api = new PostApiClient();
        success = api.hasLiked(activity.postItem.getBoard().getCafe().getId(), userId);
        // Stored as well as returned, so onSucceeded can check it again.
        return success;
    }

    @Override
    public final void onSucceeded() {
        if (success && activity.postItem != null) {
            // Example: a count of 4 becomes 5, and the current user is placed first in the like
            // list.
            activity.postItem.setLikeCount(activity.postItem.getLikeCount() + 1);

            activity.postItem.setLiked(true);

            activity.postItem.getLikeUsers().addFirst(UserModel.fromMyInfo(myInfo));
        }

        activity.likeButtonLayout.setClickable(true);
        activity.updateLikeView();

        activity.scrollToLikeUsers();
    }

    @Override
    public final void onFailed() {
        onException(new Exception(), "");
    }

    @Override
    public final void onException(final Exception e, final String message) {
        // Re-enabled here too, since onFailed also ends here, so a failed call does not leave the
        // button unclickable.
        activity.likeButtonLayout.setClickable(true);
        ErrorDisplay.showException(activity, e);
    }
}
