/*
 * Supplies the Korean UI texts as Unicode-escaped literals, one override per abstract getter of
 * LocalizedStrings; LocalizedStringsFactory creates it on the first ko request and keeps it.
 */
package jp.quatenex.common.android.bbsnotice.resource;

public final class KoreanStrings extends LocalizedStrings {

	@Override
	public String getNoticeTitle() {
		return "\uacf5\uc9c0\uc0ac\ud56d";
	}

	@Override
	public String getLoadingText() {
		// The plain spaces between escapes stay literal spaces in the returned text.
		return "\ub85c\ub529 \uc911...";
	}

	@Override
	public String getMoreText() {
		return "\ub354\ubcf4\uae30...";
	}

	@Override
	public String getNoNoticeText() {
		return "\uacf5\uc9c0\uc0ac\ud56d\uc774 \uc5c6\uc2b5\ub2c8\ub2e4.";
	}

	@Override
	public String getServerErrorText() {
		// Two escaped parts joined by a newline, so the message shows on two lines.
		return "\uc11c\ubc84\uc5d0 \uc5d0\ub7ec\uac00 \ubc1c\uc0dd\ud558\uc600\uc2b5\ub2c8\ub2e4." + "\n" + "\uc7a0\uc2dc \ud6c4 \ub2e4\uc2dc \uc2dc\ub3c4\ud574\ubcf4\uc138\uc694.";
	}

	@Override
	public String getConnectErrorText() {
		// Same newline-joined two-part layout as the server error text.
		return "\uc11c\ubc84\uc5d0 \uc811\uc18d\ud560 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4." + "\n" + "\ub124\ud2b8\uc6cc\ud06c \uc0c1\ud0dc\ub97c \ud655\uc778\ud574\uc8fc\uc138\uc694.";
	}

	@Override
	public String getNoMoreArticlesText() {
		return "\ub354 \uc774\uc0c1 \ud45c\uc2dc\ud560 \ub0b4\uc6a9\uc774 \uc5c6\uc2b5\ub2c8\ub2e4.";
	}

}
