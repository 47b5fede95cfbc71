/*
 * Extends the post row wrapper with one media block for search results, adding lazy getters for
 * the media container and for separate image and video sub-layouts. It inherits every post getter
 * and the same base view, so both sets of lookups search a single row.
 */
package jp.quatenex.cafe.android.view.listitem;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import jp.quatenex.cafe.R;

public class SearchPostViewWrapper extends PostViewWrapper {
    ImageView mediaImage;
    ImageView mediaVideo;
    RelativeLayout mediaLayout;
    RelativeLayout mediaImagelayout;
    RelativeLayout mediaVideolayout;

    public SearchPostViewWrapper(View base) {
        super(base);
    }

    public RelativeLayout getMediaLayout() {
        if(mediaLayout == null) {
            mediaLayout = (RelativeLayout)base.findViewById(R.id.media_layout);
        }
        return mediaLayout;
    }

    /**
     * Image and video both use the id download_imageview, so each is searched within its own
     * sub-layout. This call resolves media_image first and throws NullPointerException if that
     * layout is absent.
     */
    public ImageView getMediaImage() {
        if(mediaImage == null) {
            mediaImage = (ImageView)getMediaImageLayout().findViewById(R.id.download_imageview);
        }
        return mediaImage;
    }

    public ImageView getMediaVideo() {
        if(mediaVideo == null) {
            mediaVideo = (ImageView)getMediaVideoLayout().findViewById(R.id.download_imageview);
        }
        return mediaVideo;
    }

    public RelativeLayout getMediaImageLayout() {
        if(mediaImagelayout == null) {
            mediaImagelayout = (RelativeLayout)base.findViewById(R.id.media_image);
        }
        return mediaImagelayout;
    }

    public RelativeLayout getMediaVideoLayout() {
        if(mediaVideolayout == null) {
            mediaVideolayout = (RelativeLayout)base.findViewById(R.id.media_video);
        }
        return mediaVideolayout;
    }
}
