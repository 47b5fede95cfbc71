/*
 * Appends a size segment to a URL, e.g. "u" with _200x0 gives "u/r.200x0".
 */
package jp.quatenex.cafe.android.util;

public final class ImageUrlUtils {

    public static String getImageUrl(String url, ImageSize imageSize) {
        String sizeParam = imageSize.getUrlParam();
        return "".equals(url) || url == null ? "" : String.format("%s/%s",
                url, sizeParam);
    }
}
