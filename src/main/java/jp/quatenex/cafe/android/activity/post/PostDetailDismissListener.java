/*
 * When the failed-mention error dialog closes, refreshes the activity's post item and rebuilds its
 * views, the same step PostDetailTask takes directly when no mention failed.
 */
package jp.quatenex.cafe.android.activity.post;

import android.content.DialogInterface;

final class PostDetailDismissListener implements DialogInterface.OnDismissListener {
	final PostDetailTask postDetailTask;

	PostDetailDismissListener(PostDetailTask task) {
		this.postDetailTask = task;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		this.postDetailTask.activity.postItem.refresh();
		this.postDetailTask.activity.initViews();
	}
}
