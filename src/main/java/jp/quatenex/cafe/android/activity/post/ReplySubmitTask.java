/*
 * Sends a reply to a comment and returns the created reply to the caller. executeExceptionSafely
 * gathers the activity's cafe, post, parent comment, text, selected users and attachments into a
 * ReplyWriteModel and submits it, reporting success only for a non-null, non-empty reply. On
 * success the reply and the ids of users that could not be summoned go into the activity's intent
 * as an OK result and the activity finishes. On failure duplicated users are handed back to the
 * activity; any other failure shows a temporary error.
 */
package jp.quatenex.cafe.android.activity.post;

import android.os.Parcelable;

import jp.quatenex.cafe.android.api.post.PostApi;
import jp.quatenex.cafe.android.api.post.PostApiClient;
import jp.quatenex.cafe.android.api.model.post.ReplyItemModel;
import jp.quatenex.cafe.android.api.model.post.ReplyWriteModel;
import jp.quatenex.cafe.android.helper.AbstractTask;
import jp.quatenex.cafe.android.helper.ErrorDisplay;

final class ReplySubmitTask extends AbstractTask {

	final WriteReplyActivity activity;
    PostApi apiClient;
    ReplyItemModel replyItem;

    ReplySubmitTask(WriteReplyActivity context) {
        super();
        activity = context;
    }

    @Override
    public final boolean executeExceptionSafely() {	
        ReplyWriteModel replyWriteModel = new ReplyWriteModel();
        replyWriteModel.setId(activity.cafeItem.getId());
        replyWriteModel.setParentCommentId(activity.replyId);
        replyWriteModel.setPostId(activity.postId);
        replyWriteModel.setText(activity.contentEditText.getText().toString());
        replyWriteModel.setCheckedUserIds(activity.loadData());
        activity.setAttachment(replyWriteModel);
        
        apiClient = new PostApiClient();
        replyItem = apiClient.getReply(replyWriteModel);
        
        return replyItem != null && !replyItem.isEmpty2();
    }

    @Override
    public final void onSucceeded() {
		// e.g. three failed users give a three-element array of their ids, in list order.
		int usercount = replyItem.getSummonResult().getFailUsers().size();
		String failUsers[] = new String[usercount];
		for(int i=0; i<usercount; i++){
			failUsers[i] = replyItem.getSummonResult().getFailUsers().get(i).getUserId();
		}
    	
        activity.getIntent().putExtra("reply", (Parcelable) replyItem);
		activity.getIntent().putExtra("failUsers", failUsers);
		
		// -1 is Activity.RESULT_OK.
		activity.setResult(-1, activity.getIntent());
        activity.finish();
        super.onSucceeded();
    }

    @Override
    public final void onFailed() {
        // replyItem is null when the request itself produced no reply, which falls through to the
        // temporary error.
        if (replyItem != null && replyItem.hasDuplicatedUsers()) {
            activity.setDuplicatedUsers(replyItem.getDuplicatedUsers());
            activity.updateLocale();
        }
        else {
            ErrorDisplay.showTemporaryError();
        }
        super.onFailed();
    }

    @Override
    public final void onFinished() {
        // Re-enables the write button.
        activity.writeButton.setEnabled(true);
    }

}
