package jp.quatenex.common.android.image;

/**
 * 이미지 다운로드를 수행하는 작업 인터페이스.
 */
public interface ImageTask {
	/**
	 * Exceptions thrown here are logged by DownloadWorker, which then continues.
	 */
	boolean execute() throws java.io.IOException;
}
