/*
 * Builds sized image URLs by mapping each ThumbnailSize, ProfileSize or PhotoSize constant to an
 * ImageSize and passing it to ImageUrlUtils, or by calling ImageSizeUtils. The spec's own path
 * token is not used, so the density-based getPath choice has no effect here.
 */
package jp.quatenex.common.android.image.url;

import jp.quatenex.cafe.android.helper.AppContextHolder;
import jp.quatenex.cafe.android.util.ImageSize;
import jp.quatenex.cafe.android.util.ImageSizeUtils;
import jp.quatenex.cafe.android.util.ImageUrlUtils;

public final class SizedUrlBuilder extends UrlBuilder {
    static final SizedUrlBuilder INSTANCE = new SizedUrlBuilder();

    @Override
    public final String buildUrl(String basePath, SizeSpec sizeSpec) {
        // Stays empty for any spec outside the three enums, including null, because instanceof is
        // false for null.
        String url = "";
        if (sizeSpec instanceof ThumbnailSize) {
            ThumbnailSize size = (ThumbnailSize) sizeSpec;
            switch (size) {
                // Both small thumbnails use ImageSize._120x120, and _640x640 uses
                // ImageSize._592x0.
                case _73x73:
                    url = ImageUrlUtils.getImageUrl(basePath, ImageSize._120x120);
                    break;
                case _112x112:
                    url = ImageUrlUtils.getImageUrl(basePath, ImageSize._120x120);
                    break;
                case _160x160:
                    url = ImageUrlUtils.getImageUrl(basePath, ImageSize._160x160);
                    break;
                case _640x640:
                    url = ImageUrlUtils.getImageUrl(basePath, ImageSize._592x0);
                    break;
            }

        } else if (sizeSpec instanceof ProfileSize) {

            ProfileSize size = (ProfileSize) sizeSpec;
            switch (size) {
                // _123x123 is served from ImageSize._140x140, not from a matching 123 size.
                case _123x123:
                    url = ImageUrlUtils.getImageUrl(basePath, ImageSize._140x140);
                    break;
                case _160x160:
                    url = ImageUrlUtils.getImageUrl(basePath, ImageSize._160x160);
                    break;
                case _640x640:
                    url = ImageUrlUtils.getImageUrl(basePath, ImageSize._592x0);
                    break;
            }
        } else if (sizeSpec instanceof PhotoSize) {

            PhotoSize size = (PhotoSize) sizeSpec;
            switch (size) {
                case _568x252:
                    url = ImageUrlUtils.getImageUrl(basePath, ImageSize._580x170);
                    break;
                // The _v variant uses the fixed ImageSize._592x0, while plain _568x960 is resolved
                // by ImageSizeUtils with the application context from AppContextHolder.
                case _568x960_v:
                    url = ImageUrlUtils.getImageUrl(basePath, ImageSize._592x0);
                    break;
                case _568x960:
                    url = ImageSizeUtils.resolveWithContext(AppContextHolder.getInstance().getContext(), basePath);
                    break;
                case _190x142:
                    url = ImageUrlUtils.getImageUrl(basePath, ImageSize._120x90);
                    break;
                case _568x170:
                    url = ImageUrlUtils.getImageUrl(basePath, ImageSize._580x170);
                    break;
                // The largest photo size asks ImageSizeUtils for the original image URL.
                case _1280x1280:
                    url = ImageSizeUtils.resolveOriginal(basePath);
                    break;
            }
        }

        return url;
    }

}
