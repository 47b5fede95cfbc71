/*
 * Calls PostApiClient.isNotice for the current post's cafe and the given id. A true result removes
 * the post from the activity's cache and then closes the activity. A false result is turned into a
 * plain Exception and, like a thrown exception, only shows an error, leaving the screen open.
 */
package jp.quatenex.cafe.android.activity.post;

import jp.quatenex.android.common.async.TaskListener;
import jp.quatenex.cafe.android.api.post.PostApi;
import jp.quatenex.cafe.android.api.post.PostApiClient;
import jp.quatenex.cafe.android.helper.ErrorDisplay;

final class PostDeleteAsyncTask implements TaskListener {
    final PostDetailActivity activity;
    private PostApi postApi;
    private long postId;

    public PostDeleteAsyncTask(final PostDetailActivity postDetailActivity, final long id) {
        activity = postDetailActivity;
        postId = id;
    }

    @Override
    public final boolean executeExceptionSafely() {
        postApi = new PostApiClient();
        return postApi.isNotice(activity.postItem.getBoard().getCafe().getId(), postId);
    }

    @Override
    public final void onSucceeded() {
        activity.removePostFromCache();
        activity.finish();
    }

    @Override
    public final void onFailed() {
        onException(new Exception(), "");
    }

    @Override
    public final void onException(final Exception e, final String message) {
        ErrorDisplay.showException(activity, e);
    }
}
