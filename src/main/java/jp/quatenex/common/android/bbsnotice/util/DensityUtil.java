package jp.quatenex.common.android.bbsnotice.util;

import android.content.Context;

/**
 * dp 값을 화면 밀도에 맞춘 px 로 바꾼다.
 */
public final class DensityUtil {

	private DensityUtil() {
	}

	/**
	 * 반올림한 px 값.
	 */
	public static int dpToPx(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
