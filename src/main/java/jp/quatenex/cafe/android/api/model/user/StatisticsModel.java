/*
 * Holds two int counters, of which JSON sets only cafeCount. Both cross Parcels in the order
 * reserved, then cafeCount, and nothing is written for the parent.
 */
package jp.quatenex.cafe.android.api.model.user;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;

import jp.quatenex.cafe.android.api.http.JacksonPayload;
import jp.quatenex.cafe.android.api.model.AbstractBaseModel;
import jp.quatenex.cafe.android.util.NumberParser;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public class StatisticsModel extends AbstractBaseModel implements Parcelable, JacksonPayload {

	//--------------------------------------
	// Field
	//--------------------------------------
	private int reserved;
	private int cafeCount;

	//--------------------------------------
	// Initialization
	//--------------------------------------
	public StatisticsModel() {
		reserved = 0;
		cafeCount = 0;
	}

	// ///////////////////////////////////////
	//
	// Parcelable interface methods.
	//
	// ///////////////////////////////////////
	public static final Parcelable.Creator<StatisticsModel> CREATOR = new StatisticsModelCreator();

	public StatisticsModel(Parcel source) {
		// The parent reads nothing from the parcel, which matches writeToParcel.
		super();

		reserved = source.readInt();
		cafeCount = source.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeInt(reserved);
		dest.writeInt(cafeCount);
	}

	// ///////////////////////////////////////
	//
	// Business methods
	//
	// ///////////////////////////////////////
	@Override
	public final boolean isEmpty2() {
		// After parse on a new instance, reserved stays 0, so the model is empty exactly when
		// cafeCount ends up 0.
		return 0 == reserved && 0 == cafeCount;
	}

	//--------------------------------------
	// JacksonPayload interface
	//--------------------------------------
	@Override
	public final void parse(JsonParser parser) throws IOException {

		// Objects and arrays are skipped, and every scalar key except cafeCount is ignored, so
		// reserved changes only through the parcel.
		while (parser.nextToken() != JsonToken.END_OBJECT) {
			String fieldName = parser.getCurrentName();
			parser.nextToken();

			if (parser.getCurrentToken() == JsonToken.START_OBJECT) {
				parser.skipChildren();
			} else if (parser.getCurrentToken() == JsonToken.START_ARRAY) {
				parser.skipChildren();
			} else {
				if (fieldName.equals("cafeCount")) {
					cafeCount = NumberParser.parseInt(parser.getText());
				}
			}
		}
	}
}
