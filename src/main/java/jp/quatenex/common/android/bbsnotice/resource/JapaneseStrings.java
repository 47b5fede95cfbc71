/*
 * Supplies the Japanese UI texts as Unicode-escaped literals, one override per abstract getter of
 * LocalizedStrings; LocalizedStringsFactory creates it lazily for the ja flag and reuses that
 * instance on later calls.
 */
package jp.quatenex.common.android.bbsnotice.resource;

public final class JapaneseStrings extends LocalizedStrings {

	@Override
	public String getNoticeTitle() {
		return "\u304a\u77e5\u3089\u305b";
	}

	@Override
	public String getLoadingText() {
		return "\u8aad\u8fbc\u4e2d...";
	}

	@Override
	public String getMoreText() {
		return "\u3055\u3089\u306b\u8aad\u307f\u8fbc\u3080...";
	}

	@Override
	public String getNoNoticeText() {
		return "\u307e\u3060\u8868\u793a\u3067\u304d\u308b\u304a\u77e5\u3089\u305b\u304c\u3042\u308a\u307e\u305b\u3093\u3002";
	}

	@Override
	public String getServerErrorText() {
		// Two escaped parts joined by a newline in one expression, so the message shows on two
		// lines.
		return "\u30b5\u30fc\u30d0\u30fc\u306b\u30a8\u30e9\u30fc\u304c\u767a\u751f\u3057\u307e\u3057\u305f\u3002" + "\n" + "\u3057\u3070\u3089\u304f\u7d4c\u3063\u3066\u304b\u3089\u3082\u3046\u4e00\u5ea6\u304a\u8a66\u3057\u304f\u3060\u3055\u3044\u3002";
	}

	@Override
	public String getConnectErrorText() {
		// Same two-part, newline-separated layout as the server error text.
		return "\u30b5\u30fc\u30d0\u30fc\u3078\u63a5\u7d9a\u3067\u304d\u307e\u305b\u3093\u3002" + "\n" + "\u30a4\u30f3\u30bf\u30fc\u30cd\u30c3\u30c8\u63a5\u7d9a\u3092\u78ba\u8a8d\u3057\u3066\u304f\u3060\u3055\u3044\u3002";
	}

	@Override
	public String getNoMoreArticlesText() {
		// Shown when no further articles are available, as distinct from the no-notices text used
		// for an empty list.
		return "\u3053\u308c\u4ee5\u4e0a\u8868\u793a\u3059\u308b\u5185\u5bb9\u306f\u3042\u308a\u307e\u305b\u3093\u3002";
	}

}
