/*
 * Links a social account to the current user in the background and then updates an
 * SnsInfoCallback. executeExceptionSafely connects using the provider's stored user name, the SNS
 * ID and the user hash from saved preferences, and keeps the returned model. onSucceeded refreshes
 * the provider's share state, replaces its badge entry and reports the new link to the parent.
 */
package jp.quatenex.cafe.android.helper;

import jp.quatenex.android.common.async.TaskListener;
import jp.quatenex.cafe.android.api.model.share.SnsInfoModel;
import jp.quatenex.cafe.android.api.sns.SnsApi;
import jp.quatenex.common.share.result.ShareResult;
import jp.quatenex.common.share.service.SocialProvider;

final class SnsRegisterTask implements TaskListener {
    final SnsInfoCallback parent;
    private SocialProvider account;
    private String accessToken;
    private String secret;
    private String snsId;

    private SnsInfoModel snsInfo;

    public SnsRegisterTask(SnsInfoCallback parent, String snsId, SocialProvider account,
            String accessToken, String secret) {
        this.parent = parent;
        this.snsId = snsId;
        this.account = account;
        this.accessToken = accessToken;
        this.secret = secret;
    }

    @Override
    public final boolean executeExceptionSafely() {
        final SnsApi api = new SnsApi();
        // The user hash is read from saved preferences, so the user's own info must already be
        // stored there.
        snsInfo = api.connect(ShareResult.of(account).getUserName(), account, snsId, jp.quatenex.cafe.android.util.UserPreferences.loadMyInfo(parent.context).getUserHash());
        // A null or empty model counts as failure; onSucceeded relies on snsInfo being present and
        // non-empty.
        return snsInfo != null && !snsInfo.isEmpty2();
    }

    @Override
    public final void onFailed() {
        ErrorDisplay.showTemporaryError();
    }

    @Override
    public final void onSucceeded() {
        ShareResult.of(account).refresh();
        // Any existing entry for the returned provider type is removed before the new model is
        // added, so repeated links do not pile up entries.
        parent.badgeManager.removeByProvider(snsInfo.getProviderType());
        parent.badgeManager.addItem(snsInfo);

        parent.onConnected(account, snsInfo);
    }

    @Override
    public final void onException(Exception ex, String errorMessage) {
        ErrorDisplay.showException(parent.context, ex);
    }
}
