/*
 * Lists three plain states, GENERAL, FOLDED and FOLDED_LOADING, with no fields or methods.
 */
package jp.quatenex.cafe.android.api.model.user;

public enum ListDisplayState {
	GENERAL, FOLDED, FOLDED_LOADING
}
