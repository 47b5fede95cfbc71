/*
 * Upload states, each carrying the int code used as Message.what between the upload thread and its
 * handler.
 */
package jp.quatenex.cafe.android.api.upload;

public enum TransmissionState {
	/**
	 * 전송 준비 상태
	 */
	TRANSMISSION_READY(0x0),
	
	/**
	 * 전송 시작
	 */
	TRANSMISSION_INITIATED(0x1),
	
	/**
	 * 전송 중
	 */
	TRANSMISSION_PROGRESS(0x2),
	
	/**
	 * 전송 완료
	 */
	TRANSMISSION_FINISHED(0x3),

	/**
	 * 전송 실패
	 */
	TRANSMISSION_FAILED(0x10);
	
	private final int value;
	private TransmissionState(int value) { this.value = value; }
	public final int getValue() { return value; }
	/**
	 * Maps a Message.what code back to its state; an unmatched code such as 0x4 yields
	 * TRANSMISSION_READY.
	 */
	public static TransmissionState fromValue(int value) {
		for (TransmissionState s : TransmissionState.values())
			if (s.getValue() == value)
				return s;
		return TRANSMISSION_READY;
	}
}
