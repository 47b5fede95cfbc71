/*
 * Loads one post for the detail screen. The background step asks the post API for postId with the
 * given request and keeps the result in post; a null or empty post counts as failure. On success
 * the activity receives the post and its board name. If any summoned users failed, their ids are
 * listed in an error dialog and the view refresh waits until it is dismissed; otherwise the post
 * is refreshed and the views rebuilt at once.
 */
package jp.quatenex.cafe.android.activity.post;

import jp.quatenex.android.common.async.TaskListener;
import jp.quatenex.cafe.android.api.post.PostApi;
import jp.quatenex.cafe.android.api.post.PostApiClient;
import jp.quatenex.cafe.android.api.model.post.PostItemModel;
import jp.quatenex.cafe.android.api.model.post.PostWriteModel;
import jp.quatenex.cafe.android.helper.ErrorDisplay;

public final class PostDetailTask implements TaskListener {
	protected PostApi api;
	protected PostItemModel post;
	private PostWriteModel request;
	final PostDetailActivity activity;
	private long postId;

	@Override
	public boolean executeExceptionSafely() {
		post = api.getPostAt(request,postId);
	    return post!=null && !post.isEmpty2();
	}

	public PostDetailTask(PostDetailActivity activity, long postId,PostWriteModel request){
		this.activity = activity;
		this.api = new PostApiClient();
		this.request = request;
		this.postId = postId;
	}

	@Override
	public void onException(Exception e, String message) {
		ErrorDisplay.showException(this.activity, e);
	}

	@Override
	public void onFailed() {
		// Failure goes through the exception display with an IllegalStateException, so users see
		// the same error UI as for thrown errors.
		onException(new IllegalStateException(
				"Unexpected response"), "");
	}

	@Override
	public void onSucceeded() {
		if (post != null && !(post.isEmpty2())) {
			this.activity.postItem = this.post;
			this.activity.boardName = this.activity.postItem.getBoard().getName();
			int size = post.getSummonResult().getFailUsers().size();
			if (size > 0) {
				// Two failed users, for example, give a two-element array of their user ids in
				// list order.
				String[] logins = new String[size];
				for (int i = 0; i < size; i++) {
					logins[i] = post.getSummonResult().getFailUsers().get(i).getUserId();
				}
				this.activity.showErrorList(logins).setOnDismissListener(new PostDetailDismissListener(this));
			}else{
				this.activity.postItem.refresh();
				this.activity.initViews();
			}
		} else {
			this.onFailed();
		}
	}
}
