/*
 * Mutable outcome of a notice request: resultCode, plus message text.
 */
package jp.quatenex.common.android.popupnotice.model;

/**
 * 공지사항 요청 결과
 */
public final class PopupNoticeResult {
	public ResultCode resultCode;
	public String message;
}
