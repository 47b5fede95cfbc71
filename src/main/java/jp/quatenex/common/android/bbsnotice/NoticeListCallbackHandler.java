package jp.quatenex.common.android.bbsnotice;

import java.util.ArrayList;

import jp.quatenex.common.android.bbsnotice.resource.LocalizedStrings;
import jp.quatenex.common.android.bbsnotice.data.BBSNoticeData;
import jp.quatenex.common.android.bbsnotice.data.SyncResult;
import jp.quatenex.common.android.bbsnotice.data.loader.ListLoadListener;

final class NoticeListCallbackHandler implements ListLoadListener {
    final BBSNoticeActivity activity;

    NoticeListCallbackHandler(BBSNoticeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onListLoaded(SyncResult result, ArrayList<BBSNoticeData> list) {
        LocalizedStrings.logger.d("BBSNotice list result : " + result.getStatus());
        activity.handler.post(new ListResultRunnable(this, result, list));
    }
}
