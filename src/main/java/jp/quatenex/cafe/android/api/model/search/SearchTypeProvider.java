package jp.quatenex.cafe.android.api.model.search;

/**
 * Implemented by objects that report which SearchType they represent.
 */
public interface SearchTypeProvider extends SearchResultItem {

	/**
	 * 이 객체가 나타내는 검색 타입
	 */
	public SearchType getSearchType();
}
