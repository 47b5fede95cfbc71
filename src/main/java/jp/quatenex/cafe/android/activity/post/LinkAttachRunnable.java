/*
 * Runs on the UI thread to append one link attachment to the activity's link controller and scroll
 * the link list to the bottom so the new entry is in view.
 */
package jp.quatenex.cafe.android.activity.post;

import jp.quatenex.cafe.android.api.model.post.MediaAttachmentModel;

final class LinkAttachRunnable implements Runnable {

	final AttachmentLoadTask task;
	final MediaAttachmentModel attachment;

	LinkAttachRunnable(AttachmentLoadTask task, MediaAttachmentModel attachment) {
		this.task = task;
		this.attachment = attachment;
	}

	@Override
	public final void run() {
		task.activity.linkController.addAttachment(attachment);
		task.activity.linkScroll.setSelectionToBottom();
	}

}
