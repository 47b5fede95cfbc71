package jp.quatenex.cafe.android.activity.post;

import jp.quatenex.android.common.async.TaskListener;
import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.api.post.PostApiClient;
import jp.quatenex.cafe.android.helper.ErrorHandler2;

public final class PostDetailDeleteTask implements TaskListener {
	final PostDetailActivity activity;

	public PostDetailDeleteTask(PostDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean executeExceptionSafely() {
		// The API's boolean decides the outcome: true shows the "done" message, false shows the
		// temporary-error notice.
		return new PostApiClient().canDelete(this.activity.cafeItem.getId(),this.activity.postId);
	}

	@Override
	public void onException(Exception e, String message) {
		ErrorHandler2.showException(this.activity, e);
	}

	@Override
	public void onFailed() {
		ErrorHandler2.showTemporaryError();
	}

	@Override
	public void onSucceeded() {
		ErrorHandler2.showMessage(R.string.done);
	}
}
