/*
 * View holder for one photo cell rooted at a RelativeLayout. Each getter finds its child by id
 * once and caches it for later binds of the recycled cell. An id missing from the layout gives
 * null, and the lookup repeats on each call.
 */
package jp.quatenex.gallery.android.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import jp.quatenex.cafe.R;

/**
 * Holds the views of one photo cell (layout gallery_list_item_image).
 */
public class ImageViewWrapper {
    /**
     * Root of the cell; all the cached views are found inside it.
     */
    public final RelativeLayout base;
    private ImageView image;
    private View imageLayout;
    private ImageView selectImage;
    private View videoMarkImage;
    private View failLayout;

    public ImageViewWrapper(RelativeLayout base) {
        this.base = base;
    }

    public ImageView getImage() {
        if (image == null) {
            image = (ImageView) base.findViewById(R.id.image_view);
        }
        return image;
    }

    public View getImageLayout() {
        if (imageLayout == null) {
            imageLayout = base.findViewById(R.id.image_select_layout);
        }
        return imageLayout;
    }

    public ImageView getSelectImage() {
        if (selectImage == null) {
            selectImage = (ImageView) base.findViewById(R.id.image_select);
        }
        return selectImage;
    }

    public View getVideoMarkImage() {
        if (videoMarkImage == null) {
            videoMarkImage = base.findViewById(R.id.video_mark);
        }
        return videoMarkImage;
    }

    public View getFailLayout() {
        if (failLayout == null) {
            failLayout = base.findViewById(R.id.load_fail);
        }
        return failLayout;
    }
}
