/*
 * Submits the request built by PostSubmitTask as an edit of postId, and closes the activity
 * afterwards unless the response reported duplicated users.
 */
package jp.quatenex.cafe.android.activity.post;

final class EditPostTask extends PostSubmitTask {

	long postId;

	public EditPostTask(WritePostActivity context, long id) {
		super(context);
        postId = id;
	}

	@Override
	public final boolean executeExceptionSafely() {
		boolean executed = super.executeExceptionSafely();
		// This call must follow super, which fills postRequest.
		postItem = apiClient.getPostAt(postRequest, postId);
		return executed;
	}

	@Override
    public final void onSucceeded() {
        super.onSucceeded();
        if (isSucceeded())
            activity.finish();
    }

}
