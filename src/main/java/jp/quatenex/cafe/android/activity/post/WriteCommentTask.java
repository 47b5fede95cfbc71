/*
 * Flows through AbstractTask: executeExceptionSafely builds and sends the comment, keeping the
 * reply in commentItem, and its result leads to onSucceeded or onFailed. onSucceeded hands the
 * reply and the failed summon user IDs back through the activity's own intent. onFailed separates
 * duplicated-user replies from other failures. onFinished re-enables the write button after either
 * path.
 */
package jp.quatenex.cafe.android.activity.post;

import android.os.Parcelable;

import jp.quatenex.cafe.android.api.post.PostApi;
import jp.quatenex.cafe.android.api.post.PostApiClient;
import jp.quatenex.cafe.android.api.model.post.CommentItemModel;
import jp.quatenex.cafe.android.api.model.post.CommentWriteModel;
import jp.quatenex.cafe.android.helper.AbstractTask;
import jp.quatenex.cafe.android.helper.ErrorDisplay;

/**
 * Sends a comment built from the screen and returns it under "comment", together with failed user
 * IDs, to the caller (PostDetailActivity, request code 1).
 */
final class WriteCommentTask extends AbstractTask {

    final WriteCommentActivity activity;
    PostApi apiClient;
    CommentItemModel commentItem;

    WriteCommentTask(WriteCommentActivity context) {
        super();
        activity = context;
    }

    @Override
    public final boolean executeExceptionSafely() {
        CommentWriteModel commentWriteModel = new CommentWriteModel();
        commentWriteModel.setId(activity.cafeItem.getId());
        commentWriteModel.setPostId(activity.postId);
        commentWriteModel.setText(activity.contentEditText.getText().toString());
        // loadData supplies the checked user IDs, and setAttachment then adds whatever attachment
        // the screen holds to the same model.
        commentWriteModel.setCheckedUserIds(activity.loadData());
        activity.setAttachment(commentWriteModel);

        apiClient = new PostApiClient();
        commentItem = apiClient.getComment(commentWriteModel);

        // A null or empty reply counts as failure, so onSucceeded can read commentItem without a
        // null check.
        return commentItem != null && !commentItem.isEmpty2();
    }

    @Override
    public final void onSucceeded() {
        int usercount = commentItem.getSummonResult().getFailUsers().size();
        // Two failed users give a two-element array of their user IDs; no failures give an empty
        // array, not null.
        String failUsers[] = new String[usercount];
        for (int i = 0; i < usercount; i++) {
            failUsers[i] = commentItem.getSummonResult().getFailUsers().get(i).getUserId();
        }

        activity.getIntent().putExtra("comment", (Parcelable) commentItem);
        activity.getIntent().putExtra("failUsers", failUsers);

        // -1 equals Activity.RESULT_OK, and the activity's own intent, now carrying both extras,
        // is returned as the result data.
        activity.setResult(-1, activity.getIntent());
        activity.finish();
        super.onSucceeded();
    }

    @Override
    public final void onFailed() {
        // A reply that names duplicated users hands them back to the screen and refreshes it,
        // rather than showing the generic temporary error.
        if (commentItem != null && commentItem.hasDuplicatedUsers()) {
            activity.setDuplicatedUsers(commentItem.getDuplicatedUsers());
            activity.updateLocale();
        } else {
            ErrorDisplay.showTemporaryError();
        }
        super.onFailed();
    }

    @Override
    public final void onFinished() {
        activity.writeButton.setEnabled(true);
    }
}
