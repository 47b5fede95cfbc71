/*
 * Two modes for a view: browsing or writing.
 */
package jp.quatenex.cafe.android.enums;

public enum ViewMode {

    BROWSING /* 參觀 */,
    WRITING/* 寫作 */
    ;

}
