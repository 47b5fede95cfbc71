/*
 * Feeds NotificationListLoader pages of notifications and, when a load ends, updates
 * NoticeActivity's list visibility and requests badges tagged with NoticeActivity's name. Header
 * and direction loads work from secondary ids of items already held, while entire and footer loads
 * use cursors. On failure or exception activity.params is reset to an empty map before the base
 * handling runs.
 */
package jp.quatenex.cafe.android.activity.mypage;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.HashMap;

import jp.quatenex.cafe.android.api.user.NoteApi;
import jp.quatenex.cafe.android.api.user.NoteApiImpl;
import jp.quatenex.cafe.android.api.listloader.NotificationListLoader;
import jp.quatenex.cafe.android.api.listloader.NotificationLoadingType;
import jp.quatenex.cafe.android.api.model.user.NotificationListModel;
import jp.quatenex.cafe.android.enums.Polarity;
import jp.quatenex.cafe.android.helper.BadgeManager;
import jp.quatenex.common.android.widget.ExRefreshableListView;

/**
 * Supplies notice pages for each loading type. Every load except the footer load sends
 * activity.params as request headers.
 */
final class NoticeListLoader extends NotificationListLoader {
    final NoticeActivity activity;
    NoteApi dataSource;

    public NoticeListLoader(NoticeActivity activity, Context context, NotificationLoadingType loadingType,
                             NotificationListModel itemList, ArrayAdapter adapter, ExRefreshableListView listView) {
        super(context, loadingType, itemList, adapter, listView, 0);
        dataSource = new NoteApiImpl();
        this.activity = activity;
    }

    public NoticeListLoader(NoticeActivity activity, Context context, NotificationLoadingType loadingType, NotificationListModel itemList, ArrayAdapter adapter, ExRefreshableListView listView, int direction)
    {
        super(context, loadingType, itemList, adapter, listView, direction);
        dataSource = new NoteApiImpl();
        this.activity = activity;
        // The seven-argument constructor also sets activity.lastItemId as the base loader's target
        // item.
        setTargetItemId(activity.lastItemId);
    }

    @Override
    public final NotificationListModel loadEntire() {
        dataSource.setRequestHeaders(activity.params);
        // A full load starts at cursor 0 and asks for 20 notifications with a null polarity.
        return dataSource.getNotifications(0L, 20, null);
    }

    @Override
    public final NotificationListModel loadHeader() {
        dataSource.setRequestHeaders(activity.params);
        // With items present the refresh starts from the first item's secondary id; with a null or
        // empty list it falls back to "NotificationLastAccessed" in USERINFO, or the current time
        // when that was never stored.
        return activity.notificationList != null && activity.notificationList.getItems().size() > 0 ? dataSource.getRefreshedNotifications(activity.notificationList.getItems().get(0).getSecondaryId()) : dataSource.getRefreshedNotifications(activity.getSharedPreferences("USERINFO", Context.MODE_PRIVATE).getLong("NotificationLastAccessed", System.currentTimeMillis()));
    }

    @Override
    public final NotificationListModel loadDirection() {
        dataSource.setRequestHeaders(activity.params);
        // Starts one below the last item's secondary id and asks for every later notification; for
        // example a last id of 500 requests from 499 with POSITIVE polarity. itemList must hold at
        // least one item, or the index becomes -1.
        return dataSource.getNotifications(itemList.getItems().get(-1 + itemList.getItems().size()).getSecondaryId() - 1L, Integer.MAX_VALUE, Polarity.POSITIVE);
    }

    @Override
    public final NotificationListModel loadFooter() {
        // The cursor comes from activity.notificationList, not from the loader's itemList.
        return dataSource.getNotifications(activity.notificationList.getNextCursor(), 20, null);
    }

    @Override
    public final void onComplete()
    {
        super.onComplete();
        activity.updateListVisibility(failed);
        BadgeManager.getInstance().requestBadge(NoticeActivity.class.getName(), false);
    }

    @Override
    public final void handleException(Context context, Exception e, String message)
    {
        activity.params = new HashMap();
        super.handleException(context, e, message);
    }

    @Override
    public final void onFailed()
    {
        activity.params = new HashMap();
        super.onFailed();
    }
}
