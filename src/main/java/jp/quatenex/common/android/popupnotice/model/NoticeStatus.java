package jp.quatenex.common.android.popupnotice.model;

/**
 * 공지 상태 (응답의 status 요소: "ON" 또는 "OFF")
 */
public enum NoticeStatus {
	ON, OFF;

	/**
	 * 대소문자를 구분하지 않는다. 알 수 없는 값은 OFF.
	 */
	public static NoticeStatus fromString(String value) {
		return "ON".equalsIgnoreCase(value) ? ON : OFF;
	}
}
