/*
 * Three load stages. CafeItemSummary starts at NOT_LOADED and changes only through setLoadState.
 */
package jp.quatenex.cafe.android.api.model.cafe;

public enum LoadState {
	NOT_LOADED, LOADING, LOADED,
}
