/*
 * Delete task whose success is the boolean PostApiClient.isBlocked returns for the current cafe
 * and postId. Afterwards the activity reloads around the comment with that id, with origin 0.
 */
package jp.quatenex.cafe.android.activity.post;

import jp.quatenex.cafe.android.api.post.PostApiClient;

final class DeletePostTask extends BaseDeleteTask {

    public DeletePostTask(final PostDetailActivity activity, final long postId, final int position, final boolean isOwnComment,
                          final int commentIndex) {
        super(activity, postId, position, isOwnComment, commentIndex);
    }

    @Override
    protected final boolean sendRequest() {
        return new PostApiClient().isBlocked(activity.postItem.getBoard().getCafe().getId(), postId);
    }

    @Override
    public final void onSucceeded() {
        notifyDeleted(postId, 0L);
    }
}
