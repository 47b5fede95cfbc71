/*
 * Once cached notices are in place, builds a NotificationListAdapter over them, attaches it to the
 * list view and updates visibility with a false failure flag.
 */
package jp.quatenex.cafe.android.activity.mypage;

import jp.quatenex.cafe.android.view.adapter.NotificationListAdapter;

final class NoticeAdapterUpdater implements Runnable {
    final NoticeCacheLoader outer;

    NoticeAdapterUpdater(NoticeCacheLoader cacheLoader) {
        outer = cacheLoader;
    }

    @Override
    public final void run() {
        outer.activity.adapter = new NotificationListAdapter(outer.activity, outer.activity.notificationList.getItems());
        outer.activity.listView.setAdapter(outer.activity.adapter);
        outer.activity.updateListVisibility(false);
    }
}
