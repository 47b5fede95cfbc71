/*
 * Loads media attachments from content URIs instead of media models: images first, then videos,
 * each through MediaTask with a thumbnail model from the activity, posting every loaded attachment
 * to the UI thread. It passes no media or link lists to its parent, so only the inherited success
 * handling, which redraws attachments and opens the pane, is reused.
 */
package jp.quatenex.cafe.android.activity.post;

import android.net.Uri;

import java.util.List;

import jp.quatenex.cafe.android.api.upload.MediaTask;
import jp.quatenex.cafe.android.api.model.post.MediaAttachmentModel;
import jp.quatenex.cafe.android.enums.CafeMediaType;

final class UriLoadTask extends AttachmentLoadTask {

	private List<Uri> videoUris;
	private List<Uri> imageUris;

	public UriLoadTask(WritePostActivity context, boolean replaceExisting) {
		super(context, null, null, replaceExisting);
	}

	/**
	 * Types other than video and image are ignored; a second call for the same type replaces the
	 * earlier list.
	 */
	public final void setUris(List<Uri> uris, CafeMediaType mediaType) {
		if (mediaType == CafeMediaType.VIDEO)
			videoUris = uris;
		else if (mediaType == CafeMediaType.IMAGE)
			imageUris = uris;
	}

	@Override
	public final boolean executeExceptionSafely() {
		attachUris(CafeMediaType.IMAGE, imageUris);
		attachUris(CafeMediaType.VIDEO, videoUris);
		return true;
	}

	private void attachUris(CafeMediaType mediaType, List<Uri> list) {
		if (list != null && !list.isEmpty()) {
			for (Uri uri : list) {
				MediaAttachmentModel attachment = MediaTask.create(activity, mediaType).load(uri, activity.buildThumbnailModel(mediaType));
				// A null load result is dropped without any UI update.
				if (attachment != null)
					activity.runOnUiThread(new UriAttachRunnable(this, mediaType, attachment));
			}

		}
	}

}
