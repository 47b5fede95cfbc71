/*
 * Wraps a UserModel with a UI selection flag and membership data (type, status, created and
 * modified times) for list display. parse fills it from a Jackson stream, taking a nested "user"
 * object whole through UserModel.fromParser and copying flat user fields onto the current user.
 * fromUser wraps an existing UserModel. The Parcel constructor and writeToParcel share one field
 * order, with the user carried as a nested value.
 */
package jp.quatenex.cafe.android.api.model.user;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;
import jp.quatenex.cafe.android.api.model.AbstractBaseModel;
import jp.quatenex.cafe.android.api.http.JacksonPayload;
import jp.quatenex.cafe.android.enums.ByteBoolean;
import jp.quatenex.cafe.android.enums.MemberStatus;
import jp.quatenex.cafe.android.util.NumberParser;

public class UserUIModel extends AbstractBaseModel implements Parcelable, Cloneable, JacksonPayload {

    public static final Parcelable.Creator<UserUIModel> CREATOR = new UserUIModelCreator();

    // UI 필드
    private boolean selected = false;

    /**
     * Starts as an empty UserModel; parse may swap in a newly parsed one, and fromUser stores the
     * caller's instance itself, not a copy.
     */
    private UserModel user = new UserModel();

    private long created = 0;
    private String status = "";
    private long modified = 0;
    /**
     * Defaults to MEMBER when the JSON has no membershipType.
     */
    private MemberStatus membershipType = MemberStatus.MEMBER;

    public UserUIModel() {
    }

    // ///////////////////////////////
    // Parcelable
    //

    public UserUIModel(Parcel in) {
        // The parcel holds selected, user, created, modified and membershipType in this order, the
        // same order writeToParcel uses.
        this.selected = ByteBoolean.toBoolean(in.readByte());
        // readValue needs UserModel's class loader to find the class named in the parcel;
        // writeValue stores that class name ahead of the user's fields.
        this.user = (UserModel) in.readValue(UserModel.class.getClassLoader());
        this.created = in.readLong();
        this.modified = in.readLong();
        this.membershipType = MemberStatus.fromValue(in.readString());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(ByteBoolean.toByte(selected));
        dest.writeValue(user);
        dest.writeLong(created);
        dest.writeLong(modified);
        dest.writeString(membershipType.getValue());
    }

    // ///////////////////////////////
    // Getter Setter
    //

    public final void setSelected(boolean selected) {
        this.selected = selected;
    }

    public final boolean isSelected() {
        return this.selected;
    }

    public final UserModel getUser() {
        return this.user;
    }

    public final boolean isOwner() {
        // True only for OWNER; MEMBER, the default, and every other status give false.
        return MemberStatus.OWNER.equals(membershipType);
    }

    public final long getCreated() {
        return created;
    }

    // ///////////////////////////////
    // + etc
    //

    @Override
    public Object clone() throws CloneNotSupportedException {
        // A public override, so callers outside the class hierarchy can clone; it delegates to the
        // superclass clone.
        return super.clone();
    }

    @Override
    public final boolean isEmpty2() {
        // Always false, so this model is never treated as empty, even when its user is.
        return false;
    }

    @Override
    public final void parse(JsonParser p) throws IOException {
        // p current token : START_OBJECT
        while (p.nextToken() != JsonToken.END_OBJECT) {
            String field = p.getCurrentName();
            p.nextToken();
            if (p.getCurrentToken() == JsonToken.START_OBJECT) {
                // A "user" object replaces the current user outright, so flat user fields parsed
                // before it, such as name or userHash, are lost; flat fields that come after it
                // are written into the new user.
                if (field.equals("user")) {
                    user = UserModel.fromParser(p);
                } else {
                    p.skipChildren();
                }
                continue;
            } else if (p.getCurrentToken() == JsonToken.START_ARRAY) {
                p.skipChildren();
                continue;
            }

            // status, created and modified fill this model, and membershipType text is mapped
            // through MemberStatus.fromValue; the other names copy scalar values onto the current
            // user through its setters.
            if(field.equals("membershipType")) {
                membershipType = MemberStatus.fromValue(p.getText());
            } else if(field.equals("status")) {
                status = p.getText();
            } else if (field.equals("created")) {
                created = NumberParser.parseLong(p.getText());
            } else if (field.equals("modified")) {
                modified = NumberParser.parseLong(p.getText());
            } else if (field.equals("name")) {
                user.setName(p.getText());
            } else if (field.equals("description")) {
                user.setDescription(p.getText());
            } else if (field.equals("userHash")) {
                user.setUserHash(p.getText());
            } else if (field.equals("profileImage")) {
                user.setProfileImage(p.getText());
            } else if (field.equals("created")) {
                user.setCreated(NumberParser.parseLong(p.getText()));
            } else if (field.equals("modified")) {
                user.setModified(NumberParser.parseLong(p.getText()));
            } else if (field.equals("thumbnailUrl")) {
                user.setThumbnailUrl(p.getText());
            } else if (field.equals("memberships")) {
                user.setMemberships(p.getText());
            } else if (field.equals("joined")) {
                user.setJoined(p.getBooleanValue());
            } else if (field.equals("oid")) {
                user.setOid(p.getText());
            } else if (field.equals("highlightName")) {
                user.setHighlightName(p.getText());
            } else if (field.equals("highlightTags")) {
                user.setHighlightTags(p.getText());
            }
        }
    }

    /**
     * Parses the object at the parser's current START_OBJECT into a new model.
     */
    public static UserUIModel fromParser(JsonParser p) throws IOException {
        UserUIModel instance = new UserUIModel();
        instance.parse(p);
        return instance;
    }

    /**
     * user must not be null, since its getCreated is called first. created and modified are copied
     * from it, and the object itself is wrapped, so later changes to it show through.
     */
    public static UserUIModel fromUser(UserModel user) {
        UserUIModel umodel = new UserUIModel();
        umodel.created = user.getCreated();
        umodel.modified = user.getModified();
        umodel.user = user;
        return umodel;
    }

}
