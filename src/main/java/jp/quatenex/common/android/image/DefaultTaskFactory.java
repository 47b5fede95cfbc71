/*
 * Default TaskFactory that builds an ImageDownloader, passing every argument through unchanged and
 * in the same order.
 */
package jp.quatenex.common.android.image;

import jp.quatenex.common.android.image.url.RequestCustomizer;

public final class DefaultTaskFactory implements TaskFactory {
	@Override
	public final ImageTask getNewInstance(String url, DiskCache cacher, Cancellable cancel, ImageStore imageStore, RequestCustomizer logger, ImageSource imageSource) {
		return new ImageDownloader(url, cacher, cancel, imageStore, logger, imageSource);
	}
}
