/*
 * Redraws the SNS status on the settings screen whenever SNS info loading reports progress: a
 * provider loaded, its info loaded, all loaded, or a provider failed.
 */
package jp.quatenex.cafe.android.activity.setting;

import android.content.Context;
import android.os.Handler;

import jp.quatenex.cafe.android.api.model.share.SnsInfoListModel;
import jp.quatenex.cafe.android.api.model.share.SnsInfoModel;
import jp.quatenex.cafe.android.helper.SnsInfoCallback;
import jp.quatenex.common.share.service.SocialProvider;

final class SnsInfoRedrawCallback extends SnsInfoCallback {
    final SettingsSnsActivity activity;
    SnsInfoRedrawCallback(SettingsSnsActivity activity, Context ctx, SnsInfoListModel snsInfoList, Handler hand) {
        super(ctx, snsInfoList, hand);
        this.activity = activity;
    }

    @Override
    public final void onProviderLoaded(SocialProvider provider) {
        // Only this event passes through to the base class before the redraw; the other three
        // overrides skip the base handling.
        super.onProviderLoaded(provider);
        this.activity.updateSnsStatus();
    }

    @Override
    public final void onInfoLoaded(SocialProvider provider, SnsInfoModel snsInfo) {
        this.activity.updateSnsStatus();
    }

    @Override
    public final void onAllLoaded() {
        this.activity.updateSnsStatus();
    }

    @Override
    public final void onProviderFailed(SocialProvider provider) {
        // A failure also triggers a redraw, so the screen reflects it.
        this.activity.updateSnsStatus();
    }
}
