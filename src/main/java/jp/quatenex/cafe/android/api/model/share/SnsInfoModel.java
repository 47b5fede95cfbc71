/*
 * Holds one linked social account: a display name, the provider, the provider's user id and a
 * nested SnsAccountModel. It is filled from a Jackson parser, which hands the "user" object to
 * SnsAccountModel on the same stream, or from an org.json object. The defaults are empty strings,
 * FACEBOOK and a blank account, and parse keeps them when a key is absent.
 */
package jp.quatenex.cafe.android.api.model.share;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

import android.os.Parcel;
import android.text.TextUtils;

import java.io.IOException;
import java.io.Serializable;

import jp.quatenex.cafe.android.api.http.JacksonPayload;
import jp.quatenex.cafe.android.api.model.AbstractBaseModel;
import jp.quatenex.common.share.service.SocialProvider;

import org.json.JSONObject;

public class SnsInfoModel extends AbstractBaseModel implements Serializable, JacksonPayload {
	private String displayName = "";
	private SocialProvider providerType = SocialProvider.FACEBOOK;
	private String providerUserId = "";
	private SnsAccountModel user = new SnsAccountModel();

	public final String getDisplayName() {
		return displayName;
	}

	public final SocialProvider getProviderType() {
		return providerType;
	}

	public final String getProviderUserId() {
		return providerUserId;
	}

	public final SnsAccountModel getUser() {
		return user;
	}

	@Override
	public final void parse(JsonParser parser) throws IOException {
		JsonToken token = parser.nextToken();
		while (token != JsonToken.END_OBJECT) {
			String fieldName = parser.getCurrentName();
			token = parser.nextToken();
			if (parser.getCurrentToken() == JsonToken.START_OBJECT) {
				// Only a "user" object is parsed, from the same parser. Other object values go to
				// parser.skipChildren().
				if (fieldName.equals("user")) {
					// SnsAccountModel.parse stops on the user object's END_OBJECT, so the
					// nextToken below lands on this object's next key.
					user = SnsAccountModel.fromParser(parser);
				} else {
					parser.skipChildren();
				}
			} else if (fieldName.equals("displayName")) {
				displayName = parser.getText();
			} else if (fieldName.equals("providerType")) {
				providerType = SocialProvider.fromProviderName(parser.getText());
			} else if (fieldName.equals("providerUserId")) {
				providerUserId = parser.getText();
			}
			token = parser.nextToken();
		}
	}

	public static SnsInfoModel fromParser(JsonParser parser) throws IOException {
		SnsInfoModel that = new SnsInfoModel();
		that.parse(parser);
		return that;
	}

	public static SnsInfoModel fromJson(JSONObject json) {
		SnsInfoModel that = new SnsInfoModel();
		if (json != null) {
			that.displayName = json.optString("displayName");
			// A missing providerType passes an empty string to fromProviderName.
			that.providerType = SocialProvider.fromProviderName(json.optString("providerType"));
			that.providerUserId = json.optString("providerUserId");
			// optJSONObject gives null for a missing or non-object user, and
			// SnsAccountModel.fromJson then returns an account with empty fields.
			that.user = SnsAccountModel.fromJson(json.optJSONObject("user"));
		}
		return that;
	}

	@Override
	public final boolean isEmpty2() {
		// An entry without a display name counts as empty, whatever its provider or user.
		return TextUtils.isEmpty(displayName);
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
	}
}
