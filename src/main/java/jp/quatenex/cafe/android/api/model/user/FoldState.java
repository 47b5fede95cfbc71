package jp.quatenex.cafe.android.api.model.user;

/**
 * Fold state of an item. The order of the constants fixes each ordinal().
 */
public enum FoldState {

    /**
     * 일반 상태
     */
    GENERAL,

    /**
     * 접힌 상태
     */
    FOLDED,

    FOLDED_LOADING;

}
