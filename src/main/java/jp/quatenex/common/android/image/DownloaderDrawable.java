/*
 * A solid-colour drawable that weakly references a download task, so the task can be fetched back
 * from it while still alive, and null is returned after it has been collected.
 */
package jp.quatenex.common.android.image;

import android.graphics.drawable.ColorDrawable;

import java.lang.ref.WeakReference;

/**
 * DownloaderDrawableクラス
 */
final class DownloaderDrawable extends ColorDrawable {
    private final WeakReference<BitmapDownloaderTask> taskRef;

    public DownloaderDrawable(BitmapDownloaderTask downloaderTask, int color) {
        super(color);
        taskRef = new WeakReference<BitmapDownloaderTask>(downloaderTask);
    }

    public final BitmapDownloaderTask getTask() {
        return taskRef.get();
    }
}
