/*
 * Implements every ShareListener callback with an empty body, which ShareListener.NO_OP uses to
 * ignore success, logout, failure and cancel events.
 */
package jp.quatenex.common.share;

import jp.quatenex.common.share.result.ShareResult;
import jp.quatenex.common.share.service.SocialProvider;

final class EmptyShareListener implements ShareListener {

    @Override
    public void onSuccess(SocialProvider provider, ShareResult shareResult) {
    }

    @Override
    public void onLogout(SocialProvider provider) {
    }

    @Override
    public void onFailure(SocialProvider provider) {
    }

    @Override
    public void onCancel(SocialProvider provider) {
    }
}
