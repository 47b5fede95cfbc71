/*
 * Fetch kinds for FilteredCafeListLoader; FOLDED_LOADING makes a run fetch nothing and return
 * false.
 */
package jp.quatenex.cafe.android.api.listloader;

public enum FilteredLoadingType {
  ENTIRE_LOADING, HEADER_LOADING, FOOTER_LOADING, FOLDED_LOADING
}
