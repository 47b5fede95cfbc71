/*
 * Maps the status labels received as text to constants, and fromLabel falls back to UNKOWN.
 */
package jp.quatenex.cafe.android.api.model.post.upload;

/**
 * 파일의 상태 정보
 */
public enum ObjectInfoStatus {
	EXIST("exist"),
	INCOMPLETED("incompleted"),
	NOTEXIST("notexist"),
	/**
	 * 정의되지 않음
	 */
	UNKOWN("notspecified");

	private String label;

	private ObjectInfoStatus(String label) {
		this.label = label;
	}

	public static ObjectInfoStatus fromLabel(String label) {
		// The result starts as UNKOWN, so null, an unmatched label and notspecified itself all end
		// as UNKOWN. Calling equals on the constant's label, not on the argument, keeps a null
		// argument from failing.
		ObjectInfoStatus status = ObjectInfoStatus.UNKOWN;
		if (ObjectInfoStatus.EXIST.label.equals(label)) {
			status = ObjectInfoStatus.EXIST;
		} else if (ObjectInfoStatus.INCOMPLETED.label.equals(label)) {
			status = ObjectInfoStatus.INCOMPLETED;
		} else if (ObjectInfoStatus.NOTEXIST.label.equals(label)) {
			status = ObjectInfoStatus.NOTEXIST;
		}

		return status;
	}
}
