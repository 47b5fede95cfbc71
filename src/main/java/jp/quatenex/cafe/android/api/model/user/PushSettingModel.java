/*
 * Holds three push-registration strings. They come either from a Jackson stream through parse or
 * from an org.json JSONObject through fromJsonObject, and both read the same three keys. They
 * cross Parcels as those three strings in declared order, with no parent data.
 */
package jp.quatenex.cafe.android.api.model.user;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;

import jp.quatenex.cafe.android.api.http.JacksonPayload;
import jp.quatenex.cafe.android.api.model.AbstractBaseModel;
import jp.quatenex.cafe.android.util.CafeTextUtils;

import org.json.JSONObject;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public class PushSettingModel extends AbstractBaseModel implements Parcelable, JacksonPayload {

	//--------------------------------------
	// Field
	//--------------------------------------
	private String deviceToken;
	private String pushAppType;
	private String deviceType;

	//--------------------------------------
	// Initialization
	//--------------------------------------
	public PushSettingModel() {
		deviceToken = "";
		pushAppType = "";
		deviceType = "";
	}

	// ///////////////////////////////////////
	//
	// Parcelable interface methods.
	//
	// ///////////////////////////////////////
	public static final Parcelable.Creator<PushSettingModel> CREATOR = new PushSettingModelCreator();

	public PushSettingModel(Parcel source) {
		// The parent reads nothing from the parcel, which matches writeToParcel writing only these
		// fields.
		super();

		deviceToken = source.readString();
		pushAppType = source.readString();
		deviceType = source.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeString(deviceToken);
		dest.writeString(pushAppType);
		dest.writeString(deviceType);
	}

	// ///////////////////////////////////////
	//
	// Business methods
	//
	// ///////////////////////////////////////
	@Override
	public final boolean isEmpty2() {
		// The model counts as empty only when all three strings are "".
		return ("".equals(deviceToken)) && ("".equals(pushAppType)) && ("".equals(deviceType));
	}

	@Override
	public String toString() {
		return CafeTextUtils.reflectToString(this);
	}

	//--------------------------------------
	// JacksonPayload interface
	//--------------------------------------
	@Override
	public final void parse(JsonParser parser) throws IOException {

		// Nested objects and arrays are skipped. Only the three known scalar keys are stored, and
		// any other key is ignored.
		while (parser.nextToken() != JsonToken.END_OBJECT) {
			String fieldName = parser.getCurrentName();
			parser.nextToken();

			if (parser.getCurrentToken() == JsonToken.START_OBJECT) {
				parser.skipChildren();
			} else if (parser.getCurrentToken() == JsonToken.START_ARRAY) {
				parser.skipChildren();
			} else {
				if (fieldName.equals("deviceToken")) {
					deviceToken = parser.getText();
				} else if (fieldName.equals("pushAppType")) {
					pushAppType = parser.getText();
				} else if (fieldName.equals("deviceType")) {
					deviceType = parser.getText();
				}
			}
		}
	}

	/**
	 * A null JSONObject yields the all-"" default model. optString returns "" for a missing key,
	 * so an absent key also leaves "" rather than null.
	 */
	public static PushSettingModel fromJsonObject(JSONObject json) {
		final PushSettingModel model = new PushSettingModel();
		if (json != null) {
			model.deviceToken = json.optString("deviceToken");
			model.pushAppType = json.optString("pushAppType");
			model.deviceType = json.optString("deviceType");
		}
		return model;
	}
}
