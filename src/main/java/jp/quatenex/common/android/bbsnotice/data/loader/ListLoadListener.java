/*
 * Callback that ListLoadThread invokes on its worker thread with the sync result and the notices
 * of one loaded page.
 */
package jp.quatenex.common.android.bbsnotice.data.loader;

import java.util.ArrayList;

import jp.quatenex.common.android.bbsnotice.data.BBSNoticeData;
import jp.quatenex.common.android.bbsnotice.data.SyncResult;

public interface ListLoadListener {
    void onListLoaded(SyncResult sync_status, ArrayList<BBSNoticeData> result);
}
