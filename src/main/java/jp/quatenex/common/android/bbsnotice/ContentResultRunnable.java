package jp.quatenex.common.android.bbsnotice;

import android.widget.Toast;

import jp.quatenex.common.android.bbsnotice.resource.LocalizedStrings;
import jp.quatenex.common.android.bbsnotice.data.BBSNoticeData;
import jp.quatenex.common.android.bbsnotice.data.SyncStatus;

final class ContentResultRunnable implements Runnable {
    final NoticeContentCallbackHandler handler;
    final BBSNoticeData data;
    final SyncStatus result;

    ContentResultRunnable(NoticeContentCallbackHandler handler, BBSNoticeData data, SyncStatus result) {
        this.handler = handler;
        this.data = data;
        this.result = result;
    }

    @Override
    public final void run() {
        // Results are dropped while paused, or after onDestroy has cleared the adapter.
        if (handler.activity.paused || handler.activity.adapter == null) {
            return;
        }
        // The value passed is isNewNotice's result, which is true for notices newer than the
        // previous visit.
        data.setRead(handler.activity.isNewNotice(data));
        // Statuses not listed here change nothing.
        switch (result) {
            case SUCCESS :
                LocalizedStrings.logger.d("notice : " + data);
                handler.activity.adapter.updateNotice(data);
                break;
            case FAIL_NETWORK :
                handler.activity.adapter.clearSelection();
                Toast.makeText(handler.activity, handler.activity.strings.getConnectErrorText(), Toast.LENGTH_SHORT).show();
                break;
            // Server errors and other failures share one message. Any failure clears the
            // selection.
            case FAIL_SERVER_ERROR :
            case FAIL_ETC :
                handler.activity.adapter.clearSelection();
                Toast.makeText(handler.activity, handler.activity.strings.getServerErrorText(), Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
