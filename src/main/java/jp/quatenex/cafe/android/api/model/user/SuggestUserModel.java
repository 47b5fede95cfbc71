package jp.quatenex.cafe.android.api.model.user;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.IOException;

import a.a.a.g;
import a.a.a.k;
import jp.quatenex.cafe.android.api.http.JacksonPayload;
import jp.quatenex.cafe.android.api.model.AbstractStatusHolderModel;
import jp.quatenex.cafe.android.api.model.ImageUrlProvider;
import jp.quatenex.cafe.android.enums.ByteBoolean;
import jp.quatenex.cafe.android.g.TextUtils2;
import jp.quatenex.cafe.android.util.NumberParser;
import jp.quatenex.common.android.image.url.BuilderKind;
import jp.quatenex.common.android.image.url.SizeSpec;

/**
 * One suggested user. Every String starts as "" and joined as false, so a field the payload omits
 * keeps that value.
 */
public class SuggestUserModel extends AbstractStatusHolderModel implements Parcelable,
        JacksonPayload, ImageUrlProvider, NamedUserInfo {

    public static final Parcelable.Creator<SuggestUserModel> CREATOR = new SuggestUserModelCreator();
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
     * super(in) must come first because writeToParcel writes the superclass part first. The
     * remaining fields follow the same order on both sides.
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
        // joined travels as a single byte through ByteBoolean.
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
        // A user counts as empty while userHash is still "", whatever the other fields hold.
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
        return highlightName;
    }

    @Override
    public final String getStatusMessage() {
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
        return !TextUtils2.isEmpty(nickname);
    }

    @Override
    public final void parse(g p) throws IOException {
        // p current token : START_OBJECT
        while (p.a() != k.END_OBJECT) {
            String field = p.d();
            p.a();
            // Arrays and nested objects under any name go to p.b(). Scalar names not listed below
            // are ignored.
            if (p.c() == k.START_OBJECT) {
                p.b();
                continue;
            }
            if (p.c() == k.START_ARRAY) {
                p.b();
            } else {

                if (field.equals("mid")) {
                    mid = p.f();
                } else if (field.equals("name")) {
                    name = p.f();
                } else if (field.equals("nickname")) {
                    nickname = p.f();
                } else if (field.equals("userHash")) {
                    userHash = p.f();
                } else if (field.equals("profileImage")) {
                    profileImage = p.f();
                } else if (field.equals("created")) {
                    // created and modified have no fields here. They are stored in the superclass
                    // through setPrimaryId and setSecondaryId.
                    setPrimaryId(NumberParser.parseLong(p.f()));
                } else if (field.equals("modified")) {
                    setSecondaryId(NumberParser.parseLong(p.f()));
                } else if (field.equals("thumbnailUrl")) {
                    thumbnailUrl = p.f();
                } else if (field.equals("highlightName")) {
                    highlightName = p.f();
                } else if (field.equals("highlightNickname")) {
                    highlightNickname = p.f();
                } else if (field.equals("highlightTags")) {
                    highlightTags = p.f();
                } else if (field.equals("oid")) {
                    oid = p.f();
                } else if (field.equals("joined")) {
                    joined = p.i();
                }
            }
        }
    }

    /**
     * Returns a model even when no field matched, so callers should check isEmpty2.
     */
    public static SuggestUserModel fromParser(g p) throws IOException {
        SuggestUserModel instance = new SuggestUserModel();
        instance.parse(p);
        return instance;
    }

    @Override
    public final BuilderKind getSizeType() {
        // A null or empty oid selects KAZE. Any other oid selects OBS.
        return TextUtils.isEmpty(oid) ? BuilderKind.KAZE : BuilderKind.OBS;
    }

    @Override
    public final String getUrl(SizeSpec sz) {
        // Returns the same profileImage for every size spec; sz is not read.
        return profileImage;
    }

}
