/*
 * Loads the first page of blocked users and replaces whatever list the activity holds. The request
 * starts at cursor 0, and executeExceptionSafely writes its result over the activity's
 * userListModel before onSucceeded runs. onSucceeded then resets the adapter from that model and
 * tells the list view whether more pages exist; the load task reads its cursor to fetch later
 * pages.
 */
package jp.quatenex.cafe.android.activity.setting;

import jp.quatenex.android.common.async.TaskListener;
import jp.quatenex.cafe.android.api.user.UserSettingsApi;
import jp.quatenex.cafe.android.api.user.UserSettingsApiImpl;
import jp.quatenex.cafe.android.helper.ErrorDisplay;

/**
 * ブロックユーザのリストを新規または再読込するタスク
 * 
 */
final class BlockedUserListRefreshTask implements TaskListener
{
    final SettingsBlockedListActivity activity;

    private BlockedUserListRefreshTask(SettingsBlockedListActivity activity)
    {
        this.activity = activity;
    }

    BlockedUserListRefreshTask(SettingsBlockedListActivity activity, byte ignored)
    {
        this(activity);
    }

    @Override
    public final boolean executeExceptionSafely()
    {
        UserSettingsApi api = new UserSettingsApiImpl();
        // Cursor 0 requests the list from its start, and the model is written onto the activity
        // here rather than in onSucceeded.
        activity.userListModel = api.getBlacklist(0);
        // Success is reported whenever the call returns, even for an empty list, so errors arrive
        // only as exceptions handled in onException.
        return true;
    }

    @Override
    public final void onFailed()
    {
        ErrorDisplay.showTemporaryError();
    }

    @Override
    public final void onException(Exception ee, String message)
    {
        ErrorDisplay.showException(activity, ee);
    }

    @Override
    public final void onSucceeded()
    {
        activity.listView.onRefreshCompleteEnd();

        activity.listView.setIsMoreDataExist(activity.userListModel.hasNextPage());

        activity.adapter.clear();
        activity.adapter.addAll(activity.userListModel.getItems());

        activity.adapter.notifyDataSetChanged();
    }
}
