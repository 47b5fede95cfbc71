/*
 * Passes TwitterAuthDialog results to ShareHelper's listener tagged as TWITTER: a completed
 * authorization becomes onSuccess with the ShareResult, and an error becomes onFailure.
 */
package jp.quatenex.common.share;

import jp.quatenex.common.share.result.ShareResult;
import jp.quatenex.common.share.service.SocialProvider;
import jp.quatenex.common.share.twitter.TwitterAuthListener;

final class TwitterListenerAdapter implements TwitterAuthListener {
    final ShareHelper helper;

    private TwitterListenerAdapter(ShareHelper helper) {
        this.helper = helper;
    }

    TwitterListenerAdapter(ShareHelper shareHelper, byte b) {
        this(shareHelper);
    }

    @Override
    public void onComplete(ShareResult shareResult) {
        ShareHelper.logger.debug("onTwitterComplete");
        helper.listener.onSuccess(SocialProvider.TWITTER, shareResult);
    }

    @Override
    public void onError() {
        ShareHelper.logger.debug("onTwitterError");
        // Back presses and the no-network case in the dialog also arrive here as onError, so the
        // listener sees them as failures, not onCancel.
        helper.listener.onFailure(SocialProvider.TWITTER);
    }
}
