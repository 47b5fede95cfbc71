/*
 * Serialises, through CafePostSource.toJson, a request to share a cafe with social-network friends
 * together with the user's connection credentials. providerType decides which JSON key carries the
 * friend list and is also sent inside userConnections. accessToken, providerType and secret have
 * setters only and are read nowhere except in the JSON.
 */
package jp.quatenex.cafe.android.api.model.cafe;

import java.util.ArrayList;
import java.util.List;

import jp.quatenex.cafe.android.api.model.post.CafePostSource;
import jp.quatenex.cafe.android.api.model.share.SnsFriendModel;
import jp.quatenex.cafe.android.util.CafeTextUtils;
import jp.quatenex.common.share.service.SocialProvider;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SnsShareRequest implements CafePostSource {
	private CafeItemModel cafe = new CafeItemModel();
	private List<SnsFriendModel> friends = new ArrayList<SnsFriendModel>();
	private String message = "";
	private String accessToken;
	private String providerType;
	private String secret;

	@Override
	public final String toString() {
		return CafeTextUtils.reflectToString(this);
	}

	public final void setCafe(CafeItemModel cafe) {
		this.cafe = cafe;
	}

	@Override
	public final CafeItemModel getCafe() {
		return cafe;
	}

	public final void setFriends(List<SnsFriendModel> friends) {
		this.friends = friends;
	}

	public final void setMessage(String message) {
		this.message = message;
	}

	public final String getMessage() {
		return message;
	}

	public final void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public final void setProviderType(String providerType) {
		this.providerType = providerType;
	}

	public final void setSecret(String secret) {
		this.secret = secret;
	}

	@Override
	public final JSONObject toJson() throws JSONException {
		// Produces {cafe:{id}, facebookUsers or twitterUsers:[{userId}], message,
		// userConnections:[{accessToken, providerType, secret when present}]}.
		JSONObject json = new JSONObject();
		json.put("cafe", new JSONObject().put("id", this.cafe.getId()));

		JSONArray friendsJson = new JSONArray();
		for (int indexOfFriend = 0, naverUserSize = this.friends.size(); indexOfFriend < naverUserSize; indexOfFriend++) {
			JSONObject tmpJson = new JSONObject();
			// userId is sent as a string, so an id of 42 becomes "42".
			tmpJson.put("userId", String.valueOf(this.friends.get(indexOfFriend).getUserId()));
			friendsJson.put(indexOfFriend, tmpJson);
		}

		// Any providerType that does not resolve to FACEBOOK puts the friends under twitterUsers.
		boolean isFacebook = SocialProvider.fromProviderName(providerType).equals(SocialProvider.FACEBOOK);
		if (isFacebook) {
			json.put("facebookUsers", friendsJson);
		} else {
			json.put("twitterUsers", friendsJson);
		}
		json.put("message", this.message);
		JSONArray connectionsJson = new JSONArray();
		JSONObject connectionObject = new JSONObject();
		// JSONObject.put with a null value removes the key, so an unset accessToken or
		// providerType is left out of the output.
		connectionObject.put("accessToken", accessToken);
		connectionObject.put("providerType", providerType);

		// secret is sent only when CafeTextUtils.isBlank reports it as not blank.
		if (!CafeTextUtils.isBlank(secret)) {
			connectionObject.put("secret", secret);
		}
		// userConnections always holds exactly one connection, at index 0.
		connectionsJson.put(0, connectionObject);
		json.put("userConnections", connectionsJson);
		return json;
	}

	@Override
	public final boolean isAvailable() {
		return true;
	}

}
