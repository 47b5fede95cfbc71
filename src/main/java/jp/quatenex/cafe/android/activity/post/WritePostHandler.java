package jp.quatenex.cafe.android.activity.post;

import android.os.Handler;
import android.os.Message;

import jp.quatenex.cafe.android.api.upload.UploadManager;

/**
 * Message 0, sent 100 ms after an attachment pane is shown: the pane's placeholders are brought up
 * to date once its strip has been laid out. Message 1, sent when a media is queued: its upload
 * starts.
 */
final class WritePostHandler extends Handler {
    final WritePostActivity activity;

    WritePostHandler(WritePostActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 0 && !activity.isFinishing()) {
            activity.updateAttachmentVisibility();
        } else if (msg.what == 1) {
            UploadManager.getInstance().resumeWorker();
        }
    }
}
