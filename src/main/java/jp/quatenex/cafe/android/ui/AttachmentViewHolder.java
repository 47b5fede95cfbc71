/*
 * Wraps one attachment item view and looks up its child views by id lazily, keeping each one after
 * the first findViewById. The constructor fetches the cell and cancel views right away, while the
 * thumbnail layout is looked up only when first asked for. bindModel tags the cancel view with the
 * model it belongs to, and AttachmentAdapter.bindViewHolder fills the rest.
 */
package jp.quatenex.cafe.android.ui;

import android.view.View;
import android.widget.ImageView;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.api.model.post.MediaAttachmentModel;
import jp.quatenex.cafe.android.view.dragndrop.ImageCell;

public class AttachmentViewHolder {
	private ImageView cancelImageView;
	private int position;
	private View itemView;
	private ImageCell cellView;
	private View thumbnailLayout;

	public AttachmentViewHolder(View itemView) {
		this.itemView = itemView;
		this.cellView = getCellView();
		this.cancelImageView = getCancelImageView();
	}

	protected final View findView(int viewId) {
		return itemView.findViewById(viewId);
	}

	public final void bindModel(MediaAttachmentModel model) {
		cancelImageView.setTag(model);
	}

	public final ImageCell getCellView() {
		if (this.cellView == null) {
			this.cellView = (ImageCell) findView(R.id.imageCell);
		}
		return this.cellView;
	}

	public final ImageView getCancelImageView() {
		if (this.cancelImageView == null) {
			this.cancelImageView = (ImageView) findView(R.id.attachmentCancelImageView);
		}
		return this.cancelImageView;
	}

	public View getThumbnailLayout() {
		if (this.thumbnailLayout == null) {
			this.thumbnailLayout = findView(R.id.thumbnailLayout);
		}
		return this.thumbnailLayout;
	}

	public final void setPosition(int position) {
		this.position = position;
	}
}
