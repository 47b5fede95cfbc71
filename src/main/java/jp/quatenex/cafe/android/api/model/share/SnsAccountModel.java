/*
 * Holds the account fields of a social-network user and fills them either by streaming tokens from
 * a Jackson parser or from an org.json object. Both paths set the same five string fields. The
 * fields start as empty strings, so a missing key leaves "" rather than null.
 */
package jp.quatenex.cafe.android.api.model.share;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

import java.io.IOException;
import java.io.Serializable;

import jp.quatenex.cafe.android.api.http.JacksonPayload;
import jp.quatenex.cafe.android.api.model.AbstractStatusHolderModel;

import org.json.JSONObject;

public class SnsAccountModel extends AbstractStatusHolderModel implements Serializable, JacksonPayload {
	private String	profileImage = "";
	private String	userHash = "";
	private String name = "";
	private String oid = "";
	private String thumbnailUrl = "";

	public final String getUserHash() {
		return userHash;
	}

	public final String getName() {
		return name;
	}
	
	@Override
	public final void parse(JsonParser parser) throws IOException {
		JsonToken token = parser.nextToken();
		while (token != JsonToken.END_OBJECT) {
			String fieldName = parser.getCurrentName();
			token = parser.nextToken();
			if (parser.getCurrentToken() == JsonToken.START_OBJECT) {
				parser.skipChildren();
			} else if (fieldName.equals("name")) {
				name = parser.getText();
			} else if (fieldName.equals("profileImage")) {
				profileImage = parser.getText();
			} else if (fieldName.equals("userHash")) {
				userHash = parser.getText();
			} else if (fieldName.equals("oid")) {
				oid = parser.getText();
			} else if (fieldName.equals("thumbnailUrl")) {
				thumbnailUrl = parser.getText();
			}
			token = parser.nextToken();
		}
	}
	
	public static SnsAccountModel fromParser(JsonParser parser) throws IOException {
		SnsAccountModel that = new SnsAccountModel();
		that.parse(parser);
		return that;
	}
	
	public static SnsAccountModel fromJson(JSONObject json) {
		SnsAccountModel that = new SnsAccountModel();
		// A null object yields an account with every field empty, and optString turns each missing
		// key into an empty string.
		if (json != null) {
			that.name = json.optString("name");
			that.profileImage = json.optString("profileImage");
			that.oid = json.optString("oid");
			that.thumbnailUrl = json.optString("thumbnailUrl");
			that.userHash = json.optString("userHash");
		}
		return that;
	}
}
