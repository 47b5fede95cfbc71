/*
 * Holds one cafe invitation: its id, the cafe, the host and invitee users, the key, the message
 * and text, the read and success flags, and the created and modified times, together with the
 * status from AbstractStatusHolderModel. parse fills these from a streamed JSON object, sending
 * the nested "host", "invitee" and "cafe" objects to their own model parsers, and parseFrom wraps
 * a fresh instance around it. The superclass state goes first in the parcel form, followed by
 * every field in a fixed order that the Parcel constructor reads back. The primary and secondary
 * id overrides store into the created and modified times.
 */
package jp.quatenex.cafe.android.api.model.user;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;

import jp.quatenex.cafe.android.api.http.JacksonPayload;
import jp.quatenex.cafe.android.api.model.AbstractStatusHolderModel;
import jp.quatenex.cafe.android.api.model.cafe.CafeItemModel;
import jp.quatenex.cafe.android.enums.ByteBoolean;
import jp.quatenex.cafe.android.util.NumberParser;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public class InvitationItemModel extends AbstractStatusHolderModel implements Parcelable, Cloneable, JacksonPayload {
    /**
     * Set only from a parcel. parse never assigns it, so a parsed invitation keeps GENERAL.
     */
    private ListDisplayState invitationType = ListDisplayState.GENERAL;

    private long id = 0;
    /**
     * The nested models start as empty instances rather than null. parse replaces each one only
     * when its object appears in the JSON.
     */
    private CafeItemModel cafe = new CafeItemModel();
    private long hostId = 0;
    private UserModel host = new UserModel();
    private UserModel invitee = new UserModel();
    private String invitationKey = "";
    private String message = "";
    private String note = "";
    private boolean readStatus = false;
    private boolean success = false;
    private long created = 0;
    private long modified = 0;

    public static final Parcelable.Creator<InvitationItemModel> CREATOR = new InvitationItemModelCreator();

    public InvitationItemModel() {
    }
    /**
     * From parcel
     * @param in
     */
    public InvitationItemModel(Parcel in) {
        super(in);
        // valueOf needs the exact name of an existing constant. A name missing from
        // ListDisplayState throws IllegalArgumentException and stops the rest of the read.
        invitationType = ListDisplayState.valueOf(in.readString());
        id = in.readLong();
        cafe = CafeItemModel.class.cast(in.readValue(CafeItemModel.class.getClassLoader()));
        hostId = in.readLong();
        host = UserModel.class.cast(in.readValue(UserModel.class.getClassLoader()));
        invitee = UserModel.class.cast(in.readValue(UserModel.class.getClassLoader()));
        invitationKey = in.readString();
        message = in.readString();
        note = in.readString();
        readStatus = ByteBoolean.toBoolean(in.readByte());
        success = ByteBoolean.toBoolean(in.readByte());
        created = in.readLong();
        modified = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeString(invitationType.name());
        out.writeLong(id);
        out.writeValue(cafe);
        out.writeLong(hostId);
        out.writeValue(host);
        out.writeValue(invitee);
        out.writeString(invitationKey);
        out.writeString(message);
        out.writeString(note);
        out.writeByte(ByteBoolean.toByte(readStatus));
        out.writeByte(ByteBoolean.toByte(success));
        out.writeLong(created);
        out.writeLong(modified);
    }

    @Override
    public final boolean isEmpty2() {
        // Emptiness depends on the id alone, so an invitation whose JSON has no "id" counts as
        // empty whatever else it holds.
        return 0 == id;
    }

    @Override
    public final void setPrimaryId(long id) {
        // The primary id is stored in the created field, so setPrimaryId(5) followed by
        // getCreated() returns 5. parse and the parcel read and write that same field.
        this.created = id;
    }

    @Override
    public final long getCreated() {
        return this.created;
    }

    @Override
    public final void setSecondaryId(long id) {
        // The secondary id and the modified time are one field, so a later "modified" value in
        // parse overwrites whatever was set here.
        this.modified = id;
    }

    @Override
    public final long getSecondaryId() {
        return this.modified;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // The clone is shallow: the copy shares the cafe, host and invitee objects with the
        // original, so changes made through either one show in both.
        return (InvitationItemModel) super.clone();
    }

    @Override
    public final void parse(JsonParser jp) throws IOException {
        final JsonToken end = JsonToken.END_OBJECT;
        while (jp.nextToken() != end) {
            final String key = jp.getCurrentName();
            jp.nextToken();
            final JsonToken token = jp.getCurrentToken();
            if (token == JsonToken.START_OBJECT) {
                // Only "host", "invitee" and "cafe" objects are parsed, each into a fresh model
                // that replaces the default. Other objects and all arrays go to jp.skipChildren().
                if (key.equals("host")) {
                    this.host = UserModel.fromParser(jp);
                } else if (key.equals("invitee")) {
                    this.invitee = UserModel.fromParser(jp);
                } else if (key.equals("cafe")) {
                    this.cafe = CafeItemModel.fromParser(jp);
                } else {
                    jp.skipChildren();
                }
            } else if (token == JsonToken.START_ARRAY) {
                jp.skipChildren();
            } else {
                // hostId and note are never assigned here, so after parse they keep 0 and "", and
                // only a parcel can carry other values.
                if (key.equals("id")) {
                    final String value = jp.getText();
                    // getText gives the number's text whether it was sent bare or quoted, and
                    // NumberParser turns that text into the long.
                    this.id = NumberParser.parseLong(value);
                } else if (key.equals("readStatus")) {
                    this.readStatus = jp.getBooleanValue();
                } else if (key.equals("invitationKey")) {
                    this.invitationKey = jp.getText();
                } else if (key.equals("created")) {
                    final String value = jp.getText();
                    this.created = NumberParser.parseLong(value);
                } else if (key.equals("modified")) {
                    final String value = jp.getText();
                    this.modified = NumberParser.parseLong(value);
                } else if (key.equals("message")) {
                    this.message = jp.getText();
                } else if (key.equals("success")) {
                    this.success = jp.getBooleanValue();
                }
            }
        }
    }

    public static InvitationItemModel parseFrom(JsonParser jp) throws IOException {
        final InvitationItemModel invitation = new InvitationItemModel();
        invitation.parse(jp);
        return invitation;
    }
}
