/*
 * Callbacks through which ShareHelper reports login success, logout, failure or cancellation for
 * each provider.
 */
package jp.quatenex.common.share;

import jp.quatenex.common.share.result.ShareResult;
import jp.quatenex.common.share.service.SocialProvider;

public interface ShareListener {
    ShareListener NO_OP = new EmptyShareListener();

    void onSuccess(SocialProvider provider, ShareResult shareResult);
    void onLogout(SocialProvider provider);
    void onFailure(SocialProvider provider);
    void onCancel(SocialProvider provider);
}
