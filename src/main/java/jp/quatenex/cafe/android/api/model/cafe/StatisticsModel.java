package jp.quatenex.cafe.android.api.model.cafe;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;

import jp.quatenex.cafe.android.api.http.JacksonPayload;
import jp.quatenex.cafe.android.api.model.AbstractBaseModel;
import jp.quatenex.cafe.android.util.NumberParser;

import org.json.JSONObject;

import a.a.a.g;
import a.a.a.k;

/**
 * Post, user and comment counts for a cafe. All three start at zero.
 */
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

	/**
	 * The three ints are read in the same order writeToParcel writes them.
	 */
	public StatisticsModel(Parcel paramParcel) {
		postCount = paramParcel.readInt();
		userCount = paramParcel.readInt();
		commentCount = paramParcel.readInt();
	}

	@Override
	public void writeToParcel(Parcel paramParcel, int paramInt) {
		paramParcel.writeInt(postCount);
		paramParcel.writeInt(userCount);
		paramParcel.writeInt(commentCount);
	}

	@Override
	public final boolean isEmpty() {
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
	public final void parse(g reader) throws IOException {
		while (reader.a() != k.END_OBJECT) {
			String key = reader.d();
			reader.a();

			// nested objects and arrays are skipped
			if (reader.c() == k.START_OBJECT) {
				reader.b();
			} else if (reader.c() == k.START_ARRAY) {
				reader.b();
			} else if (key.equals("postCount")) {
				this.postCount = NumberParser.parseInt(reader.f());
			} else if (key.equals("userCount")) {
				this.userCount = NumberParser.parseInt(reader.f());
			} else if (key.equals("commentCount")) {
				this.commentCount = NumberParser.parseInt(reader.f());
			}
		}
	}

	public static StatisticsModel fromJsonReader(g reader) throws IOException {
		StatisticsModel model = new StatisticsModel();
		model.parse(reader);
		return model;
	}

	/**
	 * Uses optInt, so a missing or non-numeric key gives 0, and a null object gives an all-zero,
	 * empty model.
	 */
	public static StatisticsModel fromJson(JSONObject json) {
		StatisticsModel model = new StatisticsModel();
		if (json != null) {
			model.postCount = json.optInt("postCount");
			model.userCount = json.optInt("userCount");
			model.commentCount = json.optInt("commentCount");
		}
		return model;
	}
}
