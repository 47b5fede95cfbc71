/*
 * Maps a tap on a link cell to its attachment in linkController and forwards it to the activity;
 * positions with no attachment or no link are ignored.
 */
package jp.quatenex.cafe.android.activity.post;

import jp.quatenex.cafe.android.api.model.post.MediaAttachmentModel;
import jp.quatenex.cafe.android.ui.CellClickListener;

final class LinkAttachmentClickListener implements CellClickListener {

	final WritePostActivity activity;

	LinkAttachmentClickListener(WritePostActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCellClick(int position) {
		MediaAttachmentModel attachment = activity.linkController.getAttachment(position);
		if (attachment != null && attachment.getLink() != null) {
			activity.onClickAttachmentLinkView(attachment);
		}
	}

}
