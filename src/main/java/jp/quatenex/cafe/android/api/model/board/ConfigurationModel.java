/*
 * Carries one board's settings between JSON, Parcel and memory: comment, like, push, title and
 * ordering flags, the access type, the board type and the publishing state. There are two JSON
 * paths. parse and fromJsonReader stream from a Jackson parser placed on the object, while
 * fromJson copies from an org.json object. The Parcel constructor must read fields in the same
 * order and types that writeToParcel writes them. isEmpty2 compares the fields against the
 * defaults set by the no-argument constructor.
 */
package jp.quatenex.cafe.android.api.model.board;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;

import jp.quatenex.cafe.android.api.http.JacksonPayload;
import jp.quatenex.cafe.android.api.model.AbstractBaseModel;
import jp.quatenex.cafe.android.enums.ActivityState;
import jp.quatenex.cafe.android.enums.BoardType;
import jp.quatenex.cafe.android.enums.ByteBoolean;
import jp.quatenex.cafe.android.enums.CafeAccessType;

import org.json.JSONObject;

public class ConfigurationModel extends AbstractBaseModel implements Parcelable,JacksonPayload {
	/** 댓글 허용 여부 */
	private boolean commentable;
	/** 모바일만 사용 여부 */
	private boolean onlyForApp;
	/** 공개 타입 */
	private CafeAccessType publicType;
	/** 글쓰기 메인 사용 여부 */
	private boolean postDefault;
	/** 좋아요  사용 여부 */
	private boolean likeable;
	/** 사용자 순서변경 사용 여부 */
	private boolean customOrderable;
	/** Push 사용 여부 */
	private boolean pushable;
	/** 게시글 제목 사용 여부 */
	private boolean titleUsable;
	/** 게시판 사용 타입 */
	private BoardType useType;
	/** 게시글 글 발행 타입 */
	private ActivityState activityType;

	/**
	 * These defaults are the baseline isEmpty2 tests against: all flags false, PUBLIC access and
	 * GENERAL board type. ACTIVITY is set here, but isEmpty2 never checks it.
	 */
	public ConfigurationModel() {
		super();
		this.commentable = false;
		this.onlyForApp = false;
		this.publicType = CafeAccessType.PUBLIC;
		this.postDefault = false;
		this.likeable = false;
		this.customOrderable = false;
		this.pushable = false;
		this.titleUsable = false;
		this.useType = BoardType.GENERAL;
		this.activityType = ActivityState.ACTIVITY;
	}

	/**
	 * Reads ten values in exactly the order writeToParcel writes them: two bytes, a string, five
	 * bytes, then two strings. A change to either method must be mirrored in the other, or later
	 * fields shift and the enum lookups receive the wrong text.
	 */
	public ConfigurationModel(final Parcel in) {
		this.commentable = ByteBoolean.toBoolean(in.readByte());
		this.onlyForApp = ByteBoolean.toBoolean(in.readByte());
		// Enums travel as their getValue text and come back through fromValue, so the two must
		// round-trip for every constant.
		this.publicType = CafeAccessType.fromValue(in.readString());
		this.postDefault = ByteBoolean.toBoolean(in.readByte());
		this.likeable = ByteBoolean.toBoolean(in.readByte());
		this.customOrderable = ByteBoolean.toBoolean(in.readByte());
		this.pushable = ByteBoolean.toBoolean(in.readByte());
		this.titleUsable = ByteBoolean.toBoolean(in.readByte());
		this.useType = BoardType.fromValue(in.readString());
		this.activityType = ActivityState.fromValue(in.readString());
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		dest.writeByte(ByteBoolean.toByte(this.commentable));
		dest.writeByte(ByteBoolean.toByte(this.onlyForApp));
		// publicType, useType and activityType are dereferenced here, so none of them may be null
		// when the model is parcelled.
		dest.writeString(this.publicType.getValue());
		dest.writeByte(ByteBoolean.toByte(this.postDefault));
		dest.writeByte(ByteBoolean.toByte(this.likeable));
		dest.writeByte(ByteBoolean.toByte(this.customOrderable));
		dest.writeByte(ByteBoolean.toByte(this.pushable));
		dest.writeByte(ByteBoolean.toByte(this.titleUsable));
		dest.writeString(this.useType.getValue());
		dest.writeString(this.activityType.getValue());
	}

	/**
	 * 객체가 가진 모든 정보가 비었는지 여부를 반환한다.
	 * 
	 * @return 비어있다면 true, 아니면 false
	 */
	@Override
	public final boolean isEmpty2() {

		// Empty means every checked field still equals its constructor default, and activityType
		// is not checked. For example, a model whose only change is likeable=true is not empty,
		// while one whose only change is activityType still reports empty.
		return !(this.commentable || this.onlyForApp
				|| !CafeAccessType.PUBLIC.equals(this.publicType)
				|| this.postDefault
				|| this.likeable
				|| this.customOrderable
				|| this.pushable
				|| this.titleUsable
				|| !BoardType.GENERAL.equals(this.useType));
	}

    public final boolean isCommentable() {
        return commentable;
    }

    public final void enableCommentable() {
        commentable = true;
    }

    public final boolean isLikeable() {
        return likeable;
    }

    public final void enableLikeable() {
        likeable = true;
    }

    /**
     * @return Returns the onlyForApp.
     */
    public final boolean isOnlyForApp() {
        return onlyForApp;
    }

    /**
     * 모바일 웹에서 사용을 허용
     */
    public final void disableOnlyForApp() {
        // Each enable or disable method moves its flag one way only; setTitleUsable is the only
        // boolean setter that accepts either value.
        this.onlyForApp = false;
    }

    /**
     * @return Returns the pushable.
     */
    public final boolean isPushable() {
        return pushable;
    }

    public final void enablePushable() {
        this.pushable = true;
    }

    /**
     * @return Returns the titleUsable.
     */
    public final boolean isTitleUsable() {
        return titleUsable;
    }

    /**
     * @param titleUsable
     *            The titleUsable to set.
     */
    public final void setTitleUsable(boolean titleUsable) {
        this.titleUsable = titleUsable;
    }

    public final void disableCustomOrderable() {
        customOrderable = false;
    }

    public final boolean isCustomOrderable() {
        return customOrderable;
    }

    /**
     * @param publicType the publicType to set
     */
    public final void setPublicType(CafeAccessType publicType) {
        this.publicType = publicType;
    }

    /**
     * @return the publicType
     */
    public final CafeAccessType getPublicType() {
        return this.publicType;
    }

    public final void disablePostDefault() {
        this.postDefault = false;
    }

    public final boolean isPostDefault() {
        return this.postDefault;
    }

    /**
     * @param useType the useType to set
     */
    public final void setUseType(BoardType useType) {
        this.useType = useType;
    }

    /**
     * @return the useType
     */
    public final BoardType getUseType() {
        return useType;
    }

	/**
	 * @param activityType the activityType to set
	 */
	public final void setActivityType(ActivityState activityType) {
		this.activityType = activityType;
	}

	/**
	 * @return the activityType
	 */
	public final ActivityState getActivityType() {
		return activityType;
	}

	@Override
	public final void parse(JsonParser reader) throws IOException {
		// Expects the parser on the object's START_OBJECT token. Each pass reads a field name,
		// advances to its value, and the loop stops at the matching END_OBJECT.
		while (reader.nextToken() != JsonToken.END_OBJECT) {
            String fieldname = reader.getCurrentName();
            reader.nextToken();
            // Nested objects and arrays are skipped whole with skipChildren, so the loop stays at
            // this object's depth.
            if (reader.getCurrentToken() == JsonToken.START_OBJECT) {
                reader.skipChildren();
            } else if (reader.getCurrentToken() == JsonToken.START_ARRAY) {
                reader.skipChildren();
            } else {
                // Scalar fields that match no branch are ignored, and fields missing from the JSON
                // keep their constructor defaults.
                if (fieldname.equals("commentable")) {
                	// getBooleanValue needs a literal true/false token; Jackson throws a
                	// JsonParseException for any other token, such as a quoted string.
                	this.commentable = reader.getBooleanValue();
                } else if (fieldname.equals("onlyForApp")) {
                	this.onlyForApp = reader.getBooleanValue();
                } else if (fieldname.equals("publicType")) {
                	this.publicType = CafeAccessType.fromValue(reader.getText());
                } else if (fieldname.equals("postDefault")) {
                	this.postDefault = reader.getBooleanValue();
                } else if (fieldname.equals("likeable")) {
                	this.likeable = reader.getBooleanValue();
                } else if (fieldname.equals("customOrderable")) {
                	this.customOrderable = reader.getBooleanValue();
                } else if (fieldname.equals("pushable")) {
                	this.pushable = reader.getBooleanValue();
                } else if (fieldname.equals("titleUsable")) {
                	this.titleUsable = reader.getBooleanValue();
                } else if (fieldname.equals("useType")) {
                	this.useType = BoardType.fromValue(reader.getText());
                } else if (fieldname.equals("activityType")) {
                	this.activityType = ActivityState.fromValue(reader.getText());
                }
            }
        }
	}

	/**
	 * Starts from the defaults so that absent fields keep them, then fills the model from the
	 * stream.
	 */
	public static ConfigurationModel fromJsonReader(JsonParser reader) throws IOException {
		final ConfigurationModel result = new ConfigurationModel();
		result.parse(reader);
		return result;
	}

	public static ConfigurationModel fromJson(final JSONObject obj) {
		final ConfigurationModel result = new ConfigurationModel();
		// A null object yields a default instance instead of an exception.
		if (null != obj) {
			// optBoolean returns false for a missing key, so absent flags stay false, the same as
			// the defaults.
			result.commentable = obj.optBoolean("commentable");
			result.onlyForApp = obj.optBoolean("onlyForApp");
			// Unlike the flags, the three enum fields are always overwritten with fromValue's
			// result, even when the key is absent.
			result.publicType = CafeAccessType.fromValue(obj.optString("publicType", ""));
			result.postDefault = obj.optBoolean("postDefault");
			result.likeable = obj.optBoolean("likeable");
			result.customOrderable = obj.optBoolean("customOrderable");
			result.pushable = obj.optBoolean("pushable");
			result.titleUsable = obj.optBoolean("titleUsable");
			result.useType = BoardType.fromValue(obj.optString("useType", ""));
			result.activityType = ActivityState.fromValue(obj.optString("activityType"));
		}
		return result;
	}

	/**
	 * Required by the Parcelable contract; it delegates to the Parcel constructor.
	 */
	public static final Creator<ConfigurationModel> CREATOR = new ConfigurationModelCreator();

}
