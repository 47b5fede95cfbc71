/*
 * Outcome of a sync: success, or failure from network, server or other causes.
 */
package jp.quatenex.common.android.bbsnotice.data;

public enum SyncStatus {
	SUCCESS,
	FAIL_NETWORK,
	FAIL_SERVER_ERROR,
	FAIL_ETC;
}
