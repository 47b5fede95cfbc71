package jp.quatenex.common.android.bbsnotice;

import jp.quatenex.common.android.bbsnotice.resource.LocalizedStrings;
import jp.quatenex.common.android.bbsnotice.data.BBSNoticeData;
import jp.quatenex.common.android.bbsnotice.data.SyncStatus;
import jp.quatenex.common.android.bbsnotice.data.loader.BodyLoadListener;

final class NoticeContentCallbackHandler implements BodyLoadListener {
    final BBSNoticeActivity activity;

    NoticeContentCallbackHandler(BBSNoticeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onBodyLoaded(SyncStatus status, BBSNoticeData data) {
        LocalizedStrings.logger.d("BBSNotice contents body result : " + status);
        activity.handler.post(new ContentResultRunnable(this, data, status));
    }
}
