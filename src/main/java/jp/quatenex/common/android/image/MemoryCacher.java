package jp.quatenex.common.android.image;

/**
 * 메모리 캐시의 OOM 처리와 캐시 비우기 기능을 묶은 인터페이스
 */
public interface MemoryCacher extends OutOfMemoryHandler, CacheClearer {

	/**
	 * url 의 이미지를 캐시에서 해제한다. null 이면 모두 해제한다.
	 */
	void clear(String url);

	/**
	 * false 이면 캐시를 비우고, 다시 true 가 될 때까지 캐시하지 않는다.
	 */
	void setActive(boolean active);
}
