package jp.quatenex.cafe.android.text;

import jp.quatenex.cafe.android.util.CafeTextUtils;

/**
 * The search screen's name for the text checks of CafeTextUtils.
 */
public final class TextUtil {

    private TextUtil() {
    }

    public static boolean isEmpty(String text) {
        return CafeTextUtils.isEmpty(text);
    }
}
