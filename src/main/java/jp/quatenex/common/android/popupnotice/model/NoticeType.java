package jp.quatenex.common.android.popupnotice.model;

/**
 * 공지 유형 (응답의 type 요소)
 */
public enum NoticeType {
	NORMAL("normal"),
	UPDATE("update"),
	EVENT_POPUP("eventPopup"),
	EVENT_PAGE("eventPage"),
	MAINTENANCE("maintenance");

	public final String code;

	private NoticeType(String code) {
		this.code = code;
	}

	/**
	 * 대소문자를 구분하지 않는다. 알 수 없는 코드는 null.
	 */
	public static NoticeType fromCode(String code) {
		for (NoticeType type : values()) {
			if (type.code.equalsIgnoreCase(code)) {
				return type;
			}
		}
		return null;
	}
}
