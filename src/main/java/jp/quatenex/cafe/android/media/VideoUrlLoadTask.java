package jp.quatenex.cafe.android.media;

import android.content.Context;

import jp.quatenex.cafe.android.api.model.MediaModel;
import jp.quatenex.cafe.android.helper.AbstractTask;
import jp.quatenex.cafe.android.video.VideoPlayTask;

/**
 * The writing screen's name for VideoPlayTask: loads the play address of a posted video and opens
 * the player, reporting through the same hooks.
 */
public final class VideoUrlLoadTask extends AbstractTask {

    private final VideoPlayTask task;

    public VideoUrlLoadTask(Context context, long cafeId, long postId, MediaModel media) {
        task = new VideoPlayTask(context, cafeId, postId, media);
    }

    @Override
    public boolean executeExceptionSafely() {
        return task.executeExceptionSafely();
    }

    @Override
    public void onSucceeded() {
        task.onSucceeded();
    }

    @Override
    public void onFailed() {
        task.onFailed();
    }

    @Override
    public void handleException(Context context, Exception exception, String message) {
        task.handleException(context, exception, message);
    }
}
