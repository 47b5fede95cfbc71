/*
 * Static helpers that release bitmaps held by image views and that pause or empty the image stacks
 * registered by ImageCacheConfigurer. A view's bitmap is found through the ReferencedBitmap stored
 * under the safe_bitmap_tag key. Releasing it also clears the tag and then the drawable. The cache
 * and downloader helpers look beans up by the class and string keys used at registration, so they
 * assume configure has already run.
 */
package jp.quatenex.cafe.android.helper;

import android.os.Handler;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.HashSet;

import jp.quatenex.android.common.bean.BeanContainer;
import jp.quatenex.android.common.bean.BeanContainerImpl;
import jp.quatenex.cafe.R;
import jp.quatenex.common.android.image.DownloadScheduler;
import jp.quatenex.common.android.image.ImageLoader;
import jp.quatenex.common.android.image.ImageLogger;
import jp.quatenex.common.android.image.MemoryCacher;
import jp.quatenex.common.android.image.ReferencedBitmap;

public abstract class ImageUtils {
    static BeanContainer imageManager = BeanContainerImpl.getInstance();

    public static void runDelayed(Runnable aRunnable) {
        // The Handler binds to the calling thread's Looper, so this must be called from a thread
        // that has one, such as the main thread. The runnable runs after 100 ms.
        Handler rHandler = new Handler();
        rHandler.postDelayed(aRunnable, 100);
    }

    public static void releaseBitmaps(final HashSet<ImageView> hashSet) {
        if (ImageLogger.isDebugEnabled()) {
            ImageLogger.debug(String.format("releaseBitmapInHashSet size : %d", hashSet.size()));
        }
        // Releases each view's bitmap but leaves the set itself unchanged.
        for (ImageView imageView : hashSet) {
            ImageUtils.releaseBitmap(imageView);
        }
    }

    /**
     * Drops from the set the image views (by id) of the layout's children, before the layout's
     * children are removed.
     */
    public static void untrackImageViews(final HashSet<ImageView> hashSet, final ViewGroup layout, final int id) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            // Removes whatever view with the given ID sits inside each child. A child without one
            // yields null, and removing null from the set changes nothing.
            hashSet.remove(layout.getChildAt(i).findViewById(id));
        }
    }

    public static void releaseBitmap(final ImageView v) {
        // The drawable is cleared only when a tagged bitmap was released; views without the tag
        // keep their image.
        if (releaseTaggedBitmap(v)) {
            try {
                v.setImageDrawable(null);
            } catch (Exception e) {
            }
        }
    }

    public static boolean releaseTaggedBitmap(final ImageView v) {
        if (v == null) {
            return false;
        }

        // The tag must hold a ReferencedBitmap; any other object stored there would throw
        // ClassCastException.
        ReferencedBitmap bmp = (ReferencedBitmap) v.getTag(R.id.safe_bitmap_tag);
        if (bmp == null) {
            return false;
        }

        bmp.release();
        // Clearing the tag makes a second call return false, so this view releases its bitmap at
        // most once.
        v.setTag(R.id.safe_bitmap_tag, null);

        return true;
    }

    public static void clearMemoryCaches() {
        // Clears the general, big and profile memory caches. Each lookup assumes its bean has been
        // registered.
        imageManager.getBean(MemoryCacher.class).clear(null);
        imageManager.getBean("bigImageMemoryCacher", MemoryCacher.class).clear(null);
        imageManager.getBean("ImageMemoryCacher", MemoryCacher.class).clear(null);
    }

    public static void clearDownloaders() {
        // For the general, big and profile stacks in that order, cancels the loader and
        // deactivates its memory cache.
        imageManager.getBean(ImageLoader.class).cancelAll();
        imageManager.getBean(MemoryCacher.class).setActive(false);

        imageManager.getBean("bigImageDownloader", ImageLoader.class).cancelAll();
        imageManager.getBean("bigImageMemoryCacher", MemoryCacher.class).setActive(false);

        imageManager.getBean("ImageDownLorder", ImageLoader.class).cancelAll();
        imageManager.getBean("ImageMemoryCacher", MemoryCacher.class).setActive(false);
    }

    public static void clearImageDownloader() {
        // Clears reservations on the shared download manager, which all three stacks use as their
        // scheduler.
        BeanContainerImpl.getInstance().getBean(DownloadScheduler.class).clearReservations();
    }

    /**
     * recycleImageView and reclaimBitmapResource simply delegate to releaseBitmap, and
     * recycleImageViews delegates to releaseBitmaps.
     */
    public static void recycleImageView(final ImageView v) {
        releaseBitmap(v);
    }

    public static void recycleImageViews(final HashSet<ImageView> hashSet) {
        releaseBitmaps(hashSet);
    }

    public static void reclaimBitmapResource(final ImageView v) {
        releaseBitmap(v);
    }

    /**
     * Drops the image downloads still waiting for their turn.
     */
    public static void cancelPendingLoads() {
        clearImageDownloader();
    }
}
