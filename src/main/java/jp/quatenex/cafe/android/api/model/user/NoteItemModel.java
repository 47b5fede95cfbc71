/*
 * Holds one note received from the API. parse reads its fields from a Jackson stream, and fromJson
 * runs parse on a new instance. The Parcel constructor and writeToParcel carry the same state
 * between Android components, and both let AbstractStatusHolderModel handle its own data before
 * this class's fields. Any key missing from a payload leaves the constructor's value in place.
 * Nested user, cafe and manager-change data is built by each sub-model's own parser. markAsRead
 * changes the read flag locally.
 */
package jp.quatenex.cafe.android.api.model.user;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;

import jp.quatenex.cafe.android.api.http.JacksonPayload;
import jp.quatenex.cafe.android.api.model.AbstractStatusHolderModel;
import jp.quatenex.cafe.android.api.model.cafe.CafeItemModel;
import jp.quatenex.cafe.android.enums.AccountType;
import jp.quatenex.cafe.android.enums.ByteBoolean;
import jp.quatenex.cafe.android.enums.NoteType;
import jp.quatenex.cafe.android.util.NumberParser;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public class NoteItemModel extends AbstractStatusHolderModel implements Parcelable, Cloneable, JacksonPayload {

	//--------------------------------------
	// Field
	//--------------------------------------
	private long id;
	private boolean readStatus;
	private AccountType noteReadType;

	private String message;
	private NotificationUserItemModel recvUser;
	private NoteType noteType;
	private boolean success;
	private boolean validInvitationKey;
	private UserModel sendUser;
	private String invitationKey;
	private CafeItemModel cafe;
	private CafeManagerChangeInfoModel cafeManagerChangeInfo;

	//--------------------------------------
	// Initialization
	//--------------------------------------
	public NoteItemModel() {
		// Every field starts non-null, so the getters return usable values even when the server
		// omits a key; parse only overwrites the keys it finds.
		id = 0;
		readStatus = false;
		noteReadType = AccountType.UNDEFINED;
		message = "";
		recvUser = new NotificationUserItemModel();
		noteType = NoteType.UNDEFINED;
		success = false;
		validInvitationKey = false;
		sendUser = new UserModel();
		invitationKey = "";
		cafe = new CafeItemModel();
		cafeManagerChangeInfo = new CafeManagerChangeInfoModel();
	}

	// ///////////////////////////////////////
	//
	// Parcelable interface methods.
	//
	// ///////////////////////////////////////
	public static final Parcelable.Creator<NoteItemModel> CREATOR = new NoteItemModelCreator();

	/**
	 * Fields are read in exactly the order writeToParcel writes them. super(source) must read the
	 * parent's data first, as super.writeToParcel writes it first, or every later read is shifted.
	 * A new field needs its read and its write at the same position in both methods.
	 */
	public NoteItemModel(Parcel source) {
		super(source);

		id = source.readLong();
		readStatus = ByteBoolean.toBoolean(source.readByte());
		// Enums cross the parcel as their getValue() string and are rebuilt with fromValue.
		noteReadType = AccountType.fromValue(source.readString());
		message = source.readString();
		// readValue returns Object, and Class.cast checks its type, so a mismatch between the read
		// and write order shows up here as a ClassCastException.
		recvUser = NotificationUserItemModel.class.cast(source.readValue(NotificationUserItemModel.class.getClassLoader()));
		noteType = NoteType.fromValue(source.readString());
		success = ByteBoolean.toBoolean(source.readByte());
		validInvitationKey = ByteBoolean.toBoolean(source.readByte());
		sendUser = UserModel.class.cast(source.readValue(UserModel.class.getClassLoader()));
		invitationKey = source.readString();
		cafe = CafeItemModel.class.cast(source.readValue(CafeItemModel.class.getClassLoader()));
		cafeManagerChangeInfo = CafeManagerChangeInfoModel.class.cast(source.readValue(CafeManagerChangeInfoModel.class
				.getClassLoader()));
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The parent's state goes first because the Parcel constructor reads it first through
		// super(source).
		super.writeToParcel(dest, flags);

		dest.writeLong(id);
		dest.writeByte(ByteBoolean.toByte(readStatus));
		dest.writeString(noteReadType.getValue());
		dest.writeString(message);
		dest.writeValue(recvUser);
		dest.writeString(noteType.getValue());
		dest.writeByte(ByteBoolean.toByte(success));
		dest.writeByte(ByteBoolean.toByte(validInvitationKey));
		dest.writeValue(sendUser);
		dest.writeString(invitationKey);
		dest.writeValue(cafe);
		dest.writeValue(cafeManagerChangeInfo);
	}

	// ///////////////////////////////////////
	//
	// Business methods
	//
	// ///////////////////////////////////////
	@Override
	public final boolean isEmpty2() {
		// The note counts as empty only when the parent reports empty and no id was received; a
		// parsed note with id 5 is never empty, whatever its other fields hold.
		return super.isEmpty2() && 0 == id;
	}

	//--------------------------------------
	// getter/setter
	//--------------------------------------
	public final long getId() {
		return id;
	}

	/**
	 * This only sets the flag; nothing here clears it except a new parse or unparceling.
	 */
	public final void markAsRead() {
		readStatus = true;
	}

	public final boolean isRead() {
		return readStatus;
	}

	public final UserModel getSendUser() {
		return sendUser;
	}

	public final NoteType getNoteType() {
		return noteType;
	}

	public final String getMessage() {
		return message;
	}

	public final String getInvitationKey() {
		return invitationKey;
	}

	public final CafeItemModel getCafe() {
		return cafe;
	}

	public final CafeManagerChangeInfoModel getCafeManagerChangeInfo() {
		return cafeManagerChangeInfo;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		NoteItemModel o = (NoteItemModel) super.clone();
		return o;
	}

	//--------------------------------------
	// JacksonPayload interface
	//--------------------------------------
	@Override
	public final void parse(JsonParser parser) throws IOException {

		// The parser must be on this object's START_OBJECT. Each pass moves to a FIELD_NAME, then
		// to its value, and the loop ends at the matching END_OBJECT. Unknown objects and all
		// arrays are skipped with skipChildren, so the next nextToken lands on the following field
		// at this same depth.
		while (parser.nextToken() != JsonToken.END_OBJECT) {
			String fieldName = parser.getCurrentName();
			parser.nextToken();

			if (parser.getCurrentToken() == JsonToken.START_OBJECT) {
				// Each sub-model's static parser must return with the parser on that nested
				// END_OBJECT, or this loop would read the following tokens wrongly.
				if (fieldName.equals("recvUser")) {
					recvUser = NotificationUserItemModel.fromJson(parser);
				} else if (fieldName.equals("sendUser")) {
					sendUser = UserModel.fromParser(parser);
				} else if (fieldName.equals("cafe")) {
					cafe = CafeItemModel.fromParser(parser);
				} else if (fieldName.equals("cafeManagerChangeInfo")) {
					cafeManagerChangeInfo = CafeManagerChangeInfoModel.parseFrom(parser);
				} else {
					parser.skipChildren();
				}
			} else if (parser.getCurrentToken() == JsonToken.START_ARRAY) {
				// Arrays hold nothing this model keeps, so each one is skipped whole.
				parser.skipChildren();
			} else {
				if (fieldName.equals("id")) {
					id = NumberParser.parseLong(parser.getText());
				} else if (fieldName.equals("readStatus")) {
					// getBooleanValue throws unless the token is true or false, which ends the
					// parse with that exception; the same holds for success and
					// validInvitationKey.
					readStatus = parser.getBooleanValue();
				} else if (fieldName.equals("noteType")) {
					noteType = NoteType.fromValue(parser.getText());
				} else if (fieldName.equals("InvitationType")) {
					noteType = NoteType.fromValue(parser.getText());
				} else if (fieldName.equals("created")) {
					// created and modified are not stored in this class; they go to the parent
					// through setPrimaryId and setSecondaryId.
					setPrimaryId(NumberParser.parseLong(parser.getText()));
				} else if (fieldName.equals("modified")) {
					setSecondaryId(NumberParser.parseLong(parser.getText()));
				} else if (fieldName.equals("success")) {
					success = parser.getBooleanValue();
				} else if (fieldName.equals("validInvitationKey")) {
					validInvitationKey = parser.getBooleanValue();
				} else if (fieldName.equals("message")) {
					message = parser.getText();
				} else if (fieldName.equals("invitationKey")) {
					invitationKey = parser.getText();
				}
			}
		}
	}

	public static NoteItemModel fromJson(JsonParser parser) throws IOException {
		// The new instance supplies the defaults that parse keeps for missing keys.
		NoteItemModel item = new NoteItemModel();
		item.parse(parser);
		return item;
	}
}
