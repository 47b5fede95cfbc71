/*
 * Coordinates badge fetches and fans their results out to registered listeners. requestBadge
 * starts one background job per id, either skipping or cancelling a still-running job for that id
 * depending on forceUpdate. It records the new job in pendingTasks, and the fetch task clears that
 * entry when it finishes. The fetch task also writes badgeCache, which getBadgeItem fills lazily
 * from preferences when it is empty. Listeners are held weakly, so a listener that nothing else
 * references can drop out without removeListener being called.
 */
package jp.quatenex.cafe.android.helper;

import android.os.AsyncTask;
import android.widget.TextView;

import java.util.HashMap;
import java.util.WeakHashMap;

import jp.quatenex.cafe.android.api.model.user.BadgeItemModel;
import jp.quatenex.cafe.android.api.model.user.BadgeItemWithEtagModel;
import jp.quatenex.cafe.android.util.CafeLog;
import jp.quatenex.cafe.android.util.UserPreferences;
import jp.quatenex.common.android.login.LoginManager;

public final class BadgeManager {

    private static BadgeManager instance = new BadgeManager();

    public static BadgeManager getInstance() {
        return instance;
    }

    private BadgeManager() {

    }

    /**
     * Only the keys are used and every value is null; weak keys mean a garbage-collected listener
     * silently stops receiving callbacks.
     */
    private final WeakHashMap<BadgeListener, Void> listeners = new WeakHashMap<BadgeListener, Void>();

    final HashMap<Object, SimpleAsyncJob> pendingTasks = new HashMap<Object, SimpleAsyncJob>();
    BadgeItemWithEtagModel badgeCache = null;

    public final void requestBadge(Object id, boolean forceUpdate) {
        SimpleAsyncJob exists = getPendingTask(id);

        // A finished job left in the map counts as absent, so a new request for that id proceeds.
        if (exists != null && exists.getStatus() != AsyncTask.Status.FINISHED) {
            if (!forceUpdate) {
                CafeLog.debug("[BADGE] " + id + "is already running. give up request.");
                return;
            }

            CafeLog.debug("[BADGE] " + id + "is already running. cancel former request.");
            exists.cancel(true);
        }

        // This check comes after any cancellation, so a forced request while logged out still
        // cancels the running job but starts nothing new.
        if (!LoginManager.isLoggedIn()) {
            return;
        }

        SimpleAsyncJob job = new SimpleAsyncJob(new BadgeFetchTask(this, id));
        job.execute();
        synchronized (pendingTasks) {
            pendingTasks.put(id, job);
        }
    }

    /**
     * Returns the cached badge item, loading it from preferences on first use; this relies on
     * loadBadgeItemWithEtag returning a non-null model.
     */
    public final BadgeItemModel getBadgeItem() {
        if (badgeCache == null) {
            badgeCache = UserPreferences.loadBadgeItemWithEtag();
        }
        return badgeCache.getBadgeItem();
    }

    public final void notifyBadgeUpdated(BadgeItemModel item, Object id) {
        synchronized (listeners) {
            for (BadgeListener l : listeners.keySet()) {
                l.onBadgeUpdated(item, id);
            }
        }
    }

    public final void notifyBadgeFailed() {
        synchronized (listeners) {
            for (BadgeListener l : listeners.keySet()) {
                l.onBadgeFailed();
            }
        }
    }

    private SimpleAsyncJob getPendingTask(Object id) {
        SimpleAsyncJob job;
        synchronized (pendingTasks) {
            job = pendingTasks.get(id);
        }
        return job;
    }

    public final void addListener(BadgeListener listener) {
        synchronized (listeners) {
            if (!listeners.containsKey(listener)) {
                listeners.put(listener, null);
            }
        }
    }

    public final void removeListener(BadgeListener listener) {
        synchronized (listeners) {
            if (listeners.containsKey(listener)) {
                listeners.remove(listener);
            }
        }
    }

    public static void setBadgeCount(int count, TextView target) {
        String badgeTitle;
        // Example: 1000 shows "999+" and 999 shows "999"; negative counts are shown as they are.
        if (count > 999) {
            badgeTitle = "999+";
        } else {
            badgeTitle = String.valueOf(count);
        }
        target.setText(badgeTitle);
    }

    public static void setCount(int count, TextView target) {
        setBadgeCount(count, target);
    }
}
