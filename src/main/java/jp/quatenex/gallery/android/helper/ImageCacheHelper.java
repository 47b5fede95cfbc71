/*
 * Static helpers that keep reference counts of ReferencedBitmap objects attached to ImageViews and
 * act on the shared image caches, which they look up by name in the bean container. A view keeps
 * its bitmap under the safe_bitmap_tag tag: attaching retains it, and releasing calls release and
 * clears the tag, so each attach pairs with one release. The cache helpers fetch the normal and
 * big variant of each cache that ImageDownloaderInitializer registers and apply the same action to
 * both.
 */
package jp.quatenex.gallery.android.helper;

import android.os.Handler;
import android.widget.ImageView;

import java.util.HashSet;

import jp.quatenex.android.common.bean.BeanContainer;
import jp.quatenex.android.common.bean.BeanContainerImpl;
import jp.quatenex.cafe.R;
import jp.quatenex.common.android.image.ImageFileCacher;
import jp.quatenex.common.android.image.ImageLogger;
import jp.quatenex.common.android.image.MemoryCacher;
import jp.quatenex.common.android.image.ReferencedBitmap;
import jp.quatenex.common.android.image.ImageDownloadManager;
import jp.quatenex.common.android.image.ImageLoader;

public abstract class ImageCacheHelper {
	static final int RELEASE_DELAY = 100;
	static BeanContainer container = BeanContainerImpl.getInstance();

	public static void releaseBitmapWithDelay(Runnable runnable) {
		// new Handler() binds to the calling thread's Looper, so the runnable runs about 100 ms
		// later on that same thread.
		new Handler().postDelayed(runnable, RELEASE_DELAY);
	}

	public static void releaseBitmapInHashSet(HashSet<ImageView> set) {
		if (ImageLogger.isDebugEnabled()) {
			ImageLogger.debug(String.format("releaseBitmapInHashSet size : %d", set.size()));
		}
		// Views are released in iteration order; entries that have no tracked bitmap are left as
		// they are.
		for (ImageView imageView : set) {
			releaseBitmapInImageView(imageView);
		}
	}

	public static void releaseBitmapInArray(ImageView[] array) {
		for (ImageView imageView : array) {
			releaseBitmapInImageView(imageView);
		}
	}

	public static void setSafeBtimapInImageView(ReferencedBitmap safeBitmap, ImageView imageView) {
		// help memory freeing
		releaseBitmapInImageView(imageView);

		// Retaining before the view takes the bitmap makes the count include this view's
		// reference.
		safeBitmap.retain();
		imageView.setImageBitmap(safeBitmap.getBitmap());
		// The tag is what later release calls look up to find and release the bitmap.
		imageView.setTag(R.id.safe_bitmap_tag, safeBitmap);
	}

	public static void releaseBitmapInImageView(ImageView imageView) {
		 if (true == releaseExistingSafeBitmapInImageView(imageView))
		{
			// The drawable is cleared only when a tracked bitmap was released, so views that show
			// a resource or a ColorDrawable keep it.
			imageView.setImageDrawable(null);
		}
	}

	/**
	 * Returns true only when the view is non-null and carries a tagged bitmap that was just
	 * released; otherwise it returns false and changes nothing.
	 */
	public static boolean releaseExistingSafeBitmapInImageView(ImageView imageView) {
		boolean result = false;
		if (imageView == null) {
			result = false;
		} else {
			// safeBitmap이 null일 수 있다.
			ReferencedBitmap bitmap = (ReferencedBitmap) (imageView.getTag(R.id.safe_bitmap_tag));
			if (bitmap == null) {
				result = false;
			} else {
				bitmap.release();
				// Clearing the tag stops a later call from releasing the same bitmap a second
				// time.
				imageView.setTag(R.id.safe_bitmap_tag, null);
				result = true;
			}
		}

		return result;
	}
	
	public static void handleOutOfMemory() {
		MemoryCacher memoryCacher = container.getBean("galleryImageMemoryCacher", MemoryCacher.class);
		// Both the normal and the big memory cache get the same out-of-memory handling, each
		// called with a null error.
		memoryCacher.handleOutOfMemory(null);

		memoryCacher = container.getBean("galleryBigImageMemoryCacher", MemoryCacher.class);
		memoryCacher.handleOutOfMemory(null);
	}

	public static void clearMemoryCache(boolean clearBitmaps) {
		ImageLoader loader = container.getBean("galleryImageDownloader", ImageLoader.class);
		// Pending loads are cancelled before each memory cache is cleared, first for the normal
		// pair and then for the big pair.
		loader.cancelAll();

		MemoryCacher memoryCacher = container.getBean("galleryImageMemoryCacher", MemoryCacher.class);
		// clearBitmaps is passed through unchanged to both memory caches.
		memoryCacher.clearCache(clearBitmaps);

		loader = container.getBean("galleryBigImageDownloader", ImageLoader.class);
		loader.cancelAll();

		memoryCacher = container.getBean("galleryBigImageMemoryCacher", MemoryCacher.class);
		memoryCacher.clearCache(clearBitmaps);
	}
	
	public static void clearFileCahce(){
		ImageFileCacher cacher = container.getBean("galleryImageFileCacher", ImageFileCacher.class);
		// Clears the normal and big disk caches, the ones whose directories
		// ImageDownloaderInitializer names.
		cacher.clearCache();

		cacher = container.getBean("galleryBigImageFileCacher", ImageFileCacher.class);
		cacher.clearCache();
	}
	
	public static void clearBackgroundImageDownload() {
		// Drops queued reservations on the background downloader that populateImageDownloader
		// registers.
		ImageDownloadManager imageDownloadManager = BeanContainerImpl.getInstance().getBean("galleryBackgroundDownloader", ImageDownloadManager.class);
		imageDownloadManager.clearReservations();
	}
}
