/*
 * Supplies the English UI texts, which LocalizedStringsFactory returns for en and for every locale
 * flag that has no case of its own.
 */
package jp.quatenex.common.android.bbsnotice.resource;

public final class EnglishStrings extends LocalizedStrings {

	@Override
	public String getNoticeTitle() {
		return "Notice";
	}

	@Override
	public String getLoadingText() {
		return "Now Loading...";
	}

	@Override
	public String getMoreText() {
		return "More...";
	}

	@Override
	public String getNoNoticeText() {
		return "No Notices.";
	}

	@Override
	public String getServerErrorText() {
		return "Server error." + "\n" + "Please try again later.";
	}

	@Override
	public String getConnectErrorText() {
		// Unlike every other locale shown, this message is one line with no newline in it.
		return "Connect error. Please make sure that you have network connectivity and try again.";
	}

	@Override
	public String getNoMoreArticlesText() {
		return "No more articles.";
	}

}
