package jp.quatenex.common.android.image;

/**
 * Cancel 될 수 있는 작업과 관련된 인터페이스이다.
 */
public interface Cancellable {

	/**
	 * Polled by CancellableInputStream before each read.
	 */
	boolean isCancelled();

	default boolean isAborted() {
		return isCancelled();
	}

}
