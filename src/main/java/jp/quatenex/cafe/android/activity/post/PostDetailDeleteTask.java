/*
 * Task callbacks for deleting a post: the background step calls the post API's canDelete with the
 * cafe id and post id, and its boolean is the task's outcome. The callbacks then show a done
 * message, a temporary error, or the exception through ErrorDisplay.
 */
package jp.quatenex.cafe.android.activity.post;

import jp.quatenex.android.common.async.TaskListener;
import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.api.post.PostApiClient;
import jp.quatenex.cafe.android.helper.ErrorDisplay;

public final class PostDetailDeleteTask implements TaskListener {
	final PostDetailActivity activity;

	public PostDetailDeleteTask(PostDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean executeExceptionSafely() {
		return new PostApiClient().canDelete(this.activity.cafeItem.getId(),this.activity.postId);
	}

	@Override
	public void onException(Exception e, String message) {
		ErrorDisplay.showException(this.activity, e);
	}

	@Override
	public void onFailed() {
		ErrorDisplay.showTemporaryError();
	}

	@Override
	public void onSucceeded() {
		ErrorDisplay.showMessage(R.string.done);
	}
}
