/*
 * Reads the cached notification list, stores it on NoticeActivity, then posts a UI-thread update.
 * On a hit it posts an adapter refresh; on a miss it posts adapter creation followed by a load.
 */
package jp.quatenex.cafe.android.activity.mypage;

import jp.quatenex.cafe.android.api.model.user.NotificationListModel;
import jp.quatenex.cafe.android.cache.DataCache;
import jp.quatenex.cafe.android.util.CafeLog;

final class NoticeCacheLoader implements Runnable {

    final NoticeActivity activity;

    NoticeCacheLoader(NoticeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Both cache keys are "Notice", and a missing entry yields null.
        this.activity.notificationList = (NotificationListModel) DataCache.getInstance().get("Notice", "Notice");

        if (this.activity.notificationList == null) {
            CafeLog.debug("cache missed.");
            // An empty model keeps notificationList non-null for the updater, which builds its
            // adapter from this list's items.
            this.activity.notificationList = new NotificationListModel();
            this.activity.runOnUiThread(new NoticeCacheMissUpdater(this));
            return;
        }
        CafeLog.debug("cache hit.");
        this.activity.runOnUiThread(new NoticeAdapterUpdater(this));
    }
}
