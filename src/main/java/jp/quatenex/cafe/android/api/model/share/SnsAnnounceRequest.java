/*
 * Collects a message, a cafe id, an oid and the share results of connected accounts, then turns
 * them into the JSON body of an announce request. toJson reads the fields when it is called, so
 * the setters and addConnection must run first.
 */
package jp.quatenex.cafe.android.api.model.share;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import jp.quatenex.cafe.android.util.CafeLog;
import jp.quatenex.common.share.result.ShareResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SnsAnnounceRequest {

	private String message;
	private long cafeId;
	private String oid;
	/**
	 * Filled only through addConnection; entries keep their insertion order in the userConnections
	 * array.
	 */
	private List<ShareResult> connections = new ArrayList<ShareResult>();

	public final void setMessage(String message) {
		this.message = message;
	}

	public final long getCafeId() {
		return cafeId;
	}

	public final void setCafeId(long cafeId) {
		this.cafeId = cafeId;
	}

	public final void setOid(String oid) {
		this.oid = oid;
	}

	public final void addConnection(ShareResult connect) {
		connections.add(connect);
	}

	/**
	 * Builds the JSON body with the user connections, message, cafe id and oid;
	 * returns an empty object when there are no connections.
	 */
	public final JSONObject toJson() throws JSONException {
		JSONObject jsonObject;

		if (connections == null || connections.isEmpty()) {
			jsonObject = new JSONObject();
		} else {
			jsonObject = new JSONObject();
			JSONArray jsonArray = new JSONArray();

			for (ShareResult connection : connections) {
				JSONObject connectionObject = new JSONObject();
				
				connectionObject.put("accessToken", connection.getAccessToken());
				connectionObject.put("providerType", connection.getProviderType().getProviderName());
				connectionObject.put("providerUserId", connection.getProviderUserId());

				// The secret is added only when it is non-empty. With two connections where only
				// one has a secret, only that connection's object carries a "secret" key; the
				// other sends just the three keys above.
				if (!TextUtils.isEmpty(connection.getSecret()))
					connectionObject.put("secret", connection.getSecret());

				jsonArray.put(connectionObject);
			}

			jsonObject.put("userConnections", jsonArray);
			// A null message or oid leaves that key out, since JSONObject.put with a null value
			// removes the name.
			jsonObject.put("message", message);
			jsonObject.put("cafeId", cafeId);
			jsonObject.put("oid", oid);

			// tokens and secrets are kept out of the log
			CafeLog.debug("SnsAnnounceRequestModel : toJSONData() cafeId=" + cafeId + ", connections=" + jsonArray.length());
		}

		return jsonObject;
	}
}
