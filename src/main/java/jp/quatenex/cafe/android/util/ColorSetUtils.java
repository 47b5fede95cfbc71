package jp.quatenex.cafe.android.util;

public final class ColorSetUtils {

    private ColorSetUtils() {
    }

    /**
     * The top background of a cafe's screens in the cafe's colour set: the cafe band background.
     */
    public static int getTopBackgroundResource(int colorSetType) {
        return GraphicUtils.getCafeBandBgId(colorSetType);
    }
}
