/*
 * Relays SNS connection results from SnsInfoCallback to the activity. Each provider outcome calls
 * updateConnection with the provider, its info model only when connected, and a connected flag.
 */
package jp.quatenex.cafe.android.activity.mypage;

import android.content.Context;
import android.os.Handler;

import jp.quatenex.cafe.android.api.model.share.SnsInfoListModel;
import jp.quatenex.cafe.android.api.model.share.SnsInfoModel;
import jp.quatenex.cafe.android.helper.SnsInfoCallback;
import jp.quatenex.common.share.service.SocialProvider;

final class SnsConnectCallback extends SnsInfoCallback
{
    final AbstractSnsConnectActivity activity;

    SnsConnectCallback(AbstractSnsConnectActivity activity, Context context, SnsInfoListModel model, Handler handler)
    {
        super(context, model, handler);
        this.activity = activity;
    }

    @Override
    public final void onLogout(SocialProvider service)
    {
        // The base logout handling runs first, then the activity marks the provider disconnected.
        super.onLogout(service);
        activity.updateConnection(service, null, false);
    }

    @Override
    public final void onProviderConnected(SocialProvider service, SnsInfoModel model)
    {
        activity.updateConnection(service, model, true);
    }

    @Override
    public final void onAllLoaded()
    {
    }

    @Override
    public final void onProviderFailed(SocialProvider service)
    {
        // A failed provider is shown as disconnected, like a logout, but without the base logout
        // step.
        activity.updateConnection(service, null, false);
    }
}
