/*
 * Enumerates two kinds, GENERAL and SEE_MORE, that carry no data or behaviour.
 */
package jp.quatenex.cafe.android.api.model.cafe;

public enum CafeMoreType {
	GENERAL, SEE_MORE
}
