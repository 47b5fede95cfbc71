package jp.quatenex.common.android.bbsnotice;

import java.util.ArrayList;

import jp.quatenex.common.android.bbsnotice.resource.LocalizedStrings;
import jp.quatenex.common.android.bbsnotice.data.BBSNoticeData;
import jp.quatenex.common.android.bbsnotice.data.SyncResult;
import jp.quatenex.common.android.bbsnotice.data.SyncStatus;
import jp.quatenex.common.android.bbsnotice.view.ViewState;

final class ListResultRunnable implements Runnable {
    final NoticeListCallbackHandler handler;
    final SyncResult result;
    final ArrayList<BBSNoticeData> list;

    ListResultRunnable(NoticeListCallbackHandler handler, SyncResult result, ArrayList<BBSNoticeData> list) {
        this.handler = handler;
        this.result = result;
        this.list = list;
    }

    @Override
    public final void run() {
        // A paused result is dropped and leaves loading set. onResume resets it.
        if (handler.activity.paused) {
            return;
        }
        SyncStatus status = result.getStatus();
        switch (status) {
            case SUCCESS :
                // currentPage comes from getCachedCount and totalCount from getNewCount. The
                // loadNextPage paging check relies on both.
                handler.activity.currentPage = result.getCachedCount();
                handler.activity.totalCount = result.getNewCount();
                LocalizedStrings.logger.d("CurrentPage : " + handler.activity.currentPage
                        + "\nTotal notice count : " + handler.activity.totalCount + "\nReceive notice count: "
                        + (list == null ? 0 : list.size()));
                // A null or empty list shows the EMPTY state instead of the list.
                if (list != null && list.size() > 0) {
                    BBSNoticeData data;
                    int size = list.size();
                    for (int i = 0; i < size; i++) {
                        data = list.get(i);
                        data.setRead(handler.activity.isNewNotice(data));
                    }
                    handler.activity.adapter.setNotices(list);
                    handler.activity.listView.setState(ViewState.LIST);
                } else {
                    handler.activity.listView.setState(ViewState.EMPTY);
                }
                break;
            // Any status other than SUCCESS shows the ERROR state.
            default :
                handler.activity.listView.setState(ViewState.ERROR);
        }
        // Cleared only after a result has been applied, which lets loadNextPage request again.
        handler.activity.loading = false;
    }
}
