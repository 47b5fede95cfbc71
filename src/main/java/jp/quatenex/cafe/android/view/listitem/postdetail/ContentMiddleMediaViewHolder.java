/*
 * Inflates a media row that holds both a video container and an image container. drawContent shows
 * exactly one of them, sized for the MediaModel. A video gets the full width and a fixed height,
 * scaled up on screens taller than 800 pixels. An image is limited to 870 in height and then
 * fitted with padding by ImageSizeUtils. Both kinds load through the "bigImageDownloader" bean,
 * and the image view is tagged with the list position.
 */
package jp.quatenex.cafe.android.view.listitem.postdetail;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import jp.quatenex.android.common.bean.BeanContainer;
import jp.quatenex.android.common.bean.BeanContainerImpl;
import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.api.model.MediaModel;
import jp.quatenex.cafe.android.enums.CafeMediaType;
import jp.quatenex.cafe.android.helper.ImageDownloadListener;
import jp.quatenex.cafe.android.util.ImageSizeUtils;
import jp.quatenex.common.android.image.BitmapLoader;
import jp.quatenex.common.android.image.url.ImageUrls;
import jp.quatenex.common.android.image.url.PhotoSize;

public class ContentMiddleMediaViewHolder {

    private final Activity activityContext;
    /**
     * Filled once from the default display in the constructor. Every later size in drawContent
     * uses these captured pixel values.
     */
    private final DisplayMetrics displayMetrics;

    private final BeanContainer container;
    private final View baseView;

    private RelativeLayout attachVideoView;
    private RelativeLayout attachImageView;

    /**
     * These values are used as pixels. The video height is scaled by heightPixels /
     * STANDARD_HDPI_HEIGHT.
     */
    final static int MAXIMUM_IMAGE_HEIGHT = 870;
    final static int MAXIMUM_VIDEO_HEIGHT = 291;
    final static int STANDARD_HDPI_HEIGHT = 800;

    public ContentMiddleMediaViewHolder(Activity activityContext) {
        this.activityContext = activityContext;
        this.displayMetrics = new DisplayMetrics();
        this.container = BeanContainerImpl.getInstance();

        LayoutInflater li = activityContext.getLayoutInflater();
        baseView = li.inflate(R.layout.list_item_post_detail_middle_media, null);

        attachVideoView = (RelativeLayout) baseView.findViewById(R.id.downloadImageViewVideo);
        attachImageView = (RelativeLayout) baseView.findViewById(R.id.downloadImageViewImage);
        activityContext.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
    }

    public void drawContent(MediaModel mediaModel, int position) {
        final float paddingDP = 14.75f;
        // The 14.75dp padding becomes pixels for the current screen density before it goes to
        // calcImageSize.
        final int paddingPx = ImageSizeUtils.dpToPx(activityContext, paddingDP);
        // Videos request the _568x960_v size and images the _568x960 size.
        final String url = ImageUrls.sizedUrl((mediaModel.getType() == CafeMediaType.VIDEO) ? PhotoSize._568x960_v : PhotoSize._568x960, mediaModel);
        ImageDownloadListener listener = container.getBean("bigImageDownloaderListener", ImageDownloadListener.class);
        // The shared listener bean is given this activity as its context on every bind.
        listener.setContext(activityContext);
        if (mediaModel.getType().equals(CafeMediaType.VIDEO)) {
            int usingHeight = 0;
            // Screens up to 800 pixels tall use 291 as it is. Taller screens scale it: for
            // heightPixels 1920, the ratio is 2.4 and 291 * 2.4 = 698.4, which rounds to 698.
            if (displayMetrics.heightPixels > 800) {
                // scale the video height relative to an HDPI screen height
                float ratio = displayMetrics.heightPixels / (float) STANDARD_HDPI_HEIGHT;
                usingHeight = Math.round(MAXIMUM_VIDEO_HEIGHT * ratio);
            } else {
                usingHeight = MAXIMUM_VIDEO_HEIGHT;
            }
            // The video fills the parent's width and only its height varies.
            attachVideoView.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    usingHeight));
            BitmapLoader bitmapLoader = (BitmapLoader) container.getBean("bigImageDownloader");
            bitmapLoader.load(url, (ImageView)attachVideoView.findViewById(R.id.downloadImageView) );
            ((ImageView)attachVideoView.findViewById(R.id.downloadImageView)).setTag(position);
            // Both containers are set on every bind, because a reused row may have shown the other
            // media type before.
            attachVideoView.setVisibility(View.VISIBLE);
            attachImageView.setVisibility(View.GONE);
        } else {
            int validMaxHeight = Math.min(mediaModel.getHeight(), MAXIMUM_IMAGE_HEIGHT);
            // The width and height, limited by MAXIMUM_IMAGE_HEIGHT, go to scaleToMaxHeight. Its
            // result is read as [width, height] and passed through calcImageSize with the padding
            // to give the layout size.
            int[] resolution = ImageSizeUtils.scaleToMaxHeight(mediaModel.getWidth(), mediaModel.getHeight(), MAXIMUM_IMAGE_HEIGHT);
            int[] calcImageSize = ImageSizeUtils.calcImageSize(resolution[0], resolution[1], paddingPx);

            attachImageView.setLayoutParams(new LinearLayout.LayoutParams(
                    calcImageSize[0], calcImageSize[1]));
            BitmapLoader bitmapLoader = (BitmapLoader) container.getBean("bigImageDownloader");
            bitmapLoader.load(url, getAttachImageView());
            // The tag is placed on the inner ImageView, not on the RelativeLayout that wraps it.
            getAttachImageView().setTag(position);
            attachVideoView.setVisibility(View.GONE);
            attachImageView.setVisibility(View.VISIBLE);
        }

    }

    public View getBaseView() {
        return baseView;
    }

    /**
     * Both getters look up the same id, each inside its own container, so the video and image
     * views stay separate.
     */
    public ImageView getAttachImageView() {
        return (ImageView) attachImageView.findViewById(R.id.downloadImageView);
    }

    public ImageView getAttachVideoView() {
        return (ImageView) attachVideoView.findViewById(R.id.downloadImageView);
    }
}
