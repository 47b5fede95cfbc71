/*
 * Builds the base post request, adds the activity's current attachments, submits it as a new post,
 * and on success calls saveDraftAsync and then finishes the activity.
 */
package jp.quatenex.cafe.android.activity.post;

final class PostSaveTask extends PostSubmitTask {

	PostSaveTask(WritePostActivity context) {
		super(context);
	}

	@Override
	public final boolean executeExceptionSafely() {
		boolean executed = super.executeExceptionSafely();
		activity.setAttachment(postRequest);
		postItem = apiClient.getPostFromModel(postRequest);
		return executed;
	}

	@Override
	public final void onSucceeded() {
		super.onSucceeded();
		if (isSucceeded()) {
			activity.saveDraftAsync();
			activity.finish();
		}
	}

}
