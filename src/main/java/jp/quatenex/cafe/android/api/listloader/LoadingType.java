/*
 * Fetch kinds for CafeListLoader; HEADER_LOADING fetches nothing, and FOLDED_LOADING ends the run
 * with false.
 */
package jp.quatenex.cafe.android.api.listloader;

public enum LoadingType {
  ENTIRE_LOADING, HEADER_LOADING, FOOTER_LOADING, FOLDED_LOADING
}
