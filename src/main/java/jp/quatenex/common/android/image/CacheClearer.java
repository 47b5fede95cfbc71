package jp.quatenex.common.android.image;

/**
 * 캐시를 우리가 원하는 시점에 지울 수 있도록 만드는 인터페이스이다.
 */
public interface CacheClearer {

	/**
	 * true frees everything regardless of reference counts.
	 */
	void clearCache(boolean force);
	
}
