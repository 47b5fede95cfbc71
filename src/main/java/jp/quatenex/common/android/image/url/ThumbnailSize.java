/*
 * Thumbnail sizes whose path token depends on screen density.
 */
package jp.quatenex.common.android.image.url;

import android.util.DisplayMetrics;

import jp.quatenex.cafe.android.util.GraphicUtils;

public enum ThumbnailSize implements SizeSpec {
    _73x73("r.73x73", "r.112x112"), //
    _112x112("r.112x112", "r.160x160"), //
    _160x160("r.160x160", "r.160x160"), //
    _640x640("r.640x640", "r.640x640"), //
    ;

    private ThumbnailSize(String lowDensityPath, String highDensityPath) {
        this.lowDensityPath = lowDensityPath;
        this.highDensityPath = highDensityPath;
    }

    @Override
    public final String getPath() {
        // Picks the low-density token up to DENSITY_XHIGH (320 dpi) and the high-density one above
        // it; for example, _73x73 on a 480 dpi screen gives "r.112x112", one step larger.
        return (GraphicUtils.getDisplayMetrics().densityDpi <= DisplayMetrics.DENSITY_XHIGH) ? lowDensityPath : highDensityPath;
    }

    String lowDensityPath;
    String highDensityPath;
}
