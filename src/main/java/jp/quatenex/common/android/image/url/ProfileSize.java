/*
 * Profile image sizes whose path token depends on screen density.
 */
package jp.quatenex.common.android.image.url;

import android.util.DisplayMetrics;

import jp.quatenex.cafe.android.util.GraphicUtils;

public enum ProfileSize implements SizeSpec {
    _123x123("r.123x123", "r.160x160"), //
    _160x160("r.160x160", "r.160x160"), //
    _640x640("r.640x640", "r.640x640"), //
    ;

    private ProfileSize(String lowDensityPath, String highDensityPath) {
        this.lowDensityPath = lowDensityPath;
        this.highDensityPath = highDensityPath;
    }

    /**
     * Uses the low-density token up to DENSITY_XHIGH (320 dpi) and the high-density one above
     * that; for example, _123x123 on a 480 dpi screen gives "r.160x160".
     */
    @Override
    public final String getPath() {
        return (GraphicUtils.getDisplayMetrics().densityDpi <= DisplayMetrics.DENSITY_XHIGH) ? lowDensityPath : highDensityPath;
    }

    String lowDensityPath;
    String highDensityPath;
}
