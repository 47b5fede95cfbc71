/*
 * Detaches listeners, drawables and tags from a view tree so its objects can be collected.
 * releaseViewById releases the view found by id, then walks its subtree depth first through
 * releaseChildren. releaseChildren releases each child before removing all children of the group,
 * and a garbage collection is requested afterwards. Every Throwable is swallowed, so a failure
 * leaves the tree partly released without any notice.
 */
package jp.quatenex.cafe.android.helper;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

public final class ViewReleaser {

    public static void releaseViewById(Activity activity, int resId) {
        try {
            final View view = activity.findViewById(resId);
            if (view != null) {
                releaseView(view);

                if (view instanceof ViewGroup) {
                    releaseChildren((ViewGroup) view);
                }
            }

            System.gc();

        } catch (Throwable t) {
            // ignore
        }
    }

    private static void releaseChildren(ViewGroup parent) {
        // Children are removed only after the loop, so the count and the indices stay valid while
        // iterating.
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            releaseView(child);
            if (child instanceof ViewGroup) {
                releaseChildren((ViewGroup) child);
            }
        }
        try {
            parent.removeAllViews();
        } catch (Throwable t) {
        }
    }

    private static void releaseView(View view) {
        // Each reset sits in its own try, so one failing setter does not stop the rest.
        try {
            view.setOnClickListener(null);
        } catch (Throwable t) {
        }
        try {
            view.setOnCreateContextMenuListener(null);
        } catch (Throwable t) {
        }
        try {
            view.setOnFocusChangeListener(null);
        } catch (Throwable t) {
        }
        try {
            view.setOnKeyListener(null);
        } catch (Throwable t) {
        }
        try {
            view.setOnLongClickListener(null);
        } catch (Throwable t) {
        }
        try {
            view.setOnClickListener(null);
        } catch (Throwable t) {
        }
        // Clearing drawable callbacks drops the drawables' references back to the view.
        Drawable ds = view.getBackground();
        if (ds != null) {
            ds.setCallback(null);
        }
        if (view instanceof ImageView) {
            ImageView imageView = (ImageView) view;
            Drawable drawable = imageView.getDrawable();
            if (drawable != null) {
                drawable.setCallback(null);
            }

            imageView.setImageDrawable(null);
            imageView.setBackgroundDrawable(null);
        }

        if (view instanceof WebView) {
            // A destroyed WebView cannot be used again, so this suits only views being discarded.
            WebView web = (WebView) view;
            web.destroyDrawingCache();
            web.destroy();
        }
        try {
            view.setBackgroundDrawable(null);
        } catch (Throwable t) {
        }
        try {
            view.setAnimation(null);
        } catch (Throwable t) {
        }
        try {
            view.setContentDescription(null);
        } catch (Throwable t) {
        }
        try {
            view.setTag(null);
        } catch (Throwable t) {
        }
    }
}
