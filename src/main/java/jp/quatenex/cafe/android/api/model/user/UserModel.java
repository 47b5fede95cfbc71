/*
 * Carries a user's id name, nickname, description, hash, image and highlight fields, timestamps,
 * membership string and joined flag. It can be filled three ways: by parse from a Jackson stream,
 * which skips nested objects and arrays and passes each scalar to the overridable parseField; by
 * parseFromJson from an org.json object; or from a Parcel, whose read order mirrors writeToParcel.
 * A private copy constructor, reached through fromMyInfo, copies another model's fields. The
 * NamedUserInfo and ImageUrlProvider getters expose selected fields, and getDisplayName combines
 * nickname and name.
 */
package jp.quatenex.cafe.android.api.model.user;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.IOException;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;
import jp.quatenex.cafe.android.api.http.JacksonPayload;
import jp.quatenex.cafe.android.api.model.AbstractBaseModel;
import jp.quatenex.cafe.android.api.model.ImageUrlProvider;
import jp.quatenex.cafe.android.enums.ByteBoolean;
import jp.quatenex.cafe.android.util.CafeTextUtils;
import jp.quatenex.cafe.android.util.NumberParser;
import jp.quatenex.common.android.image.url.BuilderKind;
import jp.quatenex.common.android.image.url.SizeSpec;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * user관련 정보들을 담고 있는 모델.
 */
public class UserModel extends AbstractBaseModel implements Parcelable, JacksonPayload,
        ImageUrlProvider, NamedUserInfo {

    public static final Parcelable.Creator<UserModel> CREATOR = new UserModelCreator();

    /**
     * Every string starts as "" and each long at 0, so a parse that never meets a field leaves
     * that default in place.
     */
    private String name = ""; // = userId
    private String description = "";
    private String userHash = "";
    private String profileImage = "";
    private long created = 0;
    private long modified = 0;

    private String oid = "";
    private String thumbnailUrl = "";
    private String memberships = "";
    private boolean joined = false;
    private String highlightName = "";
    private String highlightTags = "";
    private String nickname = "";
    private String highlightNickname = "";

    public UserModel() {
    }

    /**
     * A null source leaves every default. joined is always reset to false rather than copied, so a
     * copy never carries the source's joined state.
     */
    private UserModel(UserModel my) {
        this();
        if (my != null) {
            this.name = my.name;
            this.description = my.description;
            this.userHash = my.userHash;
            this.profileImage = my.profileImage;
            this.created = my.created;
            this.modified = my.modified;
            this.oid = my.oid;
            this.thumbnailUrl = my.thumbnailUrl;
            this.memberships = my.memberships;
            this.joined = false;
            this.highlightName = my.highlightName;
            this.highlightTags = my.highlightTags;
            this.nickname = my.nickname;
            this.highlightNickname = my.highlightNickname;
        }
    }

    // ///////////////////////////////
    // Parcelable
    //

    public UserModel(Parcel in) {
        // Reads in exactly writeToParcel's order, with joined as one ByteBoolean byte between
        // memberships and highlightName; a change to either side must be mirrored in the other.
        this.name = in.readString();
        this.description = in.readString();
        this.userHash = in.readString();
        this.profileImage = in.readString();
        this.created = in.readLong();
        this.modified = in.readLong();
        this.oid = in.readString();
        this.thumbnailUrl = in.readString();
        this.memberships = in.readString();
        this.joined = ByteBoolean.toBoolean(in.readByte());
        this.highlightName = in.readString();
        this.highlightTags = in.readString();
        this.nickname = in.readString();
        this.highlightNickname = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(userHash);
        dest.writeString(profileImage);
        dest.writeLong(created);
        dest.writeLong(modified);
        dest.writeString(oid);
        dest.writeString(thumbnailUrl);
        dest.writeString(memberships);
        dest.writeByte(ByteBoolean.toByte(joined));
        dest.writeString(highlightName);
        dest.writeString(highlightTags);
        dest.writeString(nickname);
        dest.writeString(highlightNickname);
    }

    // ///////////////////////////////
    // Getter Setter
    //

    @Override
    public boolean isEmpty2() {
        // Empty means no userHash. This method is not final, so a subclass may change the rule.
        return "".equals(userHash);
    }

    // userId
    @Override
    public final String getUserId() {
        // The userId of NamedUserInfo is stored in name.
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final String getDescription() {
        return description;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public final String getUserHash() {
        return userHash;
    }

    public final void setUserHash(String userHash) {
        this.userHash = userHash;
    }

    public final String getProfileImage() {
        return profileImage;
    }

    public final void setProfileImage(String profileImage) {
        this.profileImage = profileImage;
    }

    public final long getCreated() {
        return created;
    }

    public final void setCreated(long created) {
        this.created = created;
    }

    public final long getModified() {
        return modified;
    }

    public final void setModified(long modified) {
        this.modified = modified;
    }

    public final String getOid() {
        return oid;
    }

    public final void setOid(String oid) {
        this.oid = oid;
    }

    @Override
    public final String getStatusMessage() {
        // getStatusMessage returns highlightNickname, and getProfileUrl and getRoleName below
        // return highlightName and highlightTags.
        return highlightNickname;
    }

    public final void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public final void setMemberships(String memberships) {
        this.memberships = memberships;
    }

    public final void setHighlightName(String highlightName) {
        this.highlightName = highlightName;
    }

    @Override
    public final String getProfileUrl() {
        return this.highlightName;
    }

    public final void setHighlightTags(String highlightTags) {
        this.highlightTags = highlightTags;
    }

    @Override
    public final String getRoleName() {
        return this.highlightTags;
    }

    public final void setJoined(boolean joined) {
        this.joined = joined;
    }

    public final boolean isJoined() {
        return this.joined;
    }

    @Override
    public final String getUserName() {
        // getUserName returns nickname, which is "" when none was parsed.
        return this.nickname;
    }

    public final String getDisplayName() {
        // A non-blank nickname gives "nickname(name)"; for example, nickname "nick" and name
        // "user1" give "nick(user1)". A blank nickname gives name alone, with blankness decided by
        // CafeTextUtils.isBlank.
        return !CafeTextUtils.isBlank(nickname) ? (nickname + "(" + name + ")") : name;
    }

    /**
     * Unlike parse, this method resets name, userHash, created, modified, oid and the four
     * highlight and nickname strings even when their keys are absent, because optString returns ""
     * for a missing key. description, profileImage, thumbnailUrl, memberships and joined are only
     * replaced when their key exists.
     */
    public void parseFromJson(JSONObject json) throws JSONException {
        name = json.optString("name");
        if (json.has("description")) {
            description = json.optString("description");
        }
        userHash = json.optString("userHash");
        if (json.has("profileImage")) {
            profileImage = json.optString("profileImage");
        }
        created = NumberParser.parseLong(json.optString("created"));
        modified = NumberParser.parseLong(json.optString("modified"));
        if (json.has("thumbnailUrl")) {
            thumbnailUrl = json.optString("thumbnailUrl");
        }
        if (json.has("memberships")) {
            memberships = json.optString("memberships");
        }
        oid = json.optString("oid");
        if (json.has("joined")) {
            // optBoolean gives true for a boolean true or for the string "true" in any case, and
            // false otherwise.
            joined = json.optBoolean("joined");
        }

        highlightTags = json.optString("highlightTags");
        highlightName = json.optString("highlightName");
        nickname = json.optString("nickname");
        highlightNickname = json.optString("highlightNickname");
    }

    /**
     * Expects the parser on this user's START_OBJECT and returns once the matching END_OBJECT is
     * reached. Arrays are skipped whole, and every scalar field goes through parseField, so a
     * subclass can add fields by overriding it.
     */
    @Override
    public void parse(JsonParser p) throws IOException {
        // p current token : START_OBJECT
        while (p.nextToken() != JsonToken.END_OBJECT) {
            String field = p.getCurrentName();
            p.nextToken();
            if (p.getCurrentToken() == JsonToken.START_OBJECT) {
                // Nested objects under every name, including "userStatistics" and "configuration",
                // go to p.skipChildren(). None of them is read into this model.
                if (field.equals("userStatistics")) {
                    p.skipChildren();
                } else if (field.equals("configuration")) {
                    p.skipChildren();
                } else {
                    p.skipChildren();
                }
                continue;
            } else if (p.getCurrentToken() == JsonToken.START_ARRAY) {
                p.skipChildren();
                continue;
            }

            parseField(p, field);
        }
    }

    /**
     * Reads the current scalar token into the field named by field; unknown names are ignored.
     * joined needs a real JSON boolean token, since Jackson's getBooleanValue throws on any other
     * token.
     */
    protected void parseField(JsonParser p, String field) throws IOException {
        if (field.equals("name")) {
            name = p.getText();
        } else if (field.equals("description")) {
            description = p.getText();
        } else if (field.equals("userHash")) {
            userHash = p.getText();
        } else if (field.equals("profileImage")) {
            profileImage = p.getText();
        } else if (field.equals("created")) {
            // Numbers are read as text, so both string and numeric JSON values go through
            // NumberParser.parseLong.
            created = NumberParser.parseLong(p.getText());
        } else if (field.equals("modified")) {
            modified = NumberParser.parseLong(p.getText());
        } else if (field.equals("thumbnailUrl")) {
            thumbnailUrl = p.getText();
        } else if (field.equals("memberships")) {
            memberships = p.getText();
        } else if (field.equals("joined")) {
            joined = p.getBooleanValue();
        } else if (field.equals("oid")) {
            oid = p.getText();
        } else if (field.equals("highlightName")) {
            highlightName = p.getText();
        } else if (field.equals("highlightTags")) {
            highlightTags = p.getText();
        } else if (field.equals("nickname")) {
            nickname = p.getText();
        } else if (field.equals("highlightNickname")) {
            highlightNickname = p.getText();
        }
    }

    /**
     * Builds a fresh model from the object at the parser's current START_OBJECT.
     */
    public static UserModel fromParser(JsonParser p) throws IOException {
        UserModel instance = new UserModel();
        instance.parse(p);
        return instance;
    }

    /**
     * Builds a fresh model from an org.json object through parseFromJson.
     */
    public static UserModel fromJson(JSONObject json) throws JSONException {
        UserModel instance = new UserModel();
        instance.parseFromJson(json);
        return instance;
    }

    @Override
    public final BuilderKind getSizeType() {
        // No oid, whether null or "", selects KAZE; any non-empty oid selects OBS.
        return TextUtils.isEmpty(oid) ? BuilderKind.KAZE : BuilderKind.OBS;
    }

    @Override
    public final String getUrl(SizeSpec sz) {
        // The size spec is not used; every size yields profileImage.
        return profileImage;
    }

    // ///////////////////////////////
    // + etc
    //

    public static UserModel fromMyInfo(MyInfoModel myInfoModel) {
        // Copies myInfoModel's user fields into a new plain UserModel through the private copy
        // constructor, with joined set to false; a null argument yields an all-default model.
        return new UserModel(myInfoModel);
    }

}
