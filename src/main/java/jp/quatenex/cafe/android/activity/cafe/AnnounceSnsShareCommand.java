/*
 * Reacts to social provider sign-in outcomes for the announce screen: every outcome dismisses the
 * activity's dialog, errors and connections also redraw the SNS views, and a connection
 * additionally adds the provider to the selected targets and triggers the send.
 */
package jp.quatenex.cafe.android.activity.cafe;

import android.content.Context;
import android.os.Handler;

import jp.quatenex.cafe.android.api.model.share.SnsInfoListModel;
import jp.quatenex.cafe.android.api.model.share.SnsInfoModel;
import jp.quatenex.cafe.android.helper.SnsInfoCallback;
import jp.quatenex.common.share.service.SocialProvider;
import jp.quatenex.common.share.result.ShareResult;

final class AnnounceSnsShareCommand extends SnsInfoCallback {

    final AnnounceCafeActivity activity;

    AnnounceSnsShareCommand(AnnounceCafeActivity activity, Context context, SnsInfoListModel infoList, Handler handler) {
        super(context, infoList, handler);
        this.activity = activity;
    }

    @Override
    public void onProviderCancelled(SocialProvider provider) {
        // Cancelling only closes the dialog; the selected targets and views stay unchanged.
        activity.dismissDialog();
    }

    @Override
    public void onProviderError(SocialProvider provider) {
        // The base handling runs first, then the dialog is closed and the views are redrawn.
        super.onProviderError(provider);
        activity.dismissDialog();
        activity.updateSnsViews();
    }

    @Override
    public void onProviderConnected(SocialProvider provider, SnsInfoModel snsInfo) {
        // The provider is recorded as a share target before onClickComplete sends the announce.
        activity.selectedSnsTargets.put(provider, ShareResult.of(provider));
        activity.dismissDialog();
        activity.updateSnsViews();
        activity.onClickComplete(null);
    }

    @Override
    public void onStart() {
    }
}
