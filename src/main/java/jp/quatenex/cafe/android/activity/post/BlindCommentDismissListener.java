/*
 * When the blind-comment dialog closes, fetches the image download listener stored under
 * "bigImageDownloaderListener" in the activity's model cache and registers the activity with it
 * again.
 */
package jp.quatenex.cafe.android.activity.post;

import android.content.DialogInterface;

import jp.quatenex.cafe.android.helper.ImageDownloadListener;

final class BlindCommentDismissListener implements DialogInterface.OnDismissListener {
    final BlindCommentTask parent;

    BlindCommentDismissListener(final BlindCommentTask parent) {
        this.parent = parent;
    }

    @Override
    public final void onDismiss(final DialogInterface dialog) {
        parent.activity.modelCache.getBean("bigImageDownloaderListener", ImageDownloadListener.class).register(parent.activity);
    }
}
