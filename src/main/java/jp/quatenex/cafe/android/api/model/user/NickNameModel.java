/*
 * Holds a user's nickname in one cafe, with its status and timestamps, in a flat model with no
 * nested objects. parse streams the scalar fields from JSON and skips any nested object or array;
 * fromJson fills the same fields from an org.json object. The parcel form writes the six fields in
 * a fixed order that the Parcel constructor reads back. A model counts as empty when its user hash
 * is "".
 */
package jp.quatenex.cafe.android.api.model.user;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;

import jp.quatenex.cafe.android.api.http.JacksonPayload;
import jp.quatenex.cafe.android.api.model.AbstractBaseModel;
import jp.quatenex.cafe.android.enums.NickNameStatus;
import jp.quatenex.cafe.android.util.NumberParser;

import org.json.JSONObject;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public class NickNameModel extends AbstractBaseModel implements Parcelable,
		JacksonPayload {

	private long cafeId = 0;
	private long created = 0;
	private long modified = 0;
	private String nickname = "";
	private NickNameStatus status = NickNameStatus.UNDEFINED;
	private String userHash = "";

	public NickNameModel() {
	}

	/**
	 * Reads the six fields in the order writeToParcel writes them; the two must change together.
	 */
	public NickNameModel(Parcel source) {
		cafeId = source.readLong();
		created = source.readLong();
		modified = source.readLong();
		nickname = source.readString();
		// Status travels as its value string rather than an ordinal, so reordering NickNameStatus
		// constants does not change parcelled data.
		status = NickNameStatus.fromValue(source.readString());
		userHash = source.readString();
	}

	public static final Parcelable.Creator<NickNameModel> CREATOR = new NickNameModelCreator();

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(cafeId);
		dest.writeLong(created);
		dest.writeLong(modified);
		dest.writeString(nickname);
		dest.writeString(status.getValue());
		dest.writeString(userHash);
	}

	@Override
	public final boolean isEmpty2() {
		// Only the user hash matters, so a model with a nickname but no hash is still empty.
		return "".equals(userHash);
	}

	public final long getCafeId() {
		return cafeId;
	}

	public final String getNickname() {
		return nickname;
	}

	@Override
	public final void parse(JsonParser jp) throws IOException {
		while (jp.nextToken() != JsonToken.END_OBJECT) {
			String fieldName = jp.getCurrentName();

			jp.nextToken();

			// Because every nested value is skipped, the first END_OBJECT the loop reaches closes
			// this model's own object, and parsing stops there.
			if (jp.getCurrentToken() == JsonToken.START_OBJECT) {
				jp.skipChildren();
			} else if (jp.getCurrentToken() == JsonToken.START_ARRAY) {
				jp.skipChildren();
			} else {
				if (fieldName.equals("cafeId")) {
					cafeId = NumberParser.parseLong(jp.getText());
				} else if (fieldName.equals("created")) {
					created = NumberParser.parseLong(jp.getText());
				} else if (fieldName.equals("modified")) {
					modified = NumberParser.parseLong(jp.getText());
				} else if (fieldName.equals("nickname")) {
					// getText returns the text of whichever scalar is current, so a numeric
					// nickname arrives as its digits.
					nickname = jp.getText();
				} else if (fieldName.equals("status")) {
					status = NickNameStatus.fromValue(jp.getText());
				} else if (fieldName.equals("userHash")) {
					userHash = jp.getText();
				}
			}
		}

	}

	/**
	 * optString yields "" for a missing key, so absent nickname and userHash match the field
	 * defaults and make isEmpty2 true.
	 */
	public static NickNameModel fromJson(JSONObject json) {
		NickNameModel model = new NickNameModel();
		model.cafeId = NumberParser.parseLong(json.optString("cafeId"));
		model.created = NumberParser.parseLong(json.optString("created"));
		model.modified = NumberParser.parseLong(json.optString("modified"));
		model.nickname = json.optString("nickname");
		model.status = NickNameStatus.fromValue(json.optString("status"));
		model.userHash = json.optString("userHash");

		return model;
	}

}
