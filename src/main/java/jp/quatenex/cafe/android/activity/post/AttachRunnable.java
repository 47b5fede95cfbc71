/*
 * Carries one prepared media attachment and its slot index to the UI thread, where run adds it to
 * the activity through addMediaAttachment, using the media's own type.
 */
package jp.quatenex.cafe.android.activity.post;

import jp.quatenex.cafe.android.api.model.post.MediaAttachmentModel;
import jp.quatenex.cafe.android.util.CafeLog;

final class AttachRunnable implements Runnable {

	final WritePostActivity activity;
	final int index;
	final MediaAttachmentModel attachment;

	public AttachRunnable(WritePostActivity context, int index, MediaAttachmentModel attachment) {
		activity = context;
		// Building the log text dereferences the attachment's media, so an attachment without
		// media fails here, at construction, rather than later in run.
		CafeLog.debug((new StringBuilder("AttachRunnable() [")).append(index).append("] ").append("for").append(" ").append(attachment.getMedia().getType().name()).toString());
		this.index = index;
		this.attachment = attachment;
	}

	@Override
	public final void run() {
		CafeLog.debug((new StringBuilder("AttachRunnable.run() [")).append(index).append("] ").append("for").append(" ").append(attachment.getMedia().getType().name()).toString());
		// The index counts within one media type only, as assigned by the caller.
		activity.addMediaAttachment(index, attachment, attachment.getMedia().getType());
	}

}
