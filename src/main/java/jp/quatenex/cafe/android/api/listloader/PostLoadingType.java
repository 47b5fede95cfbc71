/*
 * Names the four kinds of load a post list loader performs.
 */
package jp.quatenex.cafe.android.api.listloader;

public enum PostLoadingType {
   ENTIRE_LOADING, HEADER_LOADING, FOOTER_LOADING, FOLDED_LOADING
}
