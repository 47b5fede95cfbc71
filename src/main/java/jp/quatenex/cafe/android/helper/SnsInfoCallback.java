package jp.quatenex.cafe.android.helper;

import android.content.Context;
import android.os.Handler;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.api.model.share.SnsInfoListModel;
import jp.quatenex.cafe.android.api.model.share.SnsInfoModel;
import jp.quatenex.cafe.android.dialog.DialogUtils;
import jp.quatenex.cafe.android.util.UserPreferences;
import jp.quatenex.common.share.ShareListener;
import jp.quatenex.common.share.result.ShareResult;
import jp.quatenex.common.share.service.SocialProvider;

/**
 * Listens to ShareHelper's sign-ins of the SNS accounts and keeps the cafe server's links in step:
 * a sign-in checks or registers the account's link, a sign-out removes it. badgeManager holds the
 * user's linked accounts. The screens override the hooks they show: onStart, onProviderLoaded,
 * onInfoLoaded, onProviderConnected, onAllLoaded, onProviderFailed, onProviderError,
 * onProviderCancelled.
 */
public class SnsInfoCallback implements ShareListener {

    Context context;

    final SnsInfoListModel badgeManager;

    private Handler handler;

    private boolean released;

    public SnsInfoCallback(Context context, SnsInfoListModel snsInfoList, Handler handler) {
        this.context = context;
        this.badgeManager = snsInfoList;
        this.handler = handler;
    }

    /**
     * An account signed in: an account the server already links is checked, another one is
     * registered.
     */
    @Override
    public void onSuccess(SocialProvider provider, ShareResult shareResult) {
        onStart();
        SnsInfoModel linked = badgeManager.findByProvider(provider);
        if (linked != null) {
            String ownerId = UserPreferences.loadMyInfo(context).getUserHash();
            new AsyncJob(context, new SnsConnectCheckTask(this, provider, shareResult.getUserId(), ownerId), true).execute();
        } else {
            new AsyncJob(context, new SnsRegisterTask(this, shareResult.getUserId(), provider,
                    shareResult.getAccessToken(), shareResult.getSecret())).execute();
        }
    }

    @Override
    public void onLogout(SocialProvider provider) {
        new AsyncJob(context, new SnsDisconnectTask(this, provider)).execute();
    }

    @Override
    public void onFailure(SocialProvider provider) {
        onProviderError(provider);
    }

    @Override
    public void onCancel(SocialProvider provider) {
        onProviderCancelled(provider);
    }

    /** The server linked the account (SnsRegisterTask). */
    void onConnected(SocialProvider provider, SnsInfoModel snsInfo) {
        if (released) {
            return;
        }
        onProviderConnected(provider, snsInfo);
    }

    /** The link check found the account unchanged or unlinked (SnsConnectCheckTask). */
    void updateConnection(SocialProvider provider, ShareResult shareResult) {
        if (released) {
            return;
        }
        onProviderLoaded(provider);
    }

    /** Another member has linked this account; the sign-in is undone. */
    void onConnectedByOtherUser(SocialProvider provider, String otherUserName, String userId) {
        ShareResult.of(provider).invalidate();
        if (released) {
            return;
        }
        DialogUtils.showInfoDialog(context, R.string.alert_account_already_linked_differently, null);
        onProviderFailed(provider);
    }

    /** The link was removed (SnsDisconnectTask). */
    void refresh() {
        if (released) {
            return;
        }
        onAllLoaded();
    }

    public void onStart() {
    }

    public void onProviderLoaded(SocialProvider provider) {
        SnsInfoModel snsInfo = badgeManager.findByProvider(provider);
        if (snsInfo != null) {
            onInfoLoaded(provider, snsInfo);
        }
    }

    public void onInfoLoaded(SocialProvider provider, SnsInfoModel snsInfo) {
    }

    public void onProviderConnected(SocialProvider provider, SnsInfoModel snsInfo) {
        onInfoLoaded(provider, snsInfo);
        onAllLoaded();
    }

    public void onAllLoaded() {
    }

    public void onProviderFailed(SocialProvider provider) {
    }

    public void onProviderError(SocialProvider provider) {
        onProviderFailed(provider);
    }

    public void onProviderCancelled(SocialProvider provider) {
    }

    /**
     * Drops the screen; later results are not shown.
     */
    public void release() {
        released = true;
        handler = null;
    }
}
