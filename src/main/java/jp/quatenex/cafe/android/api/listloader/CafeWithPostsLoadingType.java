/*
 * Selects which CafeWithPostsListLoader load method runs and how its page is merged: ENTIRE and
 * HEADER replace the list, FOOTER appends, FOLDED and ISOLATED insert.
 */
package jp.quatenex.cafe.android.api.listloader;

public enum CafeWithPostsLoadingType {

    /**
     * 全件読み込みします。（リストの指定カフェを全部）
     */
    ENTIRE_LOADING(),

    /**
     * 先頭のものを考慮せずに読み込みます。（リストの指定カフェを考慮）
     */
    HEADER_LOADING(),

    /**
     * 後続のものを読み込みます。（リストの指定カフェを考慮）
     */
    FOOTER_LOADING(),

    /**
     * 表示されている1Cafeを折り返して読み込みます（ホーム）
     */
    FOLDED_LOADING(),

    /**
     * 単一のカフェを読み込みます。（リストの指定カフェを全部）
     */
    ISOLATED_LOADING();
}
