/*
 * Runs on the UI thread after a cache miss. It binds a new adapter over the still-empty
 * notification list and then starts a load that shows a progress dialog.
 */
package jp.quatenex.cafe.android.activity.mypage;

import jp.quatenex.cafe.android.view.adapter.NotificationListAdapter;

final class NoticeCacheMissUpdater implements Runnable {

    final NoticeCacheLoader loader;

    NoticeCacheMissUpdater(NoticeCacheLoader loader) {
        this.loader = loader;
    }

    @Override
    public final void run() {
        this.loader.activity.adapter = new NotificationListAdapter(
                this.loader.activity, this.loader.activity.notificationList.getItems());
        this.loader.activity.listView.setAdapter(this.loader.activity.adapter);

        this.loader.activity.loadDataWithDialog();
    }
}
