package jp.quatenex.cafe.android.activity.post;

/**
 * Modes the post writing screen can be opened in.
 */
public enum PostWriteMode {
	NEW, NEW_SHARE, MODIFY;
	private PostWriteMode() {
	}
}
