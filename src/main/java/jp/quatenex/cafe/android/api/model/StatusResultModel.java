/*
 * Holds one result string, filled from a JSON response or a Parcel; the empty string means no
 * result yet.
 */
package jp.quatenex.cafe.android.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

import jp.quatenex.cafe.android.api.http.JacksonPayload;

public class StatusResultModel extends AbstractBaseModel implements Parcelable, JacksonPayload {

	private String result;

	public static final Parcelable.Creator<StatusResultModel> CREATOR = new StatusResultModelCreator();

	/**
	 * Starts empty so isEmpty2 stays true until parse sees a result field.
	 */
	public StatusResultModel() {
		this.result = "";
	}

	public StatusResultModel(Parcel in) {
		this.result = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.result);
	}

	@Override
	public final boolean isEmpty2() {
		return this.result.equals("");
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
				if (currentName.equals("result")) {
					result = jp.getText();
				}
			}
		}
	}

}
