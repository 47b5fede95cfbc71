/*
 * Delivers one media attachment loaded from a URI to the activity on the UI thread by passing it,
 * with its media type, to addLoadedMedia.
 */
package jp.quatenex.cafe.android.activity.post;

import jp.quatenex.cafe.android.api.model.post.MediaAttachmentModel;
import jp.quatenex.cafe.android.enums.CafeMediaType;

final class UriAttachRunnable implements Runnable {

	final UriLoadTask task;
	final CafeMediaType mediaType;
	final MediaAttachmentModel attachment;

	UriAttachRunnable(UriLoadTask task, CafeMediaType mediaType, MediaAttachmentModel attachment) {
		this.task = task;
		this.mediaType = mediaType;
		this.attachment = attachment;
	}

	@Override
	public final void run() {
		task.activity.addLoadedMedia(mediaType, attachment);
	}

}
