/*
 * Holds the signed-in user's notification settings for notes: four event kinds (cafe join
 * response, cafe join request, invitation and manager authority change), each with notifiable,
 * pushable and soundable flags, twelve booleans in all. The Jackson parse and the org.json
 * fromJson path both fill the flags by their JSON names, and flags missing from the input stay
 * false in a new model. The parcel form stores one byte per flag through ByteBoolean, in a fixed
 * order shared by writeToParcel and the Parcel constructor. isEmpty2 is true only when every flag
 * is false, and the getters expose the flags under shorter names without the android or note
 * prefix.
 */
package jp.quatenex.cafe.android.api.model.user;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;

import jp.quatenex.cafe.android.api.http.JacksonPayload;
import jp.quatenex.cafe.android.api.model.AbstractBaseModel;
import jp.quatenex.cafe.android.enums.ByteBoolean;

import org.json.JSONObject;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public class NoteConfigurationModel extends AbstractBaseModel implements
		Parcelable, JacksonPayload {

	/**
	 * All twelve flags default to false, so a freshly built model reports isEmpty2 as true.
	 */
	private boolean androidNoteInvitationPushable = false;
	private boolean androidNoteCafeJoinResponsePushable = false;
	private boolean androidNoteCafeJoinRequestPushable = false;
	private boolean noteCafeJoinResponseNotifiable = false;
	private boolean noteInvitationNotifiable = false;
	private boolean noteCafeJoinRequestNotifiable = false;
	private boolean androidNoteCafeJoinResponseSoundable = false;
	private boolean androidNoteInvitationSoundable = false;
	private boolean androidNoteCafeJoinRequestSoundable = false;
    private boolean noteCafeManagerAuthChangeNotifiable  = false;
    private boolean androidNoteCafeManagerAuthChangePushable  = false;
    private boolean androidNoteCafeManagerAuthChangeSoundable  = false;

	public NoteConfigurationModel() {
	}

	/**
	 * Reads twelve bytes in the same order writeToParcel writes them; a flag added on only one
	 * side shifts every later flag to the wrong field.
	 */
	public NoteConfigurationModel(Parcel source) {
		androidNoteInvitationPushable = ByteBoolean.toBoolean(source
				.readByte());
		androidNoteCafeJoinResponsePushable = ByteBoolean
				.toBoolean(source.readByte());
		androidNoteCafeJoinRequestPushable = ByteBoolean.toBoolean(source
				.readByte());
		noteCafeJoinResponseNotifiable = ByteBoolean.toBoolean(source
				.readByte());
		noteInvitationNotifiable = ByteBoolean.toBoolean(source.readByte());
		noteCafeJoinRequestNotifiable = ByteBoolean.toBoolean(source
				.readByte());
		androidNoteCafeJoinResponseSoundable = ByteBoolean.toBoolean(source
				.readByte());
		androidNoteInvitationSoundable = ByteBoolean
				.toBoolean(source.readByte());
		androidNoteCafeJoinRequestSoundable = ByteBoolean
				.toBoolean(source.readByte());
        noteCafeManagerAuthChangeNotifiable  = ByteBoolean.toBoolean(source.readByte());
        androidNoteCafeManagerAuthChangePushable  = ByteBoolean.toBoolean(source.readByte());
        androidNoteCafeManagerAuthChangeSoundable  = ByteBoolean.toBoolean(source.readByte());
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Each flag becomes one byte through ByteBoolean.toByte, mirrored by ByteBoolean.toBoolean
		// in the Parcel constructor.
		dest.writeByte(ByteBoolean.toByte(androidNoteInvitationPushable));
		dest.writeByte(ByteBoolean.toByte(androidNoteCafeJoinResponsePushable));
		dest.writeByte(ByteBoolean.toByte(androidNoteCafeJoinRequestPushable));
		dest.writeByte(ByteBoolean.toByte(noteCafeJoinResponseNotifiable));
		dest.writeByte(ByteBoolean.toByte(noteInvitationNotifiable));
		dest.writeByte(ByteBoolean.toByte(noteCafeJoinRequestNotifiable));
		dest.writeByte(ByteBoolean.toByte(androidNoteCafeJoinResponseSoundable));
		dest.writeByte(ByteBoolean.toByte(androidNoteInvitationSoundable));
		dest.writeByte(ByteBoolean.toByte(androidNoteCafeJoinRequestSoundable));
        dest.writeByte(ByteBoolean.toByte(noteCafeManagerAuthChangeNotifiable));
        dest.writeByte(ByteBoolean.toByte(androidNoteCafeManagerAuthChangePushable));
        dest.writeByte(ByteBoolean.toByte(androidNoteCafeManagerAuthChangeSoundable));
	}

	@Override
	public final boolean isEmpty2() {
		// True only when all twelve flags are false; for example, input with only
		// noteInvitationNotifiable true makes this false.
		return !androidNoteInvitationPushable
				&& !androidNoteCafeJoinResponsePushable
				&& !androidNoteCafeJoinRequestPushable
				&& !noteCafeJoinResponseNotifiable && !noteInvitationNotifiable
				&& !noteCafeJoinRequestNotifiable
				&& !androidNoteCafeJoinResponseSoundable
				&& !androidNoteInvitationSoundable
				&& !androidNoteCafeJoinRequestSoundable && !noteCafeManagerAuthChangeNotifiable
                && !androidNoteCafeManagerAuthChangePushable && !androidNoteCafeManagerAuthChangeSoundable;
	}

	/**
	 * Each getter returns the field with the same event and kind, dropping the android or note
	 * prefix from the field name.
	 */
	public final boolean isInvitationPushable() {
		return androidNoteInvitationPushable;
	}

	public final boolean isJoinResponsePushable() {
		return androidNoteCafeJoinResponsePushable;
	}

	public final boolean isJoinRequestPushable() {
		return androidNoteCafeJoinRequestPushable;
	}

	public final boolean isJoinResponseNotifiable() {
		return noteCafeJoinResponseNotifiable;
	}

	public final boolean isInvitationNotifiable() {
		return noteInvitationNotifiable;
	}

	public final boolean isJoinRequestNotifiable() {
		return noteCafeJoinRequestNotifiable;
	}

	public final boolean isJoinResponseSoundable() {
		return androidNoteCafeJoinResponseSoundable;
	}

	public final boolean isInvitationSoundable() {
		return androidNoteInvitationSoundable;
	}

	public final boolean isJoinRequestSoundable() {
		return androidNoteCafeJoinRequestSoundable;
	}

    public final boolean isManagerAuthChangeNotifiable() {
        return noteCafeManagerAuthChangeNotifiable;
    }

    public final boolean isManagerAuthChangePushable() {
        return androidNoteCafeManagerAuthChangePushable;
    }

    public final boolean isManagerAuthChangeSoundable() {
        return androidNoteCafeManagerAuthChangeSoundable;
    }

	@Override
	public final void parse(JsonParser jp) throws IOException {
		// Flags absent from the input keep their current value. Unknown names are ignored, and
		// nested objects and arrays go to jp.skipChildren().
		while (jp.nextToken() != JsonToken.END_OBJECT) {
			String fieldName = jp.getCurrentName();
			jp.nextToken();

			// Since every nested value is skipped, the first END_OBJECT the loop sees closes this
			// model's own object.
			if (jp.getCurrentToken() == JsonToken.START_OBJECT) {
				jp.skipChildren();
			} else if (jp.getCurrentToken() == JsonToken.START_ARRAY) {
				jp.skipChildren();
			} else {
				// Each name matches at most one branch; if a name repeats in the input, the later
				// value wins.
				if (fieldName.equals("noteCafeJoinResponseNotifiable")) {
					// Jackson's getBooleanValue accepts only true or false tokens and throws for
					// others, such as "true" as a string or 1.
					noteCafeJoinResponseNotifiable = jp.getBooleanValue();
				} else if (fieldName.equals("androidNoteCafeJoinResponsePushable")) {
					androidNoteCafeJoinResponsePushable = jp.getBooleanValue();
				} else if (fieldName.equals("androidNoteCafeJoinResponseSoundable")) {
					androidNoteCafeJoinResponseSoundable = jp.getBooleanValue();
				} else if (fieldName.equals("noteCafeJoinRequestNotifiable")) {
					noteCafeJoinRequestNotifiable = jp.getBooleanValue();
				} else if (fieldName.equals("androidNoteCafeJoinRequestPushable")) {
					androidNoteCafeJoinRequestPushable = jp.getBooleanValue();
				} else if (fieldName.equals("androidNoteCafeJoinRequestSoundable")) {
					androidNoteCafeJoinRequestSoundable = jp.getBooleanValue();
				} else if (fieldName.equals("noteInvitationNotifiable")) {
					noteInvitationNotifiable = jp.getBooleanValue();
				} else if (fieldName.equals("androidNoteInvitationPushable")) {
					androidNoteInvitationPushable = jp.getBooleanValue();
				} else if (fieldName.equals("androidNoteInvitationSoundable")) {
					androidNoteInvitationSoundable = jp.getBooleanValue();
                } else if (fieldName.equals("noteCafeManagerAuthChangeNotifiable")) {
                    noteCafeManagerAuthChangeNotifiable = jp.getBooleanValue();
                } else if (fieldName.equals("androidNoteCafeManagerAuthChangePushable")) {
                    androidNoteCafeManagerAuthChangePushable = jp.getBooleanValue();
                } else if (fieldName.equals("androidNoteCafeManagerAuthChangeSoundable")) {
                    androidNoteCafeManagerAuthChangeSoundable = jp.getBooleanValue();
				}
			}
		}
	}

	/**
	 * The parser must be on the object's START_OBJECT; for
	 * {"noteInvitationNotifiable":true,"x":{"y":1}} the result has that flag true, x skipped and
	 * the other eleven flags false.
	 */
	public static NoteConfigurationModel parseFrom(JsonParser jp)
			throws IOException {
		NoteConfigurationModel model = new NoteConfigurationModel();
		model.parse(jp);
		return model;
	}

	/**
	 * A null object returns an all-false model; otherwise optBoolean yields false for any missing
	 * key, so absent flags read as false.
	 */
	public static NoteConfigurationModel fromJson(JSONObject json) {
		NoteConfigurationModel model = new NoteConfigurationModel();
		if (json != null) {
			model.noteCafeJoinResponseNotifiable = json
					.optBoolean("noteCafeJoinResponseNotifiable");
			model.androidNoteCafeJoinResponsePushable = json
					.optBoolean("androidNoteCafeJoinResponsePushable");
			model.androidNoteCafeJoinResponseSoundable = json
					.optBoolean("androidNoteCafeJoinResponseSoundable");
			model.noteCafeJoinRequestNotifiable = json
					.optBoolean("noteCafeJoinRequestNotifiable");
			model.androidNoteCafeJoinRequestPushable = json
					.optBoolean("androidNoteCafeJoinRequestPushable");
			model.androidNoteCafeJoinRequestSoundable = json
					.optBoolean("androidNoteCafeJoinRequestSoundable");
			model.noteInvitationNotifiable = json
					.optBoolean("noteInvitationNotifiable");
			model.androidNoteInvitationPushable = json
					.optBoolean("androidNoteInvitationPushable");
			model.androidNoteInvitationSoundable = json
					.optBoolean("androidNoteInvitationSoundable");
            model.noteCafeManagerAuthChangeNotifiable = json
                    .optBoolean("noteCafeManagerAuthChangeNotifiable");
            model.androidNoteCafeManagerAuthChangePushable = json
                    .optBoolean("androidNoteCafeManagerAuthChangePushable");
            model.androidNoteCafeManagerAuthChangeSoundable = json
                    .optBoolean("androidNoteCafeManagerAuthChangeSoundable");
		}
		return model;
	}

	/**
	 * Creates instances through the Parcel constructor, which reads the byte layout that
	 * writeToParcel produces.
	 */
	public static final Parcelable.Creator<NoteConfigurationModel> CREATOR = new NoteConfigurationModelCreator();

}
