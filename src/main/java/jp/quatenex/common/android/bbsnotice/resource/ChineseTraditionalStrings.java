/*
 * Supplies the fixed UI texts for the traditional-Chinese locale as Unicode-escaped literals, one
 * override per getter of LocalizedStrings; LocalizedStringsFactory caches one instance for zh_TW.
 */
package jp.quatenex.common.android.bbsnotice.resource;

public final class ChineseTraditionalStrings extends LocalizedStrings {

	@Override
	public String getNoticeTitle() {
		// Same escapes as the simplified-Chinese title.
		return "\u901a\u77e5";
	}

	@Override
	public String getLoadingText() {
		// Same escapes as the simplified-Chinese loading text.
		return "\u6b63\u5728\u52a0\u8f7d\u4e2d...";
	}

	@Override
	public String getMoreText() {
		return "\u986f\u793a\u66f4\u591a...";
	}

	@Override
	public String getNoNoticeText() {
		return "\u9084\u6c92\u6709\u53ef\u4ee5\u986f\u793a\u7684\u901a\u77e5\u4fe1\u606f\u3002";
	}

	@Override
	public String getServerErrorText() {
		// Two escaped parts joined by a newline, so the message shows on two lines.
		return "\u670d\u52d9\u5668\u767c\u751f\u932f\u8aa4\u3002"
				+ "\n"
				+ "\u8acb\u7a0d\u5f8c\u518d\u8a66\u3002";
	}

	@Override
	public String getConnectErrorText() {
		return "\u7121\u6cd5\u9023\u63a5\u670d\u52d9\u5668\u3002"
				+ "\n"
				+ "\u8acb\u78ba\u8a8d\u7db2\u7d61\u9023\u63a5\u3002";
	}

	@Override
	public String getNoMoreArticlesText() {
		return "\u6c92\u6709\u66f4\u591a\u53ef\u986f\u793a\u7684\u5167\u5bb9\u3002";
	}
}
