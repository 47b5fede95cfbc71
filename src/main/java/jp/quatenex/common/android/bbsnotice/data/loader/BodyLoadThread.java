/*
 * Worker thread that fetches one notice body through NoticeBodyLoader.requestBody and hands the
 * status and data to its listener, then drops its references and releases its loader slot. The
 * listener and settings are volatile so that a clearState call made from another thread, which
 * NoticeBodyLoader makes when a newer load starts or the load is cancelled, is seen by run, and
 * the callback is then skipped.
 */
package jp.quatenex.common.android.bbsnotice.data.loader;

import jp.quatenex.common.android.bbsnotice.BBSNoticeConfig;
import jp.quatenex.common.android.bbsnotice.data.BBSNoticeData;
import jp.quatenex.common.android.bbsnotice.data.SyncStatus;

public final class BodyLoadThread extends Thread {

    private volatile BodyLoadListener listener;
    private volatile BBSNoticeConfig settings;
    private String docId;

    public BodyLoadThread(BodyLoadListener listener, BBSNoticeConfig settings, String docId) {
        this.listener = listener;
        this.settings = settings;
        this.docId = docId;
    }

    @Override
    final public void run() {
        super.run();

        BBSNoticeData result = new BBSNoticeData();
        // Read once into a local so a concurrent clearState cannot null it between the check and
        // the request; a task cleared before this point makes no request at all.
        BBSNoticeConfig config = settings;
        if (config == null) {
            return;
        }
        SyncStatus sync_status = NoticeBodyLoader.requestBody(result, config, docId);
        BodyLoadListener current = listener;
        if (current != null) {
            current.onBodyLoaded(sync_status, result);
        }

        clearState();
    }

    protected final void clearState() {        
        listener = null;
        // Releases the slot only while it still points at this thread, so a newer task started in
        // the meantime keeps its place.
        if (NoticeBodyLoader.currentTask == this) {
            NoticeBodyLoader.currentTask = null;
        }
        settings = null;
    }
}
