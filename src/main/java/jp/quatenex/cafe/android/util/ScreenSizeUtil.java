/*
 * Compact means AppConfig.memoryTier is TINY, SMALL or MEDIUM; any other tier is not.
 */
package jp.quatenex.cafe.android.util;

import jp.quatenex.cafe.android.AppConfig;

public final class ScreenSizeUtil {

	public static boolean isCompactScreen() {
		switch (AppConfig.memoryTier) {
		case TINY:
		case SMALL:
		case MEDIUM:
			return true;
		default:
			return false;
		}
	}

}
