package jp.quatenex.cafe.android.util;

import java.util.ArrayList;
import java.util.List;

public final class UnicodeRanges {

    private UnicodeRanges() {
    }

    /**
     * The code points of the text that are space, line or paragraph separators (white space), in
     * order.
     */
    public static List<Integer> extractSeparators(CharSequence text) {
        List<Integer> separators = new ArrayList<Integer>();
        String s = text.toString();
        for (int i = 0; i < s.length(); ) {
            int codePoint = s.codePointAt(i);
            int type = Character.getType(codePoint);
            if ((type == Character.SPACE_SEPARATOR || type == Character.LINE_SEPARATOR
                    || type == Character.PARAGRAPH_SEPARATOR)) {
                separators.add(codePoint);
            }
            i += Character.charCount(codePoint);
        }
        return separators;
    }
}
