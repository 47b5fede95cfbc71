/*
 * Removes one user from the blacklist by id and then has the activity reload its data. The boolean
 * result from the API decides the outcome: false shows a temporary error, an exception is passed
 * to the error display, and true calls the activity's loadData.
 */
package jp.quatenex.cafe.android.activity.setting;

import jp.quatenex.android.common.async.TaskListener;
import jp.quatenex.cafe.android.api.user.UserSettingsApiImpl;
import jp.quatenex.cafe.android.helper.ErrorDisplay;

/**
 * 任意のユーザをブロック解除するタスク
 * 
 */
final class UnblockUserTask implements TaskListener
{
    final SettingsBlockedListActivity activity;
    private String userId;

    public UnblockUserTask(SettingsBlockedListActivity activity, String userId)
    {
        this.activity = activity;
        this.userId = userId;
    }

    @Override
    public final boolean executeExceptionSafely()
    {
        return new UserSettingsApiImpl().removeFromBlacklist(userId);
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
        // リスト再読込
        activity.loadData();
    }
}
