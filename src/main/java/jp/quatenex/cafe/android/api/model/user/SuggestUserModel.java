/*
 * Describes one suggested user, with ids, names, highlight strings, image fields and a joined
 * flag, filled from a Jackson stream or from a Parcel. parse reads scalar fields by name and
 * routes "created" and "modified" to the superclass ids. The Parcel constructor and writeToParcel
 * handle the superclass part first and then this class's fields in one shared order. The
 * NamedUserInfo and image getters expose these fields for display and image loading.
 */
package jp.quatenex.cafe.android.api.model.user;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.IOException;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;
import jp.quatenex.cafe.android.api.http.JacksonPayload;
import jp.quatenex.cafe.android.api.model.AbstractStatusHolderModel;
import jp.quatenex.cafe.android.api.model.ImageUrlProvider;
import jp.quatenex.cafe.android.enums.ByteBoolean;
import jp.quatenex.cafe.android.util.CafeTextUtils;
import jp.quatenex.cafe.android.util.NumberParser;
import jp.quatenex.common.android.image.url.BuilderKind;
import jp.quatenex.common.android.image.url.SizeSpec;

public class SuggestUserModel extends AbstractStatusHolderModel implements Parcelable,
        JacksonPayload, ImageUrlProvider, NamedUserInfo {

    public static final Parcelable.Creator<SuggestUserModel> CREATOR = new SuggestUserModelCreator();
    /**
     * Every string starts as "" and keeps that value when the JSON leaves its field out.
     */
    private String mid = "";
    private String name = "";
    private String nickname = "";
    private String userHash = "";
    private String profileImage = "";
    private String thumbnailUrl = "";
    private String highlightName = "";
    private String highlightNickname = "";
    private String highlightTags = "";
    private String oid = "";
    private boolean joined = false;

    public SuggestUserModel() {
        super();
    }

    /**
     * super(in) must run first because writeToParcel writes the superclass part before this
     * class's fields; the string order here mirrors writeToParcel exactly.
     */
    public SuggestUserModel(Parcel in) {
        super(in);
        mid = in.readString();
        name = in.readString();
        nickname = in.readString();
        userHash = in.readString();
        profileImage = in.readString();
        thumbnailUrl = in.readString();
        highlightName = in.readString();
        highlightNickname = in.readString();
        highlightTags = in.readString();
        oid = in.readString();
        joined = ByteBoolean.toBoolean(in.readByte());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mid);
        dest.writeString(name);
        dest.writeString(nickname);
        dest.writeString(userHash);
        dest.writeString(profileImage);
        dest.writeString(thumbnailUrl);
        dest.writeString(highlightName);
        dest.writeString(highlightNickname);
        dest.writeString(highlightTags);
        dest.writeString(oid);
        dest.writeByte(ByteBoolean.toByte(joined));
    }

    @Override
    public final boolean isEmpty2() {
        // A user without a userHash counts as empty, whatever the other fields hold.
        return "".equals(userHash);
    }

    @Override
    public final String getUserId() {
        return name;
    }

    @Override
    public final String getUserName() {
        return nickname;
    }

    @Override
    public final String getProfileUrl() {
        // getProfileUrl returns highlightName, not profileImage; the image address is served by
        // getUrl.
        return highlightName;
    }

    @Override
    public final String getStatusMessage() {
        // getStatusMessage returns highlightNickname, and getRoleName below returns highlightTags.
        return highlightNickname;
    }

    @Override
    public final String getRoleName() {
        return highlightTags;
    }

    public final boolean isJoined() {
        return joined;
    }

    public final boolean hasNickname() {
        return !CafeTextUtils.isEmpty(nickname);
    }

    /**
     * Expects the parser on the user's START_OBJECT and leaves it on the matching END_OBJECT,
     * where the loop exits.
     */
    @Override
    public final void parse(JsonParser p) throws IOException {
        // p current token : START_OBJECT
        while (p.nextToken() != JsonToken.END_OBJECT) {
            String field = p.getCurrentName();
            p.nextToken();
            // Arrays and nested objects under any name go to p.skipChildren(). Scalar names not listed below
            // are ignored.
            if (p.getCurrentToken() == JsonToken.START_OBJECT) {
                p.skipChildren();
                continue;
            }
            if (p.getCurrentToken() == JsonToken.START_ARRAY) {
                p.skipChildren();
            } else {

                if (field.equals("mid")) {
                    mid = p.getText();
                } else if (field.equals("name")) {
                    name = p.getText();
                } else if (field.equals("nickname")) {
                    nickname = p.getText();
                } else if (field.equals("userHash")) {
                    userHash = p.getText();
                } else if (field.equals("profileImage")) {
                    profileImage = p.getText();
                } else if (field.equals("created")) {
                    // created and modified are not kept as fields here; they are parsed to longs
                    // and stored through setPrimaryId and setSecondaryId.
                    setPrimaryId(NumberParser.parseLong(p.getText()));
                } else if (field.equals("modified")) {
                    setSecondaryId(NumberParser.parseLong(p.getText()));
                } else if (field.equals("thumbnailUrl")) {
                    thumbnailUrl = p.getText();
                } else if (field.equals("highlightName")) {
                    highlightName = p.getText();
                } else if (field.equals("highlightNickname")) {
                    highlightNickname = p.getText();
                } else if (field.equals("highlightTags")) {
                    highlightTags = p.getText();
                } else if (field.equals("oid")) {
                    oid = p.getText();
                } else if (field.equals("joined")) {
                    // Needs a JSON true or false token; Jackson's getBooleanValue throws for any
                    // other token, such as the string "true".
                    joined = p.getBooleanValue();
                }
            }
        }
    }

    /**
     * Creates an empty model and parses the object the parser currently points at; the parser must
     * be on START_OBJECT.
     */
    public static SuggestUserModel fromParser(JsonParser p) throws IOException {
        SuggestUserModel instance = new SuggestUserModel();
        instance.parse(p);
        return instance;
    }

    @Override
    public final BuilderKind getSizeType() {
        // TextUtils.isEmpty treats null and "" alike: no oid gives KAZE, and any other oid, such
        // as "abc", gives OBS.
        return TextUtils.isEmpty(oid) ? BuilderKind.KAZE : BuilderKind.OBS;
    }

    @Override
    public final String getUrl(SizeSpec sz) {
        // The requested size is ignored; the same profileImage string is returned for every
        // SizeSpec.
        return profileImage;
    }

}
