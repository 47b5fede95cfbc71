/*
 * Sends a background request that unlinks a social account and then updates an SnsInfoCallback.
 * The request path is built from the provider name, and the response is parsed as a JSON boolean.
 * On success the provider's badge is dropped and the parent refreshes; on failure a temporary
 * error is shown.
 */
package jp.quatenex.cafe.android.helper;

import jp.quatenex.android.common.async.TaskListener;
import jp.quatenex.cafe.android.api.http.BooleanJsonParser;
import jp.quatenex.cafe.android.api.http.QueryApiClient;
import jp.quatenex.cafe.android.api.sns.SnsApi;
import jp.quatenex.common.share.service.SocialProvider;

final class SnsDisconnectTask implements TaskListener {
    final SnsInfoCallback parent;
    private SocialProvider account;

    public SnsDisconnectTask(SnsInfoCallback parent, SocialProvider account) {
        this.parent = parent;
        this.account = account;
    }

    @Override
    public final boolean executeExceptionSafely() {
        new SnsApi();
        QueryApiClient client = QueryApiClient.create();
        client.setParser(new BooleanJsonParser());
        // For example, a provider name of example gives the path /social/connect/example.
        client.setBasePath("/social/connect/" + account.getProviderName());
        // Success depends on the parsed response being true.
        Boolean disconnected = ((Boolean) client.execute()).booleanValue();
        return disconnected != null && disconnected;
    }

    @Override
    public final void onFailed() {
        ErrorDisplay.showTemporaryError();
    }

    @Override
    public final void onSucceeded() {
        // The provider's badge entry is removed before the parent is asked to refresh.
        parent.badgeManager.removeByProvider(account);
        parent.refresh();
    }

    @Override
    public final void onException(Exception ex, String errorMessage) {
        ErrorDisplay.showException(parent.context, ex);
    }
}
