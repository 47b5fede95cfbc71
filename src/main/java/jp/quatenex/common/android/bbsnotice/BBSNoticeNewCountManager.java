package jp.quatenex.common.android.bbsnotice;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteException;

import jp.quatenex.common.android.bbsnotice.data.TimeStampDbHelper;

/**
 * Static entry points only; the constructor is private.
 */
public abstract class BBSNoticeNewCountManager extends Activity {
    private static NewCountTask currentTask;
    /**
     * 3 * 60 * 60 * 1000 = 10,800,000 ms, so the server is asked at most once every three hours.
     */
    private static long checkInterval = 3 * 60 * 60 * 1000L;

    /**
     * Reports the cached count at once, then starts a server request only when the interval has
     * passed. Any earlier task is cancelled first.
     */
    public static synchronized void fetchNewCount(Context context, BBSNoticeConfig config, NewCountCallback callback) {
        // Cancel previous task
        if (currentTask != null) {
            currentTask.cancel(true);
        }

        // read local data.
        long fetchTime = System.currentTimeMillis();
        // Defaults to now. If the database read fails and there is no callback, the difference is
        // 0 and no request is made.
        long diffTime = fetchTime;
        int cachedCount = 0;
        TimeStampDbHelper db = new TimeStampDbHelper(context, config);
        try {
            diffTime = db.getLastTimeToGetNewCount();
            cachedCount = db.getCachedNewCount();
        } catch (SQLiteException e) {
            if (callback != null) {
                callback.onCountLoaded(0);
                return;
            }
        }
        if (callback != null) {
            callback.onCountLoaded(cachedCount);
        }
        if (fetchTime - diffTime >= checkInterval) {
            // Stored before the task runs, so a failed request still waits a full interval.
            db.setLastTimeToGetNewCount(fetchTime);
            long lastReadTime = db.getTimeStamp();
            currentTask = new NewCountTask(context, config, lastReadTime, callback);
            currentTask.execute();
        }
    }

    /**
     * The task keeps running, but after release it has no callback to report to.
     */
    public static synchronized void cancelFetch() {
        if (currentTask != null) {
            currentTask.release();
        }
    }

    private BBSNoticeNewCountManager() {
    }
}
