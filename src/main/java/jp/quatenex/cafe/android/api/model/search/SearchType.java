/*
 * Lists the two kinds of search, each carrying the string resource id of its display label.
 */
package jp.quatenex.cafe.android.api.model.search;

import jp.quatenex.cafe.R;

/**
 * 검색 종류
 */
public enum SearchType {

	/**
	 * 카페 검색
	 */
	CAFE(R.string.search_by_cafe_name),
	/**
	 * 게시글 검색
	 */
	POST(R.string.search_by_cafe_post);

	private final int labelResId;

	private SearchType(int labelResId) {
        this.labelResId = labelResId;
    }

    public final int getLabelResId() {
        return labelResId;
    }
}
