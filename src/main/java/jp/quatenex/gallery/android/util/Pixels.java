package jp.quatenex.gallery.android.util;

/**
 * Size classes of a photo by its pixel count, each with the sample size a decode of it should at
 * least use to keep the bitmap in memory.
 */
public enum Pixels {
    UNDER_3M(3000000L, 1),
    UNDER_12M(12000000L, 2),
    UNDER_48M(48000000L, 4),
    HUGE(Long.MAX_VALUE, 8);

    private final long maxPixels;
    private final int scaleSampleSize;

    private Pixels(long maxPixels, int scaleSampleSize) {
        this.maxPixels = maxPixels;
        this.scaleSampleSize = scaleSampleSize;
    }

    public int getScaleSampleSize() {
        return scaleSampleSize;
    }

    /**
     * The first class whose limit holds width * height, e.g. 4000x3000 (12,000,000) gives
     * UNDER_12M.
     */
    public static Pixels byApproximation(int width, int height) {
        long pixels = (long) width * height;
        for (Pixels each : values()) {
            if (pixels <= each.maxPixels) {
                return each;
            }
        }
        return HUGE;
    }
}
