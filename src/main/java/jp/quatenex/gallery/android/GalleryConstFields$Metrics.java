/*
 * Unit constants for bytes, distances and durations, with every duration in milliseconds.
 */
package jp.quatenex.gallery.android;

public class GalleryConstFields$Metrics {
    public static final int BYTE = 1;
    public static final int METRES = 1;
    public static final int KIBIBYTE = 1024;
    public static final int KILOMETRES = 1000;

    /**
     * Declared long, so multiples such as 256 times this are computed in long arithmetic.
     */
    public static final long MEBIBYTE = 1048576;
    public static final String KIBIBYTE_ABBR = "KiB";
    public static final String MEBIBYTE_ABBR = "MiB";

    public static final long MILLISECOND = 1;
    public static final long SECOND = MILLISECOND * 1000;
    public static final long MINUTE = SECOND * 60;
    public static final long HOUR = MINUTE * 60;
    /**
     * Equals 86,400,000 milliseconds.
     */
    public static final long DAY = HOUR * 24;

}
