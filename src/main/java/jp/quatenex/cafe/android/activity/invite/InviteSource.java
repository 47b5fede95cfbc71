/*
 * Maps lowercase invite source strings to constants; fromValue matches exactly and
 * case-sensitively, and returns UNKNOWN for null or unmatched input.
 */
package jp.quatenex.cafe.android.activity.invite;

public enum InviteSource {
	LINE("line"),
	LINE_CAFE("linecafe"),
	FACEBOOK("facebook"),
	TWITTER("twitter"),
	UNKNOWN("unknown");
	
	public static InviteSource fromValue(String val) {
		for (InviteSource type : values()) {
			if (type.value.equals(val)) {
				return type;
			}
		}
		return UNKNOWN;
	}
	
	private final String value;
	private InviteSource(String val) { this.value = val; }
}
