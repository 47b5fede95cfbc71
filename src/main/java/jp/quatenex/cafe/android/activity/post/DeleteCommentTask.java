/*
 * Delete task keyed by the id passed as commentId, which the base class holds in postId. Success
 * is the boolean that canEdit returns for the current cafe and that id. After success it looks up
 * the parent comment of the clicked row: a non-empty one triggers a reload around that comment,
 * and an empty one refreshes the whole screen.
 */
package jp.quatenex.cafe.android.activity.post;

import jp.quatenex.cafe.android.api.model.post.CommentItemModel;
import jp.quatenex.cafe.android.api.post.PostApiClient;

final class DeleteCommentTask extends BaseDeleteTask {

    public DeleteCommentTask(final PostDetailActivity activity, final long commentId, final int position, final boolean isOwnComment,
                             final int commentIndex) {
        super(activity, commentId, position, isOwnComment, commentIndex);
    }

    @Override
    protected final boolean sendRequest() {
        return new PostApiClient().canEdit(activity.postItem.getBoard().getCafe().getId(), postId);
    }

    @Override
    public final void onSucceeded() {
        final CommentItemModel comment = activity.adapter.findParentComment(position);
        if (!comment.isEmpty2()) {
            notifyDeleted(comment.getId(), postId);
        } else {
            activity.onRefresh();
        }
    }
}
