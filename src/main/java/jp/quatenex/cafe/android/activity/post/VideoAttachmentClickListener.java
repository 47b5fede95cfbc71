/*
 * Maps a tap on a video cell to its attachment in videoController and forwards it to the activity;
 * positions with no attachment or no media are ignored.
 */
package jp.quatenex.cafe.android.activity.post;

import jp.quatenex.cafe.android.api.model.post.MediaAttachmentModel;
import jp.quatenex.cafe.android.ui.CellClickListener;

final class VideoAttachmentClickListener implements CellClickListener {

	final WritePostActivity activity;

	VideoAttachmentClickListener(WritePostActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCellClick(int position) {
		MediaAttachmentModel attachment = activity.videoController.getAttachment(position);
		if (attachment != null && attachment.getMedia() != null) {
			activity.onClickAttachmentVideoView(attachment);
		}
	}

}
