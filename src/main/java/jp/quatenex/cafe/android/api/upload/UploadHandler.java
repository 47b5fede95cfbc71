/*
 * Handler that restarts the upload manager's worker on any message, ignoring the message content,
 * on the thread of the looper it is bound to.
 */
package jp.quatenex.cafe.android.api.upload;

import android.os.Handler;
import android.os.Message;

final class UploadHandler extends Handler {

	final UploadManager manager;

	UploadHandler(UploadManager manager) {
		this.manager = manager;
	}

	@Override
	public final void handleMessage(Message msg) {
		manager.resumeWorker();
	}
}
