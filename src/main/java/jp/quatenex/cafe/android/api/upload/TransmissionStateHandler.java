/*
 * Receives the upload thread's messages and turns each into a single call on that thread's
 * listener. It reads owner.listener when each message is delivered, so a listener set or cleared
 * after posting is the one used. Progress comes in arg1/arg2 and the item in obj.
 */
package jp.quatenex.cafe.android.api.upload;

import android.os.Handler;
import android.os.Message;

import jp.quatenex.cafe.android.api.model.post.upload.UploadItemModel;
import jp.quatenex.cafe.android.util.CafeTextUtils;
import jp.quatenex.cafe.android.util.CafeLog;

final class TransmissionStateHandler extends Handler {

	final UploadThread owner;
	/**
	 * The no-argument Handler constructor binds to the looper of the constructing thread, which is
	 * the thread that builds UploadThread, not the worker.
	 */
	TransmissionStateHandler(UploadThread owner) { this.owner = owner; }
	
	@Override
	public final void handleMessage(Message msg) {
		// Without a listener, messages are dropped unlogged.
		if (owner.listener == null) // not listening
			return;

		TransmissionState s = TransmissionState.fromValue(msg.what);
		switch (s) {
		case TRANSMISSION_INITIATED:
			long size = msg.arg1;
			CafeLog.debug("[UPLOAD] INIT: " + size);
			if (owner.listener != null) {
				owner.listener.onItemDone((UploadItemModel)msg.obj);
			}
			break;
		case TRANSMISSION_PROGRESS:
			long progress = msg.arg1;
			long progressMax = msg.arg2;
			
			CafeLog.debug("[UPLOAD] PROGRESS: " + progress);
			if (owner.listener != null) {
				owner.listener.onProgress(progress, progressMax);
			}
			break;
			
		case TRANSMISSION_FINISHED:
			CafeLog.debug("[UPLOAD] FINISHED: true");
			if (owner.listener != null) {
				owner.listener.onUploadStarted();
			}
			break;
			
		case TRANSMISSION_FAILED:
			// The upload thread posts failures without an obj, so detail is null for those.
			String detail = (String)msg.obj;
			CafeLog.debug("[UPLOAD] FAILURE: " + (CafeTextUtils.isEmpty(detail) ? "" : detail));
			if (owner.listener != null) {
				owner.listener.onFinish();
			}
			break;
		default:
			// TRANSMISSION_READY and every unknown code reach here, since fromValue maps unknown
			// codes to READY.
			CafeLog.debug("[UPLOAD] Uncaught message: " + msg.what + " | " + msg.arg1 + ", " + msg.arg2 + " | " + msg.obj);
		}
	}
}
