/*
 * Holds three counters for posts, users and comments. They are filled by streaming Jackson parsing
 * (parse, fromJsonReader) or from an org.json object (fromJson), and the model can be sent through
 * a Parcel. Counters that are never set stay 0, and isEmpty2 treats all-zero as empty.
 */
package jp.quatenex.cafe.android.api.model.cafe;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;

import jp.quatenex.cafe.android.api.http.JacksonPayload;
import jp.quatenex.cafe.android.api.model.AbstractBaseModel;
import jp.quatenex.cafe.android.util.NumberParser;

import org.json.JSONObject;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public class StatisticsModel extends AbstractBaseModel implements Parcelable,
		JacksonPayload {
	private int postCount = 0;
	private int userCount = 0;
	private int commentCount = 0;

	public StatisticsModel() {
		postCount = 0;
		userCount = 0;
		commentCount = 0;
	}

	public StatisticsModel(Parcel parcel) {
		// Read order must match writeToParcel: postCount, then userCount, then commentCount.
		postCount = parcel.readInt();
		userCount = parcel.readInt();
		commentCount = parcel.readInt();
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeInt(postCount);
		parcel.writeInt(userCount);
		parcel.writeInt(commentCount);
	}

	@Override
	public final boolean isEmpty2() {
		// True only when all three counters are 0; a single comment makes the model non-empty.
		return (postCount == 0) && (userCount == 0) && (commentCount == 0);
	}

	public static final Creator<StatisticsModel> CREATOR = new StatisticsModelCreator();

	public final int getPostCount() {
		return postCount;
	}

	public final int getUserCount() {
		return userCount;
	}

	public final int getCommentCount() {
		return commentCount;
	}

	@Override
	public final void parse(JsonParser reader) throws IOException {
		// Consumes name/value pairs until the END_OBJECT that closes the current object.
		// skipChildren consumes the closers of nested values, so they cannot end the loop early.
		// Unknown keys with scalar values are passed over.
		while (reader.nextToken() != JsonToken.END_OBJECT) {
			String key = reader.getCurrentName();
			reader.nextToken();

			// nested objects and arrays are skipped
			if (reader.getCurrentToken() == JsonToken.START_OBJECT) {
				reader.skipChildren();
			} else if (reader.getCurrentToken() == JsonToken.START_ARRAY) {
				reader.skipChildren();
			} else if (key.equals("postCount")) {
				this.postCount = NumberParser.parseInt(reader.getText());
			} else if (key.equals("userCount")) {
				this.userCount = NumberParser.parseInt(reader.getText());
			} else if (key.equals("commentCount")) {
				this.commentCount = NumberParser.parseInt(reader.getText());
			}
		}
	}

	public static StatisticsModel fromJsonReader(JsonParser reader) throws IOException {
		StatisticsModel model = new StatisticsModel();
		// Parsing runs up to the object's closing END_OBJECT and leaves the parser on that token
		// for the caller.
		model.parse(reader);
		return model;
	}

	public static StatisticsModel fromJson(JSONObject json) {
		StatisticsModel model = new StatisticsModel();
		// A null object yields an all-zero model, and optInt also returns 0 for a missing or
		// non-numeric key.
		if (json != null) {
			model.postCount = json.optInt("postCount");
			model.userCount = json.optInt("userCount");
			model.commentCount = json.optInt("commentCount");
		}
		return model;
	}
}
