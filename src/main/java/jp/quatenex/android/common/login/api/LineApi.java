/*
 * Contract for reading a LINE profile from an access token and for updating the account's mid on
 * the login server.
 */
package jp.quatenex.android.common.login.api;

import jp.quatenex.android.common.login.model.Credentials;
import jp.quatenex.android.common.login.model.LoginCheckResult;

public interface LineApi {
    Credentials getLineProfile(final String channelToken);

    LoginCheckResult updateMid(final String mid);
}
