/*
 * Holds one queued download: the owning manager, the URL, the index into the manager's caches
 * array that the worker uses, and an optional RequestCustomizer.
 */
package jp.quatenex.common.android.image;

import jp.quatenex.common.android.image.url.RequestCustomizer;

/**
 * 내려받기 실행에 관련된 정보를 가진다.
 */
final class DownloadTask {

	final ImageDownloadManager owner;
	String url;
	int cacheIdx;
	RequestCustomizer logger;

	public DownloadTask(ImageDownloadManager owner, String url,
			final int cacheIdx) {
		this.owner = owner;
		this.url = url;
		this.cacheIdx = cacheIdx;
	}

	public DownloadTask(ImageDownloadManager owner, String url,
			final int cacheIdx, RequestCustomizer logger) {
		this(owner, url, cacheIdx);
		this.logger = logger;
	}
}
