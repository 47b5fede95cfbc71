/*
 * Sizes photo attachment rows for an OrderableHorizontalScrollView by overriding createItemView
 * and updateItemView of AttachmentAdapter. updateItemView scales the media's width and height to
 * an 85.33dp thumbnail size and shrinks it again if it would not fit the screen width less a
 * margin. It then sizes the cell and the image, sets the cell's original and entering size, and
 * adds a top margin. Very narrow images also get their cancel button shifted, and finally the
 * stored bitmap is shown.
 */
package jp.quatenex.cafe.android.ui;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.api.model.post.MediaAttachmentModel;
import jp.quatenex.cafe.android.util.ImageSizeUtils;
import jp.quatenex.cafe.android.view.OrderableHorizontalScrollView;

public final class PhotoAttachmentAdapter extends AttachmentAdapter {

    public PhotoAttachmentAdapter(Context context, OrderableHorizontalScrollView scrollView) {
        super(context, scrollView);
    }

    @Override
    protected View createItemView() {
        View layout = View.inflate(context, R.layout.list_item_photo_attach_thumbnail_write_post, null);
        AttachmentViewHolder holder = new AttachmentViewHolder(layout);
        layout.setTag(holder);
        return layout;
    }

    @Override
    protected void updateItemView(final int position, final int count, final MediaAttachmentModel media, View view) {
        AttachmentViewHolder holder = (AttachmentViewHolder) view.getTag();
        bindViewHolder(position, holder);

        // Image Resize
        int width = media.getMedia().getWidth();
        // Every dp value is converted to pixels and truncated by the int cast; at density 3,
        // 85.33dp gives 255px and 10.66dp gives 31px.
        int height = media.getMedia().getHeight();

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int originalThumbnailSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 85.33f, metrics);
        int imageMargin =  (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10.66f, metrics);
        int topMargin =  (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7.7f, metrics);
        int maximumSaturationToLimitOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 22f, metrics);

        // The result is read as width in size[0] and height in size[1].
        int[] size = ImageSizeUtils.scaleToSize(width, height, originalThumbnailSize);
        int screenWidth = metrics.widthPixels;
        int screenMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 29.04f, metrics);

        // At density 3 on a 1080px screen, the 29.04dp margin is 87px, leaving 993px; any width of
        // 993 or more is rescaled to that width.
        int availableWidth = screenWidth - screenMargin;
        if (size[0] >= availableWidth) {
            size = ImageSizeUtils.scaleToWidth(size[0], size[1], availableWidth);
        }

        // The cell is the image plus imageMargin in each direction: at density 3, a 255x255 image
        // gives a 286x286 cell.
        holder.getCellView().setLayoutParams(new RelativeLayout.LayoutParams(size[0] + imageMargin, size[1] + imageMargin));
        holder.getCellView().getImageView().setLayoutParams(new RelativeLayout.LayoutParams(size[0], size[1]));
        holder.getCellView().getImageView().setScaleType(ImageView.ScaleType.FIT_XY);
        // The cell width serves as both the original and the entering size.
        int originalSize = size[0] + imageMargin;
        holder.getCellView().setOriginalSize(originalSize);
        holder.getCellView().setEnteringSize(originalSize);

        // Copies the cell's current size into new params that add only a top margin of 7.7dp,
        // replacing the params set just above.
        MarginLayoutParams layoutParam = new MarginLayoutParams(holder.getCellView().getLayoutParams());
        layoutParam.setMargins(0, topMargin, 0, 0);
        holder.getCellView().setLayoutParams(new RelativeLayout.LayoutParams(layoutParam));

        //Move the cancel button for narrow images
        if (maximumSaturationToLimitOffset > size[0]) {
            // For an image narrower than 22dp, the cancel button's left margin becomes half the
            // image width, and its other margins are zero.
            layoutParam = new MarginLayoutParams(holder.getCancelImageView().getLayoutParams());
            layoutParam.setMargins(size[0]/2, 0, 0, 0);
            holder.getCancelImageView().setLayoutParams(new RelativeLayout.LayoutParams(layoutParam));
        }

        // Load Image
        holder.getCellView().getImageView().setImageBitmap(media.getBitmap());
    }

}
