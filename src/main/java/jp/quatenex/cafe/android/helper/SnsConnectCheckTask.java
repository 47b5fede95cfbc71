/*
 * Checks in the background whether a social account is still linked and reports to an
 * SnsInfoCallback. executeExceptionSafely fetches the connection list for the user and provider.
 * onSucceeded reads that list and reports one of three outcomes: the link was removed, the link
 * was made by another member, or the link is unchanged. Failures and exceptions only show an
 * error.
 */
package jp.quatenex.cafe.android.helper;

import jp.quatenex.android.common.async.TaskListener;
import jp.quatenex.cafe.android.api.model.share.SnsInfoListModel;
import jp.quatenex.cafe.android.api.model.share.SnsInfoModel;
import jp.quatenex.cafe.android.api.sns.SnsApi;
import jp.quatenex.common.android.login.LoginManager;
import jp.quatenex.common.share.result.ShareResult;
import jp.quatenex.common.share.service.SocialProvider;

final class SnsConnectCheckTask implements TaskListener {
    /**
     * Receives the outcome and supplies the badge manager and the context used here.
     */
    final SnsInfoCallback parent;
    private SocialProvider account;
    private String ownerId;
    private String userId;

    private SnsInfoListModel infoList;

    public SnsConnectCheckTask(SnsInfoCallback parent, SocialProvider account, String userId, String ownerId)
    {
        this.parent = parent;
        this.account = account;
        this.userId = userId;
        this.ownerId = ownerId;
    }

    @Override
    public final boolean executeExceptionSafely() {
        final SnsApi api = new SnsApi();
        // The list is kept for onSucceeded; a null result makes the task report failure.
        infoList = api.checkConnected(this.account, userId);
        return (infoList != null);
    }

    @Override
    public final void onFailed() {
        ErrorDisplay.showTemporaryError();
    }

    @Override
    public final void onSucceeded() {
        // An empty list or no entry for this provider means the link was removed. The parent's
        // entry for it is dropped, then the parent gets the provider's ShareResult.
        if (infoList.isEmpty2() || infoList.findByProvider(account) == null) {
            // 連携解除のケース
            parent.badgeManager.removeByProvider(account);
            parent.updateConnection(account, ShareResult.of(account));
        } else {
            SnsInfoModel me = infoList.findByProvider(account);
            // The link counts as the owner's only when the entry's user hash equals ownerId.
            // Otherwise the parent is told who registered it, along with the current session's
            // user ID.
            if (me == null || !ownerId.equals(me.getUser().getUserHash())) {
                // 他の会員が登録した
                parent.onConnectedByOtherUser(account, me.getUser().getName(), LoginManager.getSession().getUserId());
            } else {
                // 連携そのままのケース
                parent.updateConnection(account, ShareResult.of(account));
            }
        }
    }

    @Override
    public final void onException(Exception ex, String errorMessage) {
        // errorMessage is not used here; the exception is shown in the parent's context.
        ErrorDisplay.showException(parent.context, ex);
    }
}
