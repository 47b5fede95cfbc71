package jp.quatenex.cafe.android.activity.cafe;

import android.content.Context;
import android.view.View;

import java.util.LinkedList;

import jp.quatenex.android.common.exception.HttpStatusException;
import jp.quatenex.cafe.android.api.model.post.PostItemModel;
import jp.quatenex.cafe.android.api.model.user.MyInfoModel;
import jp.quatenex.cafe.android.api.model.user.UserModel;
import jp.quatenex.cafe.android.api.post.PostApi;
import jp.quatenex.cafe.android.api.post.PostApi2;
import jp.quatenex.cafe.android.enums.ErrorCode;
import jp.quatenex.cafe.android.helper.AbstractTask;
import jp.quatenex.cafe.android.util.UserPreferences;

/**
 * Likes or unlikes a post on the server, then mirrors the change in the local post model so the
 * list updates without a reload.
 */
final class PostLikeTask extends AbstractTask {
    final CafePostListActivity activity;
    private Context context;
    private boolean like;
    private View likeButton;
    private PostItemModel post;
    private boolean result;

    public PostLikeTask(CafePostListActivity cafepostlistactivity, Context context1, PostItemModel postitemmodel, boolean flag, View view) {
        super();
        activity = cafepostlistactivity;
        context = context1;
        post = postitemmodel;
        like = flag;
        likeButton = view;
    }

    @Override
    public final boolean executeExceptionSafely() {
        PostApi postapi = new PostApi2();
        // The cafe id is read through post.getBoard().getCafe(), so the post must carry its board
        // and cafe.
        if(like)
            result = postapi.hasLiked(post.getBoard().getCafe().getId(), post.getPostId());
        else
            result = postapi.hasRead(post.getBoard().getCafe().getId(), post.getPostId());
        return result;
    }

    @Override
    public final void onSucceeded() {
        // A false result from the API leaves the local model untouched. The button is made
        // clickable again in either case.
        if(result)
            updateLikeList();
        likeButton.setClickable(true);
    }

    @Override
    public final void onError(Context context1, Exception exception, String s) {
        likeButton.setClickable(true);
        if(exception instanceof HttpStatusException)
        {
            HttpStatusException httpstatusexception = (HttpStatusException)exception;
            // If the server reports the like as already there or already gone, it holds the wanted
            // state already. The local model is brought in line and no error is shown.
            if(httpstatusexception.statusCode != ErrorCode.LIKE_NOT_EXIST.getCode() && httpstatusexception.statusCode != ErrorCode.LIKE_ALREADY_LIKED.getCode())
                super.onError(context1, exception, s);
            else
                updateLikeList();
        } else
        {
            super.onError(context1, exception, s);
        }
    }

    // Applies the like state locally to the post and refreshes the list
    private void updateLikeList() {
        int i;
        MyInfoModel myinfomodel = UserPreferences.loadMyInfo(context);
        // When liking, the current user is added at the front only if not already listed, so the
        // count rises at most once per user.
        if(like) {
            post.setLiked(true);
            LinkedList<UserModel> linkedlist = post.getLikeUsers();
            int j = linkedlist.size();
            boolean flag = false;
            for(i = 0; i < j; i++)
                if(linkedlist.get(i).getUserHash().equals(myinfomodel.getUserHash())) {
                    flag = true;
                    break;
                }

            if(!flag) {
                post.getLikeUsers().addFirst(UserModel.fromMyInfo(myinfomodel));
                post.setLikeCount(post.getLikeCount() + 1);
            }
        } else {
            // When unliking, only the first entry with the user's hash is removed and the count
            // drops by one. If none matches, only the liked flag changes.
            post.setLiked(false);
            LinkedList<UserModel> linkedlist1 = post.getLikeUsers();
            int k = linkedlist1.size();
            for(i = 0; i < k; i++) {
                String s = linkedlist1.get(i).getUserHash();
                if(!myinfomodel.getUserHash().equals(s))
                    continue;
                post.getLikeUsers().remove(i);
                post.setLikeCount(post.getLikeCount() - 1);
                break;
            }
        }
        activity.postListAdapter.notifyDataSetChanged();
    }
}
