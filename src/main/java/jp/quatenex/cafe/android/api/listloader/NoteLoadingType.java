package jp.quatenex.cafe.android.api.listloader;

/**
 * Picks the AbstractNoteListLoader load method. Every type except FOOTER_LOADING replaces the list.
 */
public enum NoteLoadingType {
    /**
     * 全件読み込みします。（リストの指定カフェを全部）
     */
    ENTIRE_LOADING(),

    /**
     * 上へ引っ張って最新にします
     */
    HEADER_LOADING(),

    /**
     * 下へ引っ張って次へ読み込みます
     */
    FOOTER_LOADING(),

    /**
     * 最初からその位置まで読み込みます
     */
    DIRECTION_LOADING();
}
