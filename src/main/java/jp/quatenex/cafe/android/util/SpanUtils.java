/*
 * Styles text with color spans. The two marker methods take a marker pair written as "open.close".
 * They repeatedly find the last opening and last closing marker, color the text between them,
 * strip both markers through removeMarkers, and search again until either marker is gone. Working
 * from the end keeps earlier positions valid, and spans already set shift with each removal.
 * highlightFirst colors only the first plain occurrence of a substring.
 */
package jp.quatenex.cafe.android.util;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;

public final class SpanUtils {

    public static SpannableStringBuilder applyBackgroundSpans(
            String suffix, String source, int colorId) {
        SpannableStringBuilder spannableString = null;

        if (!CafeTextUtils.isBlank(source)) {

            // The marker argument must contain a "." and is split at the first one, e.g. "[.]"
            // gives prefix "[" and suffix "]". Without a "." the substring call throws.
            String prefix = suffix.substring(0, suffix.indexOf("."));
            suffix = suffix.substring(suffix.indexOf(".") + 1, suffix.length());

            spannableString = new SpannableStringBuilder(source);

            // With "[.]", "a[b]c[d]e" first colors "d" (positions 6 to 7), drops both markers to
            // get "a[b]cde", then colors "b". It ends as "abcde" with b and d colored.
            for (;;) {
                int prefixSpanPos = source.lastIndexOf(prefix);
                int suffixSpanPos = source.lastIndexOf(suffix);

                if (prefixSpanPos == -1 || suffixSpanPos == -1) {
                    break;
                }

                // A closing marker that comes before, or overlaps, the opening one gets no span,
                // yet both markers are still removed.
                if (suffixSpanPos >= prefixSpanPos + prefix.length()) {
                    // colorId is passed directly as the span's color value.
                    spannableString.setSpan(
                            new BackgroundColorSpan(colorId),
                            prefixSpanPos + prefix.length(),
                            suffixSpanPos,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                // With markers "[" and "]", the text "a[b]c" becomes "abc" with "b" colored.
                removeMarkers(spannableString, prefix, prefixSpanPos, suffix, suffixSpanPos);

                source = spannableString.toString();
            }
        } else {
            // Blank input, as judged by CafeTextUtils.isBlank, yields an empty builder rather than
            // the original text.
            spannableString = new SpannableStringBuilder();
        }

        return spannableString;
    }

    /**
     * Removes the closing marker first. When it precedes the opening marker, the opening position is
     * shifted back by its length.
     */
    private static void removeMarkers(SpannableStringBuilder text, String prefix, int prefixSpanPos,
            String suffix, int suffixSpanPos) {
        text.replace(suffixSpanPos, suffixSpanPos + suffix.length(), "");
        int prefixStart = suffixSpanPos < prefixSpanPos ? prefixSpanPos - suffix.length() : prefixSpanPos;
        text.replace(prefixStart, prefixStart + prefix.length(), "");
    }

    public static SpannableStringBuilder applyForegroundSpans(
            String suffix, String source) {
        SpannableStringBuilder spannableString = null;

        if (!CafeTextUtils.isBlank(source)) {

            String prefix = suffix.substring(0, suffix.indexOf("."));
            suffix = suffix.substring(suffix.indexOf(".") + 1, suffix.length());

            spannableString = new SpannableStringBuilder(source);

            for (;;) {
                int prefixSpanPos = source.lastIndexOf(prefix);
                int suffixSpanPos = source.lastIndexOf(suffix);

                if (prefixSpanPos == -1 || suffixSpanPos == -1) {
                    break;
                }

                if (suffixSpanPos >= prefixSpanPos + prefix.length()) {
                    // Same loop as applyBackgroundSpans, but the text color is a fixed opaque ARGB
                    // constant.
                    spannableString.setSpan(
                            new ForegroundColorSpan(0xFFEC611D),
                            prefixSpanPos + prefix.length(),
                            suffixSpanPos,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                removeMarkers(spannableString, prefix, prefixSpanPos, suffix, suffixSpanPos);

                source = spannableString.toString();
            }
        } else {
            spannableString = new SpannableStringBuilder();
        }

        return spannableString;
    }

    /**
     * Returns the text with the first occurrence of the given part colored.
     * @param text text to style
     * @param find part to color
     * @return styled text
     */
    public static SpannableStringBuilder highlightFirst(String text, String find) {
        SpannableStringBuilder spannableString = new SpannableStringBuilder(text);

        // The search is case-sensitive; with no match the text comes back unstyled.
        int index = text.indexOf(find);
        if (index != -1) {
            spannableString.setSpan(
                    new ForegroundColorSpan(0xFFD17624),
                    index,
                    index + find.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);            
        }

        return spannableString;
    }
}
