/*
 * Holds three membership-type strings taken from the keys readableMembershipType,
 * writableMembershipType and commentableMembershipType. It can be filled from a streaming Jackson
 * parser, an org.json object or a Parcel, and BoardModel builds its authorization through these
 * entry points. All three start empty and isEmpty2 is true only while all three are still empty;
 * only the writable type has accessors.
 */
package jp.quatenex.cafe.android.api.model.board;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;

import jp.quatenex.cafe.android.api.http.JacksonPayload;
import jp.quatenex.cafe.android.api.model.AbstractBaseModel;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthorizationModel extends AbstractBaseModel implements Parcelable, JacksonPayload {
	private String readableType;
	private String writableType;
	private String commentableType;

	public final static Parcelable.Creator<AuthorizationModel> CREATOR = new AuthorizationModelCreator();

	public AuthorizationModel() {
		readableType = "";
		writableType = "";
		commentableType = "";
	}

	/**
	 * Reads in the order writeToParcel writes: readable, writable, commentable.
	 */
	public AuthorizationModel(Parcel in) {
		this.readableType = in.readString();
		this.writableType = in.readString();
		this.commentableType = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(readableType);
		dest.writeString(writableType);
		dest.writeString(commentableType);

	}

	@Override
	public final boolean isEmpty2() {
		return "".equals(readableType) && "".equals(writableType) && "".equals(commentableType);
	}

	public final String getWritableType() {
		return writableType;
	}

	public final void setWritableType(String writableType) {
		this.writableType = writableType;
	}

	@Override
	public final void parse(JsonParser jp) throws IOException {
		while (jp.nextToken() != JsonToken.END_OBJECT) {
			String currentName = jp.getCurrentName();
			jp.nextToken();
			if (jp.getCurrentToken() == JsonToken.START_OBJECT) {
				jp.skipChildren();
			} else if (jp.getCurrentToken() == JsonToken.START_ARRAY) {
				jp.skipChildren();
			} else {
				if (currentName.equals("readableMembershipType")) {
					readableType = jp.getText();
				} else if (currentName.equals("writableMembershipType")) {
					writableType = jp.getText();
				} else {
					if (currentName.equals("commentableMembershipType")) {
						commentableType = jp.getText();
					}
				}
			}
		}
	}

	public static AuthorizationModel fromJson(JsonParser jp) throws IOException {
		AuthorizationModel model = new AuthorizationModel();
		model.parse(jp);
		return model;
	}

	/**
	 * A null object yields the all-empty model. writableMembershipType is required, since
	 * getString throws JSONException when the key is absent; readable is read only when present
	 * and non-null, commentable only when the key exists.
	 */
	public static AuthorizationModel fromJsonObject(JSONObject jsonObject) throws JSONException {
		AuthorizationModel model = new AuthorizationModel();
		if (jsonObject != null) {
			if (!jsonObject.isNull("readableMembershipType")) {
				model.readableType = jsonObject.getString("readableMembershipType");
			}
			model.writableType = jsonObject.getString("writableMembershipType");
			if (jsonObject.has("commentableMembershipType")) {
				model.commentableType = jsonObject.getString("commentableMembershipType");
			}

		}

		return model;
	}
}
