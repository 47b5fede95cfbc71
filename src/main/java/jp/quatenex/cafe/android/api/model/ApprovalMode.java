/*
 * Enumerates two approval modes: general, and one requiring manual approval.
 */
package jp.quatenex.cafe.android.api.model;

public enum ApprovalMode {

	/**
	 * 일반모드
	 */
	GENERAL,

	/**
	 * 수동승인모드
	 */
	NEED_APPROVAL;

}
