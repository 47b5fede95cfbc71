/*
 * Runnable that, when run, makes the held upload status activity check whether its uploads have
 * completed.
 */
package jp.quatenex.cafe.android.activity.post;

final class CheckCompleteRunnable implements Runnable {

    final MediaUploadStatusViewerActivity activity;

    CheckCompleteRunnable(MediaUploadStatusViewerActivity activity) {
        this.activity = activity;
    }

    /**
     * {@link MediaUploadStatusViewerActivity#checkIfComplete()}へ委譲するだけ。
     */
    @Override
    public final void run() {
        activity.checkIfComplete();
    }
}
