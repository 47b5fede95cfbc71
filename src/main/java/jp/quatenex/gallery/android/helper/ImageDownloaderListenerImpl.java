/*
 * Default ImageLoadListener that keeps an ImageView and its sibling views in step with a load.
 * When a load is reserved, it releases the view's tracked bitmap and shows the progress view. On
 * completion it hides the progress view and then either shows a failure state or records the new
 * ReferencedBitmap under safe_bitmap_tag. Sibling views (progress, video mark, failure marker) are
 * found by id under the image view's parent. A successful result is released and dropped when the
 * view's Context is not currentContext, which setCurrentContext replaces.
 */
package jp.quatenex.gallery.android.helper;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;

import jp.quatenex.cafe.R;
import jp.quatenex.common.android.image.ImageLoadListener;
import jp.quatenex.common.android.image.ImageLogger;
import jp.quatenex.common.android.image.ReferencedBitmap;

public class ImageDownloaderListenerImpl implements ImageLoadListener {
	public static final int RELOADABLE = -1;

	/**
	 * Compared by identity with each completed view's Context.
	 */
	Context currentContext = null;

	/**
	 * 0 means a failure shows a transparent drawable; any other value is shown as the failure
	 * image resource.
	 */
	int defaultImageNotFoundResourceId;

	public ImageDownloaderListenerImpl() {
		// currentContext starts null here, so successful loads are released and cleared until
		// setCurrentContext supplies the view's Context.
		this(R.drawable.icon_loadfailed_small, null);
	}

	public ImageDownloaderListenerImpl(int defaultImageNotFoundResourceId, Context currentContext) {
		this.defaultImageNotFoundResourceId = defaultImageNotFoundResourceId;
		this.currentContext = currentContext;
	}

	/**
	 * Returns null when the view has no parent or the parent is not a View, and callers skip the
	 * progress update in that case.
	 */
	View getProgressFromImageView(ImageView imageView) {
		ViewParent viewParent = imageView.getParent();
		if (viewParent != null && viewParent instanceof View) {
			View parent = (View) viewParent;
			return parent.findViewById(R.id.image_loading_progress);
		}
		return null;
	}

	View getVideoMarkImageView(ImageView imageView) {
		ViewParent viewParent = imageView.getParent();
		if (viewParent != null && viewParent instanceof View) {
			View parent = (View) viewParent;
			return parent.findViewById(R.id.video_mark);
		}
		return null;
	}

	View getLoadFailView(ImageView imageView) {
		ViewParent viewParent = imageView.getParent();
		if (viewParent != null && viewParent instanceof View) {
			View parent = (View) viewParent;
			return parent.findViewById(R.id.load_fail);
		}
		return null;
	}

	public void setCurrentContext(Context context) {
		if (ImageLogger.isDebugEnabled()) {
			ImageLogger.debug("ImageDownloaderListenerImpl.currentContext = " + context);
		}
		currentContext = context;
	}

	@Override
	public void onPreExecute(ImageView imageview) {
		// Do nothing;
	}

	@Override
	public void onPreReserved(ImageView imageview, String url) {
		if (imageview == null) {
			return;
		}

		if (ImageLogger.isDebugEnabled()) {
			ImageLogger.debug(String.format("onPreReserved (%s)", url));
		}

		// Frees the previously tracked bitmap and clears the drawable before the new load begins,
		// then shows the progress view.
		ImageCacheHelper.releaseBitmapInImageView(imageview);
		showProgress(imageview, true);
	}

	@Override
	public void onBeginOfTask(ImageView imageview, String url) {
		// Do Nothing!
	}

	@Override
	public void onLoadCompleted(ImageView imageView, boolean success, ReferencedBitmap safeBitmap) {
		if (ImageLogger.isDebugEnabled()) {
			ImageLogger.debug(String.format("ImageDownloaderListenerImpl.onLoadCompleted (%s, %s, %s)", imageView, success, safeBitmap));
		}

		if (safeBitmap == null) {
			safeBitmap = new ReferencedBitmap();
		}

		// With no view to show it in, the bitmap is released at once.
		if (imageView == null) {
			safeBitmap.release();
			return;
		}

		// The progress view is hidden on both the failure path and the success path.
		showProgress(imageView, false);

		if (!success) {
			ImageLogger.info("ImageDownloaderListener.onLoadCompleted: " + safeBitmap.uri + " is FAILED");

			View videoMarkView = getVideoMarkImageView(imageView);
			if (videoMarkView != null) {
				// Only a visible video mark is hidden, and only then does the scale type switch to
				// CENTER, which shows the failure image unscaled in the middle.
				if (videoMarkView.getVisibility() == View.VISIBLE) {
					imageView.setScaleType(ImageView.ScaleType.CENTER);
					videoMarkView.setVisibility(View.GONE);
				}
			}

			View loadFailView = getLoadFailView(imageView);
			if (loadFailView != null) {
				loadFailView.setVisibility(View.VISIBLE);
			}

			if (defaultImageNotFoundResourceId == 0) {
				imageView.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
			} else {
				imageView.setImageResource(defaultImageNotFoundResourceId);
			}
			return;
		}

		// A success hides a failure marker that an earlier failed load may have left showing.
		View loadFailView = getLoadFailView(imageView);
		if (loadFailView != null) {
			loadFailView.setVisibility(View.GONE);
		}

		// After setCurrentContext switches to another Context, loads that finish for views of the
		// old Context end here and are released instead of kept.
		if (currentContext != imageView.getContext()) {
			if (ImageLogger.isInfoEnabled()) {
				ImageLogger.info("** onLoadCompleted cancelled **: " + safeBitmap.uri);
			}
			safeBitmap.release();
			imageView.setImageDrawable(null);
			return;
		}

		if (ImageLogger.isDebugEnabled()) {
			ImageLogger.debug(String.format("currentContext : %s, safeBitmap : %s", currentContext, safeBitmap));
		}

		// Releases the old tracked bitmap first; unlike setSafeBtimapInImageView, this path
		// neither retains the new bitmap nor sets it on the view, and only records it in the tag
		// so that the next release frees it.
		ImageCacheHelper.releaseExistingSafeBitmapInImageView(imageView);
		imageView.setTag(R.id.safe_bitmap_tag, safeBitmap);
		imageView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onEndOfTask(ImageView imageView, String uri) {
		// Do Nothing!
	}

	/**
	 * 프리로드로 미리 만들어놓은 imageview인지 판단하기
	 */
	private boolean isPreloadedImageView(ImageView imageView) {
		// A missing tag or Boolean.FALSE means the view is not preloaded; a tag of any non-Boolean
		// type throws ClassCastException.
		Boolean tag = (Boolean) imageView.getTag(R.id.image_preload_tag);
		if (tag != null && !tag.equals(false)) {
			return true;
		}
		return false;
	}

	protected void showProgress(final ImageView imageView, boolean show) {
		// The progress view of a preloaded view is never shown or hidden here.
		if (isPreloadedImageView(imageView) == false) {
			View ImageLoadingProgress = getProgressFromImageView(imageView);
			if (ImageLoadingProgress != null) {
				int visible;
				if (show) {
					visible = View.VISIBLE;
				} else {
					visible = View.GONE;
				}
				ImageLoadingProgress.setVisibility(visible);
			}
		}
	}
}
