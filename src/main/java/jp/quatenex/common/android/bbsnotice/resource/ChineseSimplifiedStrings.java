/*
 * Supplies the fixed UI texts for the simplified-Chinese locale as Unicode-escaped literals, one
 * override per abstract getter of LocalizedStrings; LocalizedStringsFactory hands out one shared
 * instance for zh_CN.
 */
package jp.quatenex.common.android.bbsnotice.resource;

public final class ChineseSimplifiedStrings extends LocalizedStrings {

	@Override
	public String getNoticeTitle() {
		return "\u901a\u77e5";
	}

	@Override
	public String getLoadingText() {
		return "\u6b63\u5728\u52a0\u8f7d\u4e2d...";
	}

	@Override
	public String getMoreText() {
		return "\u663e\u793a\u66f4\u591a...";
	}

	@Override
	public String getNoNoticeText() {
		return "\u8fd8\u6ca1\u6709\u53ef\u4ee5\u663e\u793a\u7684\u901a\u77e5\u4fe1\u606f\u3002";
	}

	@Override
	public String getServerErrorText() {
		// Two escaped parts joined by a newline, so the message shows on two lines.
		return "\u670d\u52a1\u5668\u53d1\u751f\u9519\u8bef\u3002" 
				+ "\n"
				+ "\u8bf7\u7a0d\u540e\u518d\u8bd5\u3002";
	}

	@Override
	public String getConnectErrorText() {
		// Same two-part, newline-joined layout as the server error text.
		return "\u65e0\u6cd5\u8fde\u63a5\u670d\u52a1\u5668\u3002"
				+ "\n"
				+ "\u8bf7\u786e\u8ba4\u7f51\u7edc\u8fde\u63a5\u3002";
	}

	@Override
	public String getNoMoreArticlesText() {
		return "\u6ca1\u6709\u66f4\u591a\u53ef\u663e\u793a\u7684\u5185\u5bb9\u3002";
	}
}
