package jp.quatenex.common.android.popupnotice.api;

/**
 * 공지사항을 받아오기 위한 Notice API의 결과 포맷
 */
public enum ResponseFormat {
	/** JSON 포맷으로 응답 받기. */
	JSON,
	/** XML 포맷으로 응답 받기. */
	XML
}
