package jp.quatenex.common.android.image;

/**
 * 이미지 다운로드에 관련된 예약 작업을 수행한다.
 */
public interface DownloadScheduler {

	/**
	 * 이미지를 다운로드 예약한다.
	 * 
	 * @param url
	 */
	void reserve(String url);

	/**
	 * Like reserve, but picks the cache by index into the manager's cache array.
	 */
	void reserveAt(String url, int cacherIdx);
	
	/**
	 * 이미지 예약 큐에 쌓인 작업들을 모두 취소한다.
	 */
	void clearReservations();

	/**
	 * 모든 다운로드 작업을 멈춘다.
	 */
	void hold();
	
	/**
	 * 모든 다운로드 작업을 재개한다.
	 */
	void resume();
}
