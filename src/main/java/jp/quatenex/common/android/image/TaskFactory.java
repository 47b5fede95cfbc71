package jp.quatenex.common.android.image;

import jp.quatenex.common.android.image.url.RequestCustomizer;

/**
 * 자신만의 이미지 다운로드용  ImageTask를 제공하기 위한 팩토리(factory) 인터페이스이다.
 */
public interface TaskFactory {
	/**
	 * DownloadWorker passes itself as cancel and null as imageSource.
	 */
	ImageTask getNewInstance(String url, DiskCache cacher, Cancellable cancel, ImageStore imageStore, RequestCustomizer logger, ImageSource imageSource);
}
