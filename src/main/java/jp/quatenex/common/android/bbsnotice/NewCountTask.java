package jp.quatenex.common.android.bbsnotice;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.util.Pair;

import jp.quatenex.android.base.DebugConfig;
import jp.quatenex.common.android.bbsnotice.data.SyncStatus;
import jp.quatenex.common.android.bbsnotice.data.TimeStampDbHelper;
import jp.quatenex.common.android.bbsnotice.data.loader.NoticeCountLoader;

/**
 * Fetches the new-count in the background, caches it on success and reports it to the callback.
 */
final class NewCountTask extends AsyncTask<Long, Void, Pair<SyncStatus, Integer>> {
    private Context context;
    private BBSNoticeConfig config;
    private long lastFetchTime;
    private NewCountCallback callback;

    @Override
    protected final Pair<SyncStatus, Integer> doInBackground(Long... args) {
        // lastFetchTime holds the last read time given by BBSNoticeNewCountManager.
        return NoticeCountLoader.requestNewCount(config, lastFetchTime);
    }

    @Override
    protected final void onPostExecute(Pair<SyncStatus, Integer> result) {
        super.onPostExecute(result);
        if (DebugConfig.isDebug()) {
            Log.v("BBSNotice", "BBSNotice new count result: " + result.first);
            Log.v("BBSNotice", "BBSNotice new count : " + result.second);
        }
        // After release, or with no callback, nothing is stored, even on success.
        if (callback == null) {
            release();
            return;
        }
        synchronized (this) {
            switch (result.first) {
                case SUCCESS :
                    new TimeStampDbHelper(context, config).setCachedNewCount(result.second);
                    callback.onCountLoaded(result.second);
                    break;
                default :
                    // Any failure reports 0 and leaves the cached count unchanged.
                    callback.onCountLoaded(0);
                    break;
            }
        }
        release();
    }

    public NewCountTask(Context context, BBSNoticeConfig config, long lastFetchTime, NewCountCallback callback) {
        // Keeps the application context so the task does not hold on to an activity.
        this.context = context.getApplicationContext();
        this.config = config;
        this.lastFetchTime = lastFetchTime;
        this.callback = callback;
    }

    @Override
    protected final void onCancelled() {
        super.onCancelled();
        release();
    }

    /**
     * Drops the callback and context. A result arriving after this is neither stored nor reported.
     */
    protected final synchronized void release() {
        this.callback = null;
        this.context = null;
    }
}
