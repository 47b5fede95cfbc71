/*
 * Callback that BodyLoadThread invokes on its own worker thread with the request status and the
 * notice it filled.
 */
package jp.quatenex.common.android.bbsnotice.data.loader;

import jp.quatenex.common.android.bbsnotice.data.BBSNoticeData;
import jp.quatenex.common.android.bbsnotice.data.SyncStatus;

public interface BodyLoadListener {
    void onBodyLoaded(SyncStatus sync_status, BBSNoticeData result);
}
