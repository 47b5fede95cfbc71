/*
 * Maps a numeric status code from the video service to the string resource that is shown to the
 * user.
 */
package jp.quatenex.cafe.android.video;

import jp.quatenex.cafe.R;

public enum VideoEncodeStatus {
	FILE_NOT_FOUND(308, R.string.msg_video_not_found),
	ENCODE_BEFORE(1, R.string.g4_msg_video_encoding_ing),
	ENCODE_ING(2, R.string.g4_msg_video_encoding_ing),	
	ENCODE_COMPLETE(4, R.string.g4_msg_video_encoding_ing),
	UNDEFINED(0, R.string.b2_err_temporary_problem_occured), 
	;
	
	private final int code;
	private final int messageId;
	
	private VideoEncodeStatus(int code, int messageId) {
		this.code = code;
		this.messageId = messageId;
	}

	/**
	 * Linear search over the constants. An unknown code such as 5 falls back to UNDEFINED and its
	 * temporary-problem message, while 308 gives the not-found message.
	 */
	public static VideoEncodeStatus fromCode(int code) {
		for (VideoEncodeStatus status : values()) {
			if (status.code == code) {
				return status;
			}
		}
		return UNDEFINED;
	}

	public int getMessageId() {
		return messageId;
	}
}
