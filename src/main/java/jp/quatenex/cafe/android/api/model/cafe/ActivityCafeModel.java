/*
 * Represents one cafe in a user's activity list. It holds the cafe itself, post, comment and like
 * counts with their last-modified times, the user's membership state and the kind of their last
 * action. Instances are filled by streaming Jackson parsing, copied with clone and passed around
 * as Parcels. AbstractStatusHolderModel supplies the primary id, secondary id and status. parse
 * sets these from "created", "modified" and "status", and the Parcel code handles them before this
 * class's own fields.
 */
package jp.quatenex.cafe.android.api.model.cafe;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;

import jp.quatenex.cafe.android.api.http.JacksonPayload;
import jp.quatenex.cafe.android.api.model.AbstractStatusHolderModel;
import jp.quatenex.cafe.android.util.CafeTextUtils;
import jp.quatenex.cafe.android.enums.ActionTargetType;
import jp.quatenex.cafe.android.enums.ByteBoolean;
import jp.quatenex.cafe.android.enums.ContentStatus;
import jp.quatenex.cafe.android.util.NumberParser;

public class ActivityCafeModel extends AbstractStatusHolderModel implements Parcelable,Cloneable,JacksonPayload {

    private CafeItemModel cafe;

	private int commentCount;
	private int likeCount;
	private int postCount;
	private long activityModifiedTimestamp;
	private long lastPostModified;
	private long lastCommentModified;
	private long lastLikeModified;
	private String userHash;
	private ActionTargetType lastUserActivityType;

	private boolean joined;
	private boolean manager;
	private int membershipLevel;
	private String membershipType;

	/**
	 * userHash starts as "" and lastUserActivityType as UNDEFINED rather than null, so
	 * writeToParcel can call getCode and writeString without a null check.
	 */
	public ActivityCafeModel() {
		super();
		this.commentCount = 0;
		this.likeCount = 0;
		this.postCount = 0;
		this.activityModifiedTimestamp = 0L;
		this.lastPostModified = 0L;
		this.lastCommentModified = 0L;
		this.lastLikeModified = 0L;
		this.userHash = "";
		this.cafe = new CafeItemModel();
		this.lastUserActivityType = ActionTargetType.UNDEFINED;
		this.joined = false;
		this.manager = false;
		this.membershipLevel = 0;
		this.membershipType = "";
	}

	public ActivityCafeModel(final Parcel in) {
		// The base fields are read first, matching writeToParcel's call to super.writeToParcel
		// before it writes this class's fields.
		super(in);

		this.commentCount = in.readInt();
		this.likeCount = in.readInt();
		this.postCount = in.readInt();
		this.activityModifiedTimestamp = in.readLong();
		this.lastPostModified = in.readLong();
		this.lastCommentModified = in.readLong();
		this.lastLikeModified = in.readLong();
		this.userHash = in.readString();
		// readValue needs a class loader that can see CafeItemModel to rebuild the nested cafe
		// that writeValue stored.
		this.cafe = (CafeItemModel) in.readValue(CafeItemModel.class.getClassLoader());
		this.lastUserActivityType = ActionTargetType.fromCode(in.readString());
		this.joined = ByteBoolean.toBoolean(in.readByte());
		this.manager = ByteBoolean.toBoolean(in.readByte());
		this.membershipLevel = in.readInt();
		this.membershipType = in.readString();
	}

	public void writeToParcel(final Parcel dest, final int flags) {

		// The order here is the wire format. Every write below must line up one for one with a
		// read in the Parcel constructor, or later fields are read from the wrong bytes.
		super.writeToParcel(dest, flags);
		dest.writeInt(this.commentCount);
		dest.writeInt(this.likeCount);
		dest.writeInt(this.postCount);
		dest.writeLong(this.activityModifiedTimestamp);
		dest.writeLong(this.lastPostModified);
		dest.writeLong(this.lastCommentModified);
		dest.writeLong(this.lastLikeModified);
		dest.writeString(this.userHash);
		dest.writeValue(this.cafe);
		// read back with readString, so it must be written as a plain string
		dest.writeString(this.lastUserActivityType.getCode());
		dest.writeByte(ByteBoolean.toByte(this.joined));
		dest.writeByte(ByteBoolean.toByte(this.manager));
		dest.writeInt(this.membershipLevel);
		dest.writeString(this.membershipType);
	}

	/**
	 * 객체가 가진 모든 정보가 비었는지 여부를 반환한다.
	 * 
	 * @return 비어있다면 true, 아니면 false
	 */
	@Override
	public final boolean isEmpty2() {
		// Reports empty only when userHash is empty per CafeTextUtils and the nested cafe also
		// reports empty; counts, times and membership fields are ignored.
		return CafeTextUtils.isEmpty(this.userHash) && this.cafe.isEmpty2();
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#clone()
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		final ActivityCafeModel result = (ActivityCafeModel) super.clone();
		// Deep-copies the nested cafe so that edits to the clone's cafe leave the original
		// untouched. This class's other fields are primitives, Strings or an enum, which
		// super.clone copies or shares immutably.
		result.cafe = (CafeItemModel) this.cafe.clone();
		return result;
	}

	public final CafeItemModel getCafe() {
		return this.cafe;
	}

	/**
	 * The reset methods only zero a counter; none of them changes the matching last-modified time.
	 */
	public final void resetCommentCount() {
		this.commentCount = 0;
	}

	public final int getCommentCount() {
		return this.commentCount;
	}

	public final void resetLikeCount() {
		this.likeCount = 0;
	}

	public final int getLikeCount() {
		return this.likeCount;
	}

	public final void resetPostCount() {
		this.postCount = 0;
	}

	public final int getPostCount()
	{
		return this.postCount;
	}

    public final long getLastCommentModified() {
        return lastCommentModified;
    }

    public final long getLastPostModified() {
        return lastPostModified;
    }

    public final long getLastLikeModified() {
        return lastLikeModified;
    }


	public final ActionTargetType getLastUserActivityType() {
		return this.lastUserActivityType;
	}

	public final boolean isJoined() {

		return this.joined;
	}

	@Override
	public final void parse(JsonParser reader) throws IOException {
		while (reader.nextToken() != JsonToken.END_OBJECT) {
            String fieldname = reader.getCurrentName();
            reader.nextToken();
            // Only a nested "cafe" object is parsed, and it replaces the default instance; other
            // objects and every array are skipped whole.
            if (reader.getCurrentToken() == JsonToken.START_OBJECT) {
                if (fieldname.equals("cafe")) {
                    this.cafe = CafeItemModel.fromParser(reader);
                } else {
                    reader.skipChildren();
                }
            } else if (reader.getCurrentToken() == JsonToken.START_ARRAY) {
                reader.skipChildren();
            } else {
                if (fieldname.equals("created")) {
                    // The "created" and "modified" values are stored as the base class's primary
                    // and secondary ids.
                    this.setPrimaryId(NumberParser.parseLong(reader.getText()));
                } else if (fieldname.equals("modified")) {
                    this.setSecondaryId(NumberParser.parseLong(reader.getText()));
                } else if (fieldname.equals("status")) {
                    // Enum valueOf throws IllegalArgumentException when the text is not exactly a
                    // ContentStatus constant name, and that aborts the whole parse.
                    this.setStatus(ContentStatus.valueOf(reader.getText()));
                } else if (fieldname.equals("activityModifiedTimestamp")) {
                    this.activityModifiedTimestamp = NumberParser.parseLong(reader.getText());
                } else if (fieldname.equals("lastCommentModified")) {
                    this.lastCommentModified = NumberParser.parseLong(reader.getText());
                } else if (fieldname.equals("lastPostModified")) {
                    this.lastPostModified = NumberParser.parseLong(reader.getText());
                } else if (fieldname.equals("lastLikeModified")) {
                    this.lastLikeModified = NumberParser.parseLong(reader.getText());
                } else if (fieldname.equals("commentCount")) {
                    this.commentCount = NumberParser.parseInt(reader.getText());
                } else if (fieldname.equals("likeCount")) {
                    this.likeCount = NumberParser.parseInt(reader.getText());
                } else if (fieldname.equals("postCount")) {
                    this.postCount = NumberParser.parseInt(reader.getText());
                } else if (fieldname.equals("userHash")) {
                    this.userHash = reader.getText();
                } else if (fieldname.equals("lastUserActivityType")) {
                    // The action type is matched by code through fromCode, the same form that
                    // writeToParcel stores.
                    this.lastUserActivityType = ActionTargetType.fromCode(reader.getText());
                } else if (fieldname.equals("joined")) {
                    // getBooleanValue needs a literal true/false token; Jackson throws for any
                    // other token type.
                    this.joined = reader.getBooleanValue();
                } else if (fieldname.equals("manager")) {
                    this.manager = reader.getBooleanValue();
                } else if (fieldname.equals("membershipLevel")) {
                    this.membershipLevel = NumberParser.parseInt(reader.getText());
                } else if (fieldname.equals("membershipType")) {
                    this.membershipType = reader.getText();
                }
            }
        }
	}

	/**
	 * Starts from the defaults, so any field absent from the JSON keeps its constructor value.
	 */
	public static ActivityCafeModel fromJsonReader(JsonParser reader) throws IOException {
		final ActivityCafeModel result = new ActivityCafeModel();
		result.parse(reader);
		return result;
	}

	/**
	 * ActivityCafeListModel uses this through readTypedList to rebuild its list items.
	 */
	public static final Creator<ActivityCafeModel> CREATOR = new ActivityCafeModelCreator();

}
