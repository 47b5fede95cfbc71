/*
 * Kinds of cafe list a loader serves; CafeWithPostsListLoader starts at UNKNOWN.
 */
package jp.quatenex.cafe.android.api.listloader;

public enum ListMode {
    HIROBA,
    PARTICIPATE,
    UNKNOWN;
}
