package jp.quatenex.common.android.popupnotice.api;

/**
 * 공지사항 요청 결과를 받는 콜백. NoticeFetcher.fetch 에 넘긴다.
 */
public interface NoticeCallback extends ResultCallback {
}
