/*
 * Attachment adapter for video items. Each item view is inflated from the video thumbnail layout
 * with an AttachmentViewHolder stored in its tag, and updating an item binds the holder and shows
 * the model's bitmap.
 */
package jp.quatenex.cafe.android.ui;

import android.content.Context;
import android.view.View;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.api.model.post.MediaAttachmentModel;
import jp.quatenex.cafe.android.view.OrderableHorizontalScrollView;

public final class VideoAttachAdapter extends AttachmentAdapter {

    public VideoAttachAdapter(Context context, OrderableHorizontalScrollView view) {
        super(context, view);
    }

    @Override
    protected final View createItemView() {
        View v = View.inflate(context, R.layout.list_item_video_attach_thumbnail, null);
        AttachmentViewHolder viewHolder = new AttachmentViewHolder(v);
        v.setTag(viewHolder);
        return v;
    }

    @Override
    protected final void updateItemView(final int type, final int index, MediaAttachmentModel model, View v) {
        // Relies on createItemView having stored the holder as the tag; any other view would fail
        // this cast.
        AttachmentViewHolder viewHolder = (AttachmentViewHolder)v.getTag();
        bindViewHolder(type, viewHolder);

        viewHolder.getCellView().getImageView().setImageBitmap(model.getBitmap());
    }
}
