/*
 * Load listener for the second, full-size pass of a ZoomImageView. On completion it clears the
 * thumbnail flag and hides the progress view. On failure it then hides the image and shows the
 * failure marker. On success, if the view still belongs to currentContext, it records the
 * ReferencedBitmap under safe_bitmap_tag and hides the marker. Unlike ImageDownloaderListenerImpl,
 * it leaves the view untouched when a load is reserved.
 */
package jp.quatenex.gallery.android.helper;

import android.content.Context;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;

import jp.quatenex.android.common.exception.AssertionException;
import jp.quatenex.cafe.R;
import jp.quatenex.common.android.image.ImageLoadListener;
import jp.quatenex.common.android.image.ImageLogger;
import jp.quatenex.common.android.image.ReferencedBitmap;
import jp.quatenex.gallery.android.view.ZoomImageView;

import junit.framework.Assert;

public class ImageDownloaderSecondListenerImpl implements ImageLoadListener {

	/**
	 * Set by the constructor and replaced by setCurrentContext; compared by identity with the
	 * completed view's Context.
	 */
	Context currentContext = null;

	public ImageDownloaderSecondListenerImpl(Context context) {
		currentContext = context;
	}

	View getLoadFailView(ImageView imageView) {
		ViewParent viewParent = imageView.getParent();
		if (viewParent != null && viewParent instanceof View) {
			View parent = (View) viewParent;
			return parent.findViewById(R.id.load_fail);
		}
		return null;
	}

	View getProgressFromImageView(ImageView imageView) {
		ViewParent viewParent = imageView.getParent();
		if (viewParent != null && viewParent instanceof View) {
			View parent = (View) viewParent;
			return parent.findViewById(R.id.image_loading_progress);
		}
		return null;
	}

	public void setCurrentContext(Context context) {
		if (ImageLogger.isDebugEnabled()) {
			ImageLogger.debug("ImageDownloaderSecondListenerImpl.currentContext(from) = " + currentContext);
			ImageLogger.debug("ImageDownloaderSecondListenerImpl.currentContext(to) = " + context);
		}
		currentContext = context;
	}

	@Override
	public void onPreExecute(ImageView imageview) {
		// Do nothing;
	}

	@Override
	public void onPreReserved(ImageView imageview, String url) {

	}

	@Override
	public void onBeginOfTask(ImageView imageView, String url) {
		// Do Nothing!
	}

	@Override
	public void onLoadCompleted(ImageView imageView, boolean success, ReferencedBitmap safeBitmap) {
		if (ImageLogger.isDebugEnabled()) {
			ImageLogger.debug(String.format("onLoadCompleted (%s, %s, %s)", imageView, success, safeBitmap));
		}

		// The empty replacement bitmap means the checkNotNull below always passes.
		if (safeBitmap == null) {
			safeBitmap = new ReferencedBitmap();
		}
		AssertionException.checkNotNull(safeBitmap);

		if (imageView == null) {
			safeBitmap.release();
			return;
		}

		// The cast requires a ZoomImageView; any other ImageView throws ClassCastException.
		ZoomImageView zoomImageView = (ZoomImageView) imageView;
		// The thumbnail flag is cleared on every completion with a view, whether the load
		// succeeded or failed.
		zoomImageView.setIsThumbnail(false);

		View imageLoadingProgress = getProgressFromImageView(imageView);
		if (imageLoadingProgress != null) {
			imageLoadingProgress.setVisibility(View.GONE);
		}

		if (!success) {
			ImageLogger.info("ImageDownloaderSecondListener.onLoadCompleted: " + safeBitmap.uri + " is FAILED");

			// A failure hides the image itself instead of showing a placeholder, and only the
			// failure marker stays visible.
			imageView.setVisibility(View.GONE);

			View loadFailView = getLoadFailView(imageView);
			// junit's assertNotNull throws AssertionFailedError when the parent has no load_fail
			// view.
			Assert.assertNotNull(loadFailView);
			if (loadFailView != null) {
				loadFailView.setVisibility(View.VISIBLE);
			}
		} else {
			// A load that finishes for a view of another Context is released and its drawable
			// cleared, and the failure marker is left unchanged.
			if (currentContext != imageView.getContext()) {
				if (ImageLogger.isInfoEnabled()) {
					ImageLogger.info("** onLoadCompleted cancelled ** " + safeBitmap.uri);
				}
				safeBitmap.release();
				imageView.setImageDrawable(null);
				return;
			}

			if (ImageLogger.isDebugEnabled()) {
				ImageLogger.debug(String.format("currentContext : %s, safeBitmap : %s", currentContext, safeBitmap));
			}

			// Releases the previously tagged bitmap and records the new one without retaining it
			// or setting it on the view.
			ImageCacheHelper.releaseExistingSafeBitmapInImageView(imageView);
			imageView.setTag(R.id.safe_bitmap_tag, safeBitmap);
			imageView.setVisibility(View.VISIBLE);

			View loadFailView = getLoadFailView(imageView);
			Assert.assertNotNull(loadFailView);
			if (loadFailView != null) {
				loadFailView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onEndOfTask(ImageView imageView, String uri) {
		// Do Nothing!
	}
}
