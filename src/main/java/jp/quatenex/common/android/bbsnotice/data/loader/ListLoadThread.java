/*
 * Worker thread that loads one page of notices through NoticeListLoader.requestList and passes the
 * result to its listener, then clears its references and its slot in NoticeListLoader. Any
 * exception from the request or the callback is printed and swallowed, so clearState still runs
 * afterwards. A task cleared before it runs reaches requestList with null settings, which throws
 * there and is absorbed by the catch.
 */
package jp.quatenex.common.android.bbsnotice.data.loader;

import java.util.ArrayList;

import jp.quatenex.common.android.bbsnotice.BBSNoticeConfig;
import jp.quatenex.common.android.bbsnotice.data.BBSNoticeData;
import jp.quatenex.common.android.bbsnotice.data.SyncResult;

public final class ListLoadThread extends Thread {

    private ListLoadListener listener;
    private BBSNoticeConfig settings;
    private int page;

    public ListLoadThread(ListLoadListener listener, BBSNoticeConfig settings, int page) {
        this.listener = listener;
        this.settings = settings;
        this.page = page;
    }

    @Override
    final public void run() {
        super.run();

        ArrayList<BBSNoticeData> result = new ArrayList<BBSNoticeData>();
        try {
            SyncResult sync_result = NoticeListLoader.requestList(result, settings, page);
            if (listener != null) {
                listener.onListLoaded(sync_result, result);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        clearState();
    }

    protected final void clearState() {        
        listener = null;
        // Only a thread that still owns the slot frees it, so a newer task is never unregistered
        // by an older one.
        if (NoticeListLoader.currentTask == this) {
            NoticeListLoader.currentTask = null;
        }
        settings = null;
    }
}
