/*
 * Calls PostApiClient.hasRead for the current post's cafe and userId and, when it returns true,
 * undoes the user's like locally. The count drops by one, the liked flag is cleared and the user's
 * entry is taken off the like list. Both success and error make the like button clickable again,
 * but only success refreshes the like view.
 */
package jp.quatenex.cafe.android.activity.post;

import jp.quatenex.android.common.async.TaskListener;
import jp.quatenex.cafe.android.api.post.PostApi;
import jp.quatenex.cafe.android.api.post.PostApiClient;
import jp.quatenex.cafe.android.helper.ErrorDisplay;
import jp.quatenex.cafe.android.util.UserPreferences;

final class UnlikePostTask implements TaskListener {
    final PostDetailActivity activity;
    private long userId;
    private PostApi api;

    public UnlikePostTask(final PostDetailActivity activity, final long userId) {
        this.activity = activity;
        this.userId = userId;
    }

    @Override
    public final boolean executeExceptionSafely() {
        api = new PostApiClient();

        return api.hasRead(activity.postItem.getBoard().getCafe().getId(), userId);
    }

    @Override
    public final void onSucceeded() {
        if (activity.postItem != null) {
            activity.postItem.setLikeCount(activity.postItem.getLikeCount() - 1);

            activity.postItem.setLiked(false);

            // The current user is identified by the user hash saved in preferences.
            final String myUserHash = UserPreferences.loadMyInfo(activity).getUserHash();
            int myPosition = -1;

            // Find the last entry of the current user in the like list
            int i = 0;
            // Example: hashes [A, me, B, me] leave myPosition at 3, so only the later entry is
            // removed. With no match, myPosition stays -1 and nothing is removed.
            for (final int size = activity.postItem.getLikeUsers().size(); i < size; i++) {
                if (activity.postItem.getLikeUsers().get(i).getUserHash().equals(myUserHash)) {
                    myPosition = i;
                }
            }

            if (myPosition != -1) {
                activity.postItem.getLikeUsers().remove(myPosition);
            }
        }

        activity.likeButtonLayout.setClickable(true);
        activity.updateLikeView();
    }

    @Override
    public final void onFailed() {
        onException(new Exception(), "");
    }

    @Override
    public final void onException(final Exception e, final String message) {
        activity.likeButtonLayout.setClickable(true);
        ErrorDisplay.showException(activity, e);
    }
}
