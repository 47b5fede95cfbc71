/*
 * Holds the token, secret, message, cafe id and post id for posting to a social network, and
 * builds the JSON body from them. Strings start empty and ids at 0, so an unset token, secret or
 * id is still sent with that value.
 */
package jp.quatenex.cafe.android.api.model.share;

import jp.quatenex.cafe.android.util.CafeTextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class SnsPostRequest {

	private String accessToken = "";
	private String secret = "";
	private String message = "";
	private String title = "";
	private long cafeId = 0;
	private long postId = 0;

	public final void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public final void setSecret(String secret) {
		this.secret = secret;
	}

	public final void setMessage(String message) {
		this.message = message;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final String getTitle() {
		return this.title;
	}

	public final void setCafeId(long cafeId) {
		this.cafeId = cafeId;
	}

	public final long getCafeId() {
		return this.cafeId;
	}

	public final void setPostId(long postId) {
		this.postId = postId;
	}

	public final JSONObject toJsonObject() throws JSONException {
		JSONObject jsonObject = new JSONObject();

		// accessToken and secret are always written, and an empty secret is sent as "". A null
		// passed through the setters leaves the key out, because JSONObject.put removes a name
		// given null.
		jsonObject.put("accessToken", accessToken);
		jsonObject.put("secret", secret);

		// message is sent only when CafeTextUtils.isBlank reports false.
		if (!CafeTextUtils.isBlank(message)) {
			jsonObject.put("message", message);
		}

		jsonObject.put("cafeId", cafeId);
		jsonObject.put("postId", postId);

		return jsonObject;
	}
}
