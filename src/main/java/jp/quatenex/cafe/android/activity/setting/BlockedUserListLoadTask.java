/*
 * Fetches the next page of blocked users and appends it to the list the activity already shows.
 * executeExceptionSafely requests the page from the cursor stored on the activity's userListModel
 * and keeps the result in blacklistModel. onSucceeded then advances that cursor, merges the new
 * items, updates the list view's more-data flag and refills the adapter. The task reads and writes
 * the activity's userListModel, listView and adapter directly, so userListModel must already be
 * set before it runs.
 */
package jp.quatenex.cafe.android.activity.setting;

import jp.quatenex.android.common.async.TaskListener;
import jp.quatenex.cafe.android.api.model.user.BlacklistUserListModel;
import jp.quatenex.cafe.android.api.user.UserSettingsApiImpl;
import jp.quatenex.cafe.android.helper.ErrorDisplay;

/**
 * ブロックユーザのリストに取得した人を追加していくタスク
 * 
 */
final class BlockedUserListLoadTask implements TaskListener
{
    final SettingsBlockedListActivity activity;
    /**
     * Page returned by the last request; it is set in executeExceptionSafely and read in
     * onSucceeded, so it only holds data after a successful run.
     */
    BlacklistUserListModel blacklistModel;

    private BlockedUserListLoadTask(SettingsBlockedListActivity activity)
    {
        this.activity = activity;
    }

    BlockedUserListLoadTask(SettingsBlockedListActivity activity, byte ignored)
    {
        this(activity);
    }

    @Override
    public final boolean executeExceptionSafely()
    {
        UserSettingsApiImpl userSettingsApiImpl = new UserSettingsApiImpl();
        blacklistModel = userSettingsApiImpl.getBlacklist(activity.userListModel.getNextCursor());
        // An empty page counts as failure, so onFailed shows a temporary error and the list and
        // cursor are left unchanged.
        return ! blacklistModel.isEmpty2();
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
        // 取ってきたBlacklistUserListModelの次のカーソルを設定する
        activity.userListModel.setNextCursor(blacklistModel.getNextCursor());
        // 取ってきたモデルからアイテムを追加する
        activity.userListModel.getItems().addAll(blacklistModel.getItems());

        activity.listView.setIsMoreDataExist(activity.userListModel.hasNextPage());

        // The adapter is cleared and refilled from the whole merged model rather than given only
        // the new page, so it always mirrors userListModel.
        activity.adapter.clear();
        activity.adapter.addAll(activity.userListModel.getItems());

        activity.adapter.notifyDataSetChanged();
    }
}
