/*
 * Reads a single ContentStatus from the commentable field of a JSON object and parcels it as a
 * string.
 */
package jp.quatenex.cafe.android.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;

import jp.quatenex.cafe.android.api.http.JacksonPayload;
import jp.quatenex.cafe.android.enums.ContentStatus;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public class CafeObjectStatusModel extends AbstractBaseModel implements Parcelable, JacksonPayload {

	/**
	 * Null until parse finds commentable, which keeps isEmpty2 true.
	 */
	private ContentStatus status;

	public CafeObjectStatusModel() {
	}
	
	public CafeObjectStatusModel(Parcel in) {
		status = ContentStatus.valueOf(in.readString());
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(status.toString());
	}

	public static final Parcelable.Creator<CafeObjectStatusModel> CREATOR = new CafeObjectStatusModelCreator();
	
	@Override
	public final boolean isEmpty2() {
		return status == null;
	}

	@Override
	public final void parse(JsonParser jp) throws IOException {
		// Starts with the parser on the object's START_OBJECT; each pass reads a field name and
		// steps to its value, and the loop ends at this object's END_OBJECT. Nested objects and
		// arrays are skipped whole so their END_OBJECT cannot end it early.
		while (jp.nextToken() != JsonToken.END_OBJECT) {
			String key = jp.getCurrentName();
			jp.nextToken();
			if (jp.getCurrentToken() == JsonToken.START_OBJECT) {
				jp.skipChildren();
			} else if (jp.getCurrentToken() == JsonToken.START_ARRAY) {
				jp.skipChildren();
			} else  {
				if (key.equals("commentable")) {
					status = ContentStatus.valueOf(jp.getText());
				}
			}
		}
	}
}
