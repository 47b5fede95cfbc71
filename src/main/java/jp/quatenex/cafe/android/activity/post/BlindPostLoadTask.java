/*
 * Loads a post by two ids and, when it is non-empty, switches the detail screen into a read-only
 * view of it. onSucceeded restores the saved view state, installs the post in the activity and
 * adapter, and turns off pull to refresh. It also hides the like, comment and more controls and
 * shows deleteBlindLayout. Failures and exceptions are left to AbstractTask's handlers.
 */
package jp.quatenex.cafe.android.activity.post;

import android.content.Context;
import android.view.View;

import jp.quatenex.cafe.android.api.model.post.PostItemModel;
import jp.quatenex.cafe.android.api.post.PostApiClient;
import jp.quatenex.cafe.android.helper.AbstractTask;
import jp.quatenex.cafe.android.util.CafeLog;

final class BlindPostLoadTask extends AbstractTask {
    final PostDetailActivity activity;
    private long postId;
    private long postIdAlt;
    private PostItemModel post;

    public BlindPostLoadTask(final PostDetailActivity activity, final long postId, final long postIdAlt) {
        this.activity = activity;
        this.postId = postId;
        this.postIdAlt = postIdAlt;
    }

    @Override
    public final boolean executeExceptionSafely() {
        post = new PostApiClient().getPost(postId, postIdAlt);
        // A null result or one whose isEmpty2 is true counts as failure.
        return post != null && !post.isEmpty2();
    }

    @Override
    public final void onSucceeded() {
        activity.restoreViewState();
        // The adapter is given the same object the activity now holds, then redrawn.
        activity.postItem = post;
        activity.adapter.setContent(activity.postItem);
        activity.adapter.notifyDataSetChanged();
        activity.refreshListView.setPullToRefreshEnabled(false);
        activity.likeButtonLayout.setVisibility(View.GONE);
        activity.commentButtonLayout.setVisibility(View.GONE);
        activity.moreImageView.setVisibility(View.GONE);
        activity.deleteBlindLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onFailed() {
        CafeLog.debug("blindPostItem api fail!!! : blindPostItem is null or empty.");
        super.handleFailure();
    }

    @Override
    public final void handleException(final Context context, final Exception e, final String message) {
        super.handleException(context, e, message);
    }

    @Override
    public final void handleFailure() {
        super.handleFailure();
    }
}
