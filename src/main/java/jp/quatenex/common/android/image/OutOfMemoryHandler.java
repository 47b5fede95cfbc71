package jp.quatenex.common.android.image;

/**
 * 메모리 문제가 발생했을 때 이를 처리하는 핸들러이다.
 */
public interface OutOfMemoryHandler {

	/**
	 * OOM 에러를 처리한다.
	 * 
	 * @param e
	 */
	void handleOutOfMemory(OutOfMemoryError e);

}
