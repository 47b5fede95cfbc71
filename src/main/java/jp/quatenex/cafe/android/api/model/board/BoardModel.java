/*
 * Describes one board: name, id, position, media filter type, last-modified and last-posted
 * values, and nested authorization, configuration, cafe and owner models. It is built from a
 * streaming Jackson parser (parse, fromJson), from an org.json object (fromJsonObject) or from a
 * Parcel, and written back by writeToParcel; status and the created and modified values go to the
 * inherited status-holder setters. Equality and hashing use only the id, and id 0 marks an empty
 * board.
 */
package jp.quatenex.cafe.android.api.model.board;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;

import jp.quatenex.cafe.android.api.http.JacksonPayload;
import jp.quatenex.cafe.android.api.model.AbstractStatusHolderModel;
import jp.quatenex.cafe.android.api.model.cafe.CafeItemModel;
import jp.quatenex.cafe.android.api.model.user.UserModel;
import jp.quatenex.cafe.android.enums.ContentStatus;
import jp.quatenex.cafe.android.enums.MediaFilterType;
import jp.quatenex.cafe.android.util.CafeLog;
import jp.quatenex.cafe.android.util.NumberParser;
import jp.quatenex.cafe.android.util.SafeParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 게시판 MODEL
 */
public class BoardModel extends AbstractStatusHolderModel implements Parcelable, JacksonPayload {

	/** 게시판 명 */
	private String name;

	/** 게시판 ID */
	private long id;

	/** 게시판의 position */
	private int position;

	/** 변경된 날짜 */
	private long lastModified;

	/** 마지막 게시글을 올린 날짜 */
	private long lastPosted;

	/** 게시글 타입 */
	private MediaFilterType type;

	/**
	 * The default constructor fills these four with empty instances; parse and fromJsonObject
	 * replace one only when its key appears.
	 */
	private AuthorizationModel authorization;

	private ConfigurationModel configuration;

	private CafeItemModel cafe;

	private UserModel owner;

	public static final Parcelable.Creator<BoardModel> CREATOR = new BoardModelCreator();

	/**
	 * type starts as UNDEFINED; parse keeps that when no type key arrives, while fromJsonObject
	 * substitutes MIX.
	 */
	public BoardModel() {
		super();
		this.name = "";
		this.id = 0;
		this.position = 0;
		this.type = MediaFilterType.UNDEFINED;
		this.lastPosted = 0;
		this.lastModified = 0;
		authorization = new AuthorizationModel();
		configuration = new ConfigurationModel();
		cafe = new CafeItemModel();
		this.owner = new UserModel();
	}

	/**
	 * Field order must mirror writeToParcel exactly: superclass state, name, id, position, type
	 * string, lastPosted, lastModified, then the four nested models.
	 */
	public BoardModel(Parcel in) {
		super(in);
		this.name = in.readString();
		this.id = in.readLong();
		this.position = in.readInt();
		this.type = MediaFilterType.fromValue(in.readString());
		this.lastPosted = in.readLong();
		this.lastModified = in.readLong();
		// readValue resolves each nested Parcelable through the given class loader, and the cast
		// fails if a different type was written.
		this.authorization = (AuthorizationModel) in.readValue(AuthorizationModel.class.getClassLoader());
		this.configuration = (ConfigurationModel) in.readValue(ConfigurationModel.class.getClassLoader());
		this.cafe = (CafeItemModel) in.readValue(CafeItemModel.class.getClassLoader());
		this.owner = (UserModel) in.readValue(UserModel.class.getClassLoader());

	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(this.name);
		dest.writeLong(this.id);
		dest.writeInt(this.position);
		// type must be non-null, since getValue is called on it; the string is mapped back with
		// fromValue.
		dest.writeString(this.type.getValue());
		dest.writeLong(this.lastPosted);
		dest.writeLong(this.lastModified);
		dest.writeValue(this.authorization);
		dest.writeValue(this.configuration);
		dest.writeValue(this.cafe);
		dest.writeValue(this.owner);
	}

	@Override
	public final boolean isEmpty2() {
		return id == 0;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final String getName() {
		return name;
	}

	public final void setId(long id) {
		this.id = id;
	}

	public final long getId() {
		return id;
	}

	public final void setPosition(int position) {
		this.position = position;
	}

	public final void setType(MediaFilterType type) {
		this.type = type;
	}

	public final AuthorizationModel getAuthorization() {
		return authorization;
	}

	public final ConfigurationModel getConfiguration() {
		return configuration;
	}

	public final CafeItemModel getCafe() {
		return cafe;
	}

	public final void setCafe(CafeItemModel cafe) {
		this.cafe = cafe;
	}

	@Override
	public final void parse(JsonParser jp) throws IOException {
		while (jp.nextToken() != JsonToken.END_OBJECT) {
			String currentName = jp.getCurrentName();
			jp.nextToken();
			if (jp.getCurrentToken() == JsonToken.START_OBJECT) {
				if (currentName.equals("cafe")) {
					cafe = CafeItemModel.fromParser(jp);
				} else if (currentName.equals("configuration")) {
					configuration = ConfigurationModel.fromJsonReader(jp);
				} else if (currentName.equals("authorization")) {
					authorization = AuthorizationModel.fromJson(jp);
				} else if (currentName.equals("owner")) {
					owner = UserModel.fromParser(jp);
				} else {
					jp.skipChildren();
				}
			} else if (jp.getCurrentToken() == JsonToken.START_ARRAY) {
				jp.skipChildren();
			} else {
				if (currentName.equals("id")) {
					this.id = NumberParser.parseLong(jp.getText());
				} else if (currentName.equals("name")) {
					this.name = jp.getText();
				} else if (currentName.equals("lastModified")) {
					this.lastModified = NumberParser.parseLong(jp.getText());
				} else if (currentName.equals("position")) {
					// position is read as a JSON number with getIntValue, whereas the long fields
					// are parsed from their text.
					this.position = jp.getIntValue();
				} else if (currentName.equals("boardType")) {
					this.type = MediaFilterType.fromValue(jp.getText());
				} else if (currentName.equals("type")) {
					this.type = MediaFilterType.fromValue(jp.getText());
				} else if (currentName.equals("lastPosted")) {
					this.lastPosted = NumberParser.parseLong(jp.getText());
				} else if (currentName.equals("status")) {
					// The text must name a ContentStatus constant exactly, or Enum.valueOf throws
					// IllegalArgumentException.
					setStatus(ContentStatus.valueOf(jp.getText()));
				} else if (currentName.equals("created")) {
					setPrimaryId(NumberParser.parseLong(jp.getText()));
				} else if (currentName.equals("modified")) {
					setSecondaryId(NumberParser.parseLong(jp.getText()));
				}
			}
		}
	}

	public static BoardModel fromJson(JsonParser jp) throws IOException {
		BoardModel model = new BoardModel();
		model.parse(jp);
		return model;
	}

	/**
	 * A null object yields the default board. position is required: getInt throws JSONException
	 * when it is missing or not numeric. type prefers boardType, then type, then MIX; status must
	 * name a ContentStatus constant or valueOf throws.
	 */
	public static BoardModel fromJsonObject(JSONObject jsonObject) throws JSONException {
		BoardModel model = new BoardModel();
		if (jsonObject != null) {
			model.name = jsonObject.optString("name");
			model.id = SafeParser.parseLongOrZero(jsonObject.optString("id"));
			// A missing lastModified or lastPosted reads as the text "0".
			model.lastModified = SafeParser.parseLongOrZero(jsonObject.optString("lastModified", "0"));
			model.position = jsonObject.getInt("position");
			if (jsonObject.has("boardType")) {
				model.type = MediaFilterType.fromValue(jsonObject.optString("boardType"));
			} else if (jsonObject.has("type")) {
				model.type = MediaFilterType.fromValue(jsonObject.optString("type"));
			} else {
				CafeLog.debug("Board type info. is missing - coercing to default value (MIX)");
				model.type = MediaFilterType.MIX;
			}
			model.lastPosted = SafeParser.parseLongOrZero(jsonObject.optString("lastPosted", "0"));
			model.setStatus(ContentStatus.valueOf(jsonObject.optString("status")));
			model.setPrimaryId(SafeParser.parseLongOrZero(jsonObject.optString("created")));
			model.setSecondaryId(SafeParser.parseLongOrZero(jsonObject.optString("modified")));
			// Absent nested keys leave the empty instances from the constructor in place.
			if (jsonObject.has("configuration")) {
				model.configuration = ConfigurationModel.fromJson(jsonObject.getJSONObject("configuration"));
			}
			if (jsonObject.has("cafe")) {
				model.cafe = CafeItemModel.fromJsonObject(jsonObject.getJSONObject("cafe"));
			}
			if (jsonObject.has("authorization")) {
				model.authorization = AuthorizationModel.fromJsonObject(jsonObject.getJSONObject("authorization"));
			}
			if (jsonObject.has("owner")) {
				model.owner = UserModel.fromJson(jsonObject.getJSONObject("owner"));
			}
		}
		return model;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof BoardModel) {
			return id == ((BoardModel) obj).id;
		}
		return false;
	}

	@Override
	public int hashCode() {
		return (int) (id ^ (id >>> 32));
	}
}
