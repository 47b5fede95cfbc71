package jp.quatenex.common.android.image;

/**
 * OOM 에러가 발생했을 때, 이를 감지하는 리스너이다.
 */
public interface OutOfMemoryListener {

	/**
	 * Once set, this receives the error instead of it being rethrown.
	 */
	void onOutOfMemory(OutOfMemoryError e);

}
