package jp.quatenex.cafe.android.text;

import jp.quatenex.cafe.android.util.TextUtils2;

/**
 * The search screen's name for the text checks of TextUtils2.
 */
public final class TextUtil {

    private TextUtil() {
    }

    public static boolean isEmpty(String text) {
        return TextUtils2.isEmpty(text);
    }
}
