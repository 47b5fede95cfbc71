package jp.quatenex.cafe.android.api.model.search;

/**
 * 검색 결과 리스트의 한 항목. 카페, 게시물, "더 보기" 항목은 모두 {@link SearchTypeProvider}로서 이 타입이 된다.
 */
public interface SearchResultItem {
}
