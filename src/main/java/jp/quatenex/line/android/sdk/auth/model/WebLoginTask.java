/*
 * Request-token step for the web path. Once the OTP arrives, it opens LineLoginWebViewActivity
 * with the channel, the otpId and a WebLoginCallback that continues the flow.
 */
package jp.quatenex.line.android.sdk.auth.model;

import android.app.Activity;

import jp.quatenex.line.android.sdk.auth.LineLoginWebViewActivity;
import jp.quatenex.line.android.sdk.auth.LoginListener;

public final class WebLoginTask extends LineLoginTask {

    public WebLoginTask(Activity activity, LoginListener listener, String channelId) {
        super(activity, listener, channelId);
    }

    @Override
    protected final void onRequestToken() {
        super.onRequestToken();
        LineLoginWebViewActivity.start(activity, new WebLoginCallback(this), channelId, otpData.getOtpId());
    }

}
