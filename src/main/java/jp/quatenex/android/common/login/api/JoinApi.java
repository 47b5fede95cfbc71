/*
 * Contract for registering a user by email and password, an OAuth token pair, an OpenID email and
 * token, or a LINE access token; each returns a ValidationResult.
 */
package jp.quatenex.android.common.login.api;

import jp.quatenex.android.common.login.model.ValidationResult;

public interface JoinApi {
	ValidationResult join(String email, String pass, String nickName);

	ValidationResult oauthJoin(String oauthType, String token, String secret,
			String nickName);

	ValidationResult openIdJoin(String email, String token, String nickName);

	ValidationResult lineJoin(String accessToken, String nickName);
}
