/*
 * Judges a fetched body; UrlCheckRequest treats a null validator as always valid.
 */
package jp.quatenex.common.android.safefilter.check;

public interface ContentValidator {
    boolean isValid(String body);
}
