package jp.quatenex.cafe.android.api.listloader;

/**
 * Loading 타입
 * 
 */
public enum SnsFriendLoadingType {
    /** 전체 리스트 로딩 */
    ENTIRE_LOADING,

    /** 하단부 리스트 로딩 */
    FOOTER_LOADING
}
