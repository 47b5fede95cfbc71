/*
 * Load listener for the first, thumbnail pass of a ZoomImageView. It runs the base listener's
 * handling first. On failure it then hides the image and the failure marker and shows the progress
 * view. Each completion marks the view as a thumbnail and passes the result on to an optional
 * OnLoadCompletedListener.
 */
package jp.quatenex.gallery.android.helper;

import android.view.View;
import android.widget.ImageView;

import jp.quatenex.common.android.image.ImageLogger;
import jp.quatenex.common.android.image.ReferencedBitmap;
import jp.quatenex.common.android.image.OnLoadCompletedListener;
import jp.quatenex.gallery.android.view.ZoomImageView;

import junit.framework.Assert;

public class ImageDownloaderFirstListenerImpl extends ImageDownloaderListenerImpl {
	/**
	 * Optional; while it is null, completions are only logged.
	 */
	private OnLoadCompletedListener onLoadCompletedListener = null;

	public void setOnLoadListener(OnLoadCompletedListener onLoadCompletedListener) {
		this.onLoadCompletedListener = onLoadCompletedListener;
	}

	@Override
	public void onLoadCompleted(ImageView imageView, boolean success, ReferencedBitmap safeBitmap) {
		// The base class runs first, so on failure the load_fail marker it shows is hidden again
		// below and the progress view ends up visible.
		super.onLoadCompleted(imageView, success, safeBitmap);

		// A null bitmap is replaced by an empty ReferencedBitmap, so the uri logging and the
		// forwarding below never dereference null.
		if (safeBitmap == null) {
			safeBitmap = new ReferencedBitmap();
		}

		if (imageView == null) {
			safeBitmap.release();
			ImageLogger.info("ImageDownloaderFirstListener.onLoadCompleted: ImageView is NULL");
			return;
		}

		// Below this block the view is cast to ZoomImageView, so any other ImageView type throws
		// ClassCastException.
		if (!success) {
			ImageLogger.info("ImageDownloaderFirstListener.onLoadCompleted: " + safeBitmap.uri + " is FAILED");
			imageView.setVisibility(View.GONE);

			View loadFailView = getLoadFailView(imageView);
			Assert.assertNotNull(loadFailView);
			if (loadFailView != null) {
				loadFailView.setVisibility(View.GONE);
			}

			View imageLoadingProgress = getProgressFromImageView(imageView);
			Assert.assertNotNull(imageLoadingProgress);
			if (imageLoadingProgress != null)
				imageLoadingProgress.setVisibility(View.VISIBLE);
		}
		
		((ZoomImageView)imageView).setIsThumbnail(true);
		// A set listener receives both successes and failures, with the possibly empty bitmap, and
		// the debug log is then skipped.
		if (onLoadCompletedListener != null) {
			onLoadCompletedListener.onLoadCompleted(imageView, success, safeBitmap);
			return;
		}

		ImageLogger.debug("ImageDownloaderFirstListener.onLoadCompleted: Listener is NULL: " + safeBitmap.uri);
	}
}
