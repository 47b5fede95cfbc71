package jp.quatenex.cafe.android.api.model.post;

/**
 * SEE_MORE is the display type set by SearchPostItemModel.createSeeMore.
 */
public enum PostItemViewType {

    GENERAL,
    FOLDED,
    FOLDED_LOADING,
    APPROVAL,
    /**
     * 검색 결과의 "펼치기" 항목
     */
    SEE_MORE;
}
