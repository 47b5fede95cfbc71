/*
 * Static entry points for image URLs. sizedUrl picks a builder from the provider's size type and
 * applies it to the provider's base URL for the requested size. Upload, object-info and thumbnail
 * URLs delegate to PathUrlBuilder.
 */
package jp.quatenex.common.android.image.url;

import jp.quatenex.cafe.android.api.model.ImageUrlProvider;

public final class ImageUrls {
    /**
     * KAZE maps to the SizedUrlBuilder singleton and OBS to the PathUrlBuilder singleton.
     */
    private static UrlBuilder builderFor(BuilderKind kind) {
        switch (kind) {
            case KAZE:
                return SizedUrlBuilder.INSTANCE;
            case OBS:
                return PathUrlBuilder.INSTANCE;
        }
        return null;

    }

    public static String sizedUrl(ThumbnailSize sizeSpec, ImageUrlProvider urlProvider) {
        return builderFor(urlProvider.getSizeType()).buildUrl(urlProvider.getUrl(sizeSpec), sizeSpec);
    }

    public static String sizedUrl(ProfileSize sizeSpec, ImageUrlProvider urlProvider) {
        return builderFor(urlProvider.getSizeType()).buildUrl(urlProvider.getUrl(sizeSpec), sizeSpec);
    }

    public static String sizedUrl(PhotoSize sizeSpec, ImageUrlProvider urlProvider) {
        return builderFor(urlProvider.getSizeType()).buildUrl(urlProvider.getUrl(sizeSpec), sizeSpec);
    }

    public static String uploadUrl(ObjectType type) {
        return PathUrlBuilder.uploadUrl(type);
    }

    public static String objectInfoUrl(ObjectType type) {
        return PathUrlBuilder.objectInfoUrl(type);
    }

    public static String thumbnailUrl(String uri) {
        return PathUrlBuilder.thumbnailUrl(uri);
    }
}
