package jp.quatenex.cafe.android.activity.post;

import android.os.Handler;
import android.os.Message;

/**
 * Message 0, sent 100 ms after an attachment pane is shown: the pane's placeholders are brought up
 * to date once its strip has been laid out.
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
        }
    }
}
