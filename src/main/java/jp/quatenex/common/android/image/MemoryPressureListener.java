package jp.quatenex.common.android.image;

/**
 * 메모리의 여유 공간이 부족할 때를 감지하여 이벤트를 전달하는 리스너이다.
 */
public interface MemoryPressureListener {

	/**
	 * Called from cache eviction when the cache stays above its working capacity.
	 */
	void onMemoryPressure();

}
