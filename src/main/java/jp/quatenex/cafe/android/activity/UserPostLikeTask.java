/*
 * Background like or unlike request for a post in the user-posts cafe list, followed by an
 * in-memory update of that post's like state. executeExceptionSafely calls the post API with the
 * post's cafe id and post id. On success, or on the LIKE_NOT_EXIST or LIKE_ALREADY_LIKED status
 * codes, updateLikeList adjusts the liked flag, the like users and the count, then notifies the
 * adapter returned by the activity's loadData. Both onSucceeded and onError make likeButton
 * clickable again.
 */
package jp.quatenex.cafe.android.activity;

import android.content.Context;
import android.view.View;

import java.util.LinkedList;

import jp.quatenex.android.common.exception.HttpStatusException;
import jp.quatenex.cafe.android.api.post.PostApi;
import jp.quatenex.cafe.android.api.post.PostApiClient;
import jp.quatenex.cafe.android.api.model.post.PostItemModel;
import jp.quatenex.cafe.android.api.model.user.MyInfoModel;
import jp.quatenex.cafe.android.api.model.user.UserModel;
import jp.quatenex.cafe.android.enums.ErrorCode;
import jp.quatenex.cafe.android.helper.AbstractTask;
import jp.quatenex.cafe.android.util.UserPreferences;

final class UserPostLikeTask extends AbstractTask {
    final AbstractCafeListWithUserPostsActivity activity;
    private PostItemModel post;
    private boolean like;
    private boolean success;
    private View likeButton;
    private Context context;
    /**
     * Constructor.
     */
    public UserPostLikeTask(AbstractCafeListWithUserPostsActivity activity, Context context, PostItemModel post,
            boolean isLikeButton, View likeButton) {
        this.activity = activity;
    	this.context = context;
        this.post = post;
        like = isLikeButton;
        this.likeButton = likeButton;
    }

    @Override
    public final boolean executeExceptionSafely() {
        // A true like flag calls hasLiked and a false one calls hasRead; the result is kept in
        // success for onSucceeded to check.
        PostApi api = new PostApiClient();
        if (like) {
            success = api.hasLiked(post.getBoard().getCafe().getId(), post.getPostId());
        } else {
            success = api.hasRead(post.getBoard().getCafe().getId(), post.getPostId());
        }
        return success;
    }

    @Override
    public final void onSucceeded() {
        if (success) {
            updateLikeList();
        }
        likeButton.setClickable(true);
    }

    @Override
    public final void onError(Context context, Exception exception, String errorMessage) {
        likeButton.setClickable(true);
        // These two status codes are treated as a success, so the local like state is still
        // updated; every other error goes to the default handling.
        if (exception instanceof HttpStatusException) {
            HttpStatusException httpException = (HttpStatusException) exception;
            if (httpException.statusCode == ErrorCode.LIKE_NOT_EXIST.getCode()
                    || httpException.statusCode == ErrorCode.LIKE_ALREADY_LIKED.getCode()) {
                updateLikeList();
            } else {
                super.onError(context, exception, errorMessage);
            }
        } else {
            super.onError(context, exception, errorMessage);
        }
    }

    /**
     * Loads the signed-in user from preferences and compares like users by user hash.
     */
    private void updateLikeList() {
        MyInfoModel user = UserPreferences.loadMyInfo(context);
        boolean exist = false;
        if (like) {
            post.setLiked(true);
            LinkedList<UserModel> users = post.getLikeUsers();
            // Adds the user at the front only if no entry has the same hash, so a repeated like
            // leaves the list and count unchanged; e.g. a count of 7 becomes 8 once.
            for (int i = 0, size = users.size(); i < size; i++) {
                UserModel hash = users.get(i);
                if (hash.getUserHash().equals(user.getUserHash())) {
                    exist = true;
                    break;
                }
            }
            if (!exist) {
                post.getLikeUsers().addFirst(UserModel.fromMyInfo(user));
                post.setLikeCount(post.getLikeCount() + 1);
            }
        } else {
            post.setLiked(false);
            LinkedList<UserModel> users = post.getLikeUsers();
            // Drops the first entry with the user's hash and lowers the count by one; with no
            // match the count is kept, while liked is still set to false.
            for (int i = 0, size = users.size(); i < size; i++) {
                UserModel hash = users.get(i);
                if (user.getUserHash().equals(hash.getUserHash())) {
                    post.getLikeUsers().remove(i);
                    post.setLikeCount(post.getLikeCount() - 1);
                    break;
                }
            }
        }
        // Notifies the adapter that loadData returns, so the list redraws the changed post.
        activity.loadData().notifyDataSetChanged();
    }
}
