package jp.quatenex.common.android.popupnotice.model;

/**
 * 공지사항 요청 결과 코드
 */
public enum ResultCode {
	/** 성공 */
	SUCCESS,
	/** 네트워크 오류 */
	FAIL_NETWORK,
	/** 서버 오류 (응답의 msg, 또는 파싱 실패) */
	FAIL_SERVER_ERROR
}
