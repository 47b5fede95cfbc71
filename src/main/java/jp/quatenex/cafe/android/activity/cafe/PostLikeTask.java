/*
 * Calls hasLiked when like is true and hasRead when it is false, then mirrors the change in the
 * post model and refreshes the list adapter. The like button passed in is made clickable again
 * after success or error. Two status codes are handled like success and also update the local
 * state; other errors go to the base handling.
 */
package jp.quatenex.cafe.android.activity.cafe;

import android.content.Context;
import android.view.View;

import java.util.LinkedList;

import jp.quatenex.android.common.exception.HttpStatusException;
import jp.quatenex.cafe.android.api.model.post.PostItemModel;
import jp.quatenex.cafe.android.api.model.user.MyInfoModel;
import jp.quatenex.cafe.android.api.model.user.UserModel;
import jp.quatenex.cafe.android.api.post.PostApi;
import jp.quatenex.cafe.android.api.post.PostApiClient;
import jp.quatenex.cafe.android.enums.ErrorCode;
import jp.quatenex.cafe.android.helper.AbstractTask;
import jp.quatenex.cafe.android.util.UserPreferences;

final class PostLikeTask extends AbstractTask {
    final CafePostListActivity activity;
    private Context context;
    private boolean like;
    private View likeButton;
    private PostItemModel post;
    private boolean result;

    public PostLikeTask(CafePostListActivity activity, Context context, PostItemModel post, boolean like, View likeButton) {
        super();
        this.activity = activity;
        this.context = context;
        this.post = post;
        this.like = like;
        this.likeButton = likeButton;
    }

    @Override
    public final boolean executeExceptionSafely() {
        PostApi postApi = new PostApiClient();
        // The cafe id comes from the post's board, so the post must carry a board and a cafe.
        if(like)
            result = postApi.hasLiked(post.getBoard().getCafe().getId(), post.getPostId());
        else
            result = postApi.hasRead(post.getBoard().getCafe().getId(), post.getPostId());
        return result;
    }

    @Override
    public final void onSucceeded() {
        if(result)
            updateLikeList();
        likeButton.setClickable(true);
    }

    @Override
    public final void onError(Context context, Exception exception, String message) {
        likeButton.setClickable(true);
        if(exception instanceof HttpStatusException)
        {
            HttpStatusException httpException = (HttpStatusException)exception;
            // These two codes skip the base error handling and update the local state as if the
            // request had succeeded.
            if(httpException.statusCode != ErrorCode.LIKE_NOT_EXIST.getCode() && httpException.statusCode != ErrorCode.LIKE_ALREADY_LIKED.getCode())
                super.onError(context, exception, message);
            else
                updateLikeList();
        } else
        {
            super.onError(context, exception, message);
        }
    }

    // Applies the like state locally to the post and refreshes the list
    private void updateLikeList() {
        int i;
        // The stored user info supplies the hash that identifies the current user in likeUsers.
        MyInfoModel myInfo = UserPreferences.loadMyInfo(context);
        if(like) {
            post.setLiked(true);
            LinkedList<UserModel> likeUsers = post.getLikeUsers();
            int count = likeUsers.size();
            boolean alreadyLiked = false;
            // Linear scan by user hash; a match means the user is already listed, so neither the
            // list nor the count changes.
            for(i = 0; i < count; i++)
                if(likeUsers.get(i).getUserHash().equals(myInfo.getUserHash())) {
                    alreadyLiked = true;
                    break;
                }

            if(!alreadyLiked) {
                // The user is added at the front and the count rises by one, so 4 likes become 5.
                post.getLikeUsers().addFirst(UserModel.fromMyInfo(myInfo));
                post.setLikeCount(post.getLikeCount() + 1);
            }
        } else {
            post.setLiked(false);
            LinkedList<UserModel> likeUsers = post.getLikeUsers();
            int count = likeUsers.size();
            // Only the first entry with the user's hash is removed and the count drops by one;
            // with no match neither changes, though liked is still set to false.
            for(i = 0; i < count; i++) {
                String userHash = likeUsers.get(i).getUserHash();
                if(!myInfo.getUserHash().equals(userHash))
                    continue;
                post.getLikeUsers().remove(i);
                post.setLikeCount(post.getLikeCount() - 1);
                break;
            }
        }
        activity.postListAdapter.notifyDataSetChanged();
    }
}
