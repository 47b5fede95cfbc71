package jp.quatenex.common.android.image;

/**
 * Disk에 이미지를 저장하는 데 필요한 기능을 제공하는 인터페이스
 */
public interface DiskCache {

	/**
	 * DownloadWorker picks an implementation per task by index.
	 */
	String getDirectory();
	boolean contains(String url);
	boolean isAvailable();
	String getFilePath(String url);
	void remove(String url);
	
}
