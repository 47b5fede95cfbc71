/*
 * Maps a tap on a photo cell to its attachment in photoController and forwards it to the activity;
 * positions with no attachment or no media are ignored.
 */
package jp.quatenex.cafe.android.activity.post;

import jp.quatenex.cafe.android.api.model.post.MediaAttachmentModel;
import jp.quatenex.cafe.android.ui.CellClickListener;

final class ImageAttachmentClickListener implements CellClickListener {

	final WritePostActivity activity;

	ImageAttachmentClickListener(WritePostActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCellClick(int position) {
		MediaAttachmentModel attachment = activity.photoController.getAttachment(position);
		if (attachment != null && attachment.getMedia() != null) {
			activity.onClickAttachmentImageView(attachment);
		}
	}

}
