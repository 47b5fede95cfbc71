/*
 * Reasons an upload can be cancelled; CancelTracker starts with UNKNOWN until a reason is given.
 */
package jp.quatenex.cafe.android.api.upload;

public enum CancelReason {
	ITEM, LIST, UNKNOWN;
}
