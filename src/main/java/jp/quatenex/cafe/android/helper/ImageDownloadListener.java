/*
 * Reacts to image-loader events for an ImageView. It toggles the loading spinner beside the view,
 * shows a placeholder when a load fails, and hands a loaded bitmap to the view's safe_bitmap_tag.
 * The context field marks the screen whose loads are still wanted; a load that finishes for a view
 * from another context is released and cleared. onPreReserved releases the view's old bitmap and
 * shows the spinner before a new load, and onLoadCompleted hides it again.
 */
package jp.quatenex.cafe.android.helper;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;

import jp.quatenex.android.common.exception.AssertionException;
import jp.quatenex.cafe.R;
import jp.quatenex.common.android.image.ImageLoadListener;
import jp.quatenex.common.android.image.ImageLogger;
import jp.quatenex.common.android.image.ReferencedBitmap;

public class ImageDownloadListener implements ImageLoadListener{

    /**
     * Compared by identity with each view's context in onLoadCompleted.
     */
    Context context = null;

    /**
     * Drawable shown when a load fails; 0 means a transparent drawable is shown instead.
     */
    int placeholderResId;

    public void setContext(Context c) {
        if (ImageLogger.isDebugEnabled()) {
            ImageLogger.debug("ImageDownloaderListenerImpl.currentContext = " + c);
        }
        this.context = c;
    }

    public ImageDownloadListener() {
        this(R.drawable.userprofile_default3, null);
    }

    public ImageDownloadListener(int phId, Context context) {
        placeholderResId = phId;
        this.context = context;
    }

    @Override
    public void onLoadCompleted(ImageView imageView, boolean bSuccess, ReferencedBitmap safeBitmap) {
        if (ImageLogger.isDebugEnabled()) {
            ImageLogger.debug(String.format("onLoadCompleted (%s, %s, %s)", imageView, bSuccess, safeBitmap));
        }
        // A null bitmap is replaced by an empty ReferencedBitmap so the release calls below always
        // have an object.
        if (safeBitmap == null) {
            safeBitmap = new ReferencedBitmap();
        }
        AssertionException.checkNotNull(safeBitmap);

        // With no view to take the bitmap, it is released here.
        if (imageView == null) {
            safeBitmap.release();
            return;
        }

        setProgressVisible(imageView, false);

        if (!bSuccess) {
            if (placeholderResId == 0) {
                imageView.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
            } else {
                imageView.setImageResource(placeholderResId);
            }
            return;
        }

        // A view whose context differs from the registered one belongs to another screen, so its
        // result is stale: the bitmap is released and the view emptied.
        if (context != imageView.getContext()) {
            if (ImageLogger.isInfoEnabled()) {
                ImageLogger.info("** onLoadCompleted cancelled **");
            }
            safeBitmap.release();

            imageView.setImageDrawable(null);
            return;
        }

        if (ImageLogger.isDebugEnabled()) {
            ImageLogger.debug(String.format("currentContext : %s, safeBitmap : %s", context, safeBitmap));
        }

        // Releases the bitmap the view held before tagging the new one, so the old one is not left
        // behind under the tag.
        ImageUtils.releaseTaggedBitmap(imageView);
        imageView.setTag(R.id.safe_bitmap_tag, safeBitmap);
    }

    private static void setProgressVisible(ImageView imageView, boolean bVisible) {

        // The spinner is left alone for a null view or one whose image_preload_tag is TRUE; a
        // missing or FALSE tag lets it be toggled.
        boolean skipProgress = false;

        if (imageView != null) {
            Boolean o = (Boolean) imageView.getTag(R.id.image_preload_tag);
            if (o != null) {
                if (!o.equals(false)) {
                    skipProgress = true;
                }
            }
        } else {
            skipProgress = true;
        }

        if (!skipProgress) {

            View progressView = null;

            // The spinner is looked up by id under the view's parent; without a View parent or
            // such a child, nothing changes.
            ViewParent parent = imageView.getParent();
            if (parent != null && parent instanceof View) {
                progressView = ((View) parent).findViewById(R.id.image_loading_progress);
            }
            if (progressView != null) {
                progressView.setVisibility(bVisible ? View.VISIBLE : View.GONE);
            }
        }
    }

    @Override
    public void onPreReserved(ImageView imageView, String key) {

        if (imageView == null) {
            return;
        }

        if (ImageLogger.isDebugEnabled()) {
            ImageLogger.debug(String.format("onPreReserved (%s, %s)", imageView, key));
        }
        // Frees the previous bitmap before the new load starts.
        ImageUtils.releaseBitmap(imageView);
        setProgressVisible(imageView, true);
    }

    @Override
    public void onPreExecute(ImageView imageView) {
    }

    @Override
    public void onBeginOfTask(ImageView imageView, String imageUrl) {
    }

    @Override
    public void onEndOfTask(ImageView imageView, String imageUrl) {

    }

    /**
     * Binds the listener to the screen whose images it now loads.
     */
    public void register(Context c) {
        setContext(c);
    }
}
