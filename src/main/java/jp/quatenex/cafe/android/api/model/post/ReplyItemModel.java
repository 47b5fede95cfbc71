/*
 * Models one reply: its id, text, owner, a summon result, linkable users, a nickname and
 * duplicated-user entries. Status and the created and modified values are kept through superclass
 * setters. It can be filled in three ways: by streaming through parse or the static read, from an
 * org.json object through fromJson, or from a Parcel written by writeToParcel. During streaming,
 * ReplyUserParseCallback and ReplyItemDuplicatedUserAdder receive this instance and the shared
 * parser and append to its lists. The RespondModel interface exposes the reply to code that
 * handles responses generically.
 */
package jp.quatenex.cafe.android.api.model.post;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jp.quatenex.cafe.android.api.http.JacksonPayload;
import jp.quatenex.cafe.android.api.http.JsonStreamUtils;
import jp.quatenex.cafe.android.api.model.AbstractStatusHolderModel;
import jp.quatenex.cafe.android.api.model.user.UserModel;
import jp.quatenex.cafe.android.enums.ContentStatus;
import jp.quatenex.cafe.android.util.NumberParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * isHidden answers false for every reply, and isEmpty2 treats an id of 0 as no reply.
 */
public class ReplyItemModel extends AbstractStatusHolderModel implements Parcelable, JacksonPayload, RespondModel {
    private long id;
    private UserModel owner;
    private String text;
    private SummonResultModel summonResult;
    private List<UserModel> linkableUsers;

    // 개별 댓글용 변수
    private boolean checked;

    private String nickname;
    private List<DuplicatedUserModel> duplicatedUsers;

    /**
     * Every reference field gets an empty value instead of null, so getters return empty strings,
     * lists or models when the source omits a field.
     */
    public ReplyItemModel() {
        super();
        this.id = 0;
        this.text = "";
        this.owner = new UserModel();
        this.summonResult = new SummonResultModel();
        this.linkableUsers = new ArrayList<UserModel>();
        this.nickname = "";
        this.duplicatedUsers = new ArrayList<DuplicatedUserModel>();
    }

    public static final Parcelable.Creator<ReplyItemModel> CREATOR = new ReplyItemCreator();

    /**
     * super(in) must run first because writeToParcel writes superclass state ahead of these
     * fields. The reads then follow writeToParcel's order exactly. checked is not in the parcel,
     * so it comes back false.
     */
    public ReplyItemModel(Parcel in) {
        super(in);
        this.id = in.readLong();
        this.text = in.readString();
        // readValue pairs with writeValue, which records the value's type, so a null owner or
        // summonResult comes back as null.
        this.owner = (UserModel) in.readValue(UserModel.class.getClassLoader());
        this.summonResult = (SummonResultModel) in.readValue(SummonResultModel.class.getClassLoader());

        this.linkableUsers = new ArrayList<UserModel>();
        in.readTypedList(linkableUsers, UserModel.CREATOR);
        this.nickname = in.readString();

        this.duplicatedUsers = new ArrayList<DuplicatedUserModel>();
        in.readTypedList(this.duplicatedUsers, DuplicatedUserModel.CREATOR);
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass state goes first; the Parcel constructor depends on this order.
        super.writeToParcel(dest, flags);

        dest.writeLong(this.id);
        dest.writeString(this.text);
        dest.writeValue(this.owner);
        dest.writeValue(this.summonResult);
        dest.writeTypedList(this.linkableUsers);
        dest.writeString(this.nickname);
        dest.writeTypedList(this.duplicatedUsers);
    }

    /* (non-Javadoc)
     * @see jp.quatenex.cafe.android.api.model.post.RespondModel#isEmpty2()
     */
    @Override
    public final boolean isEmpty2() {
        // An id of 0, the constructor default, marks the reply as empty. For example, a reply
        // built by fromJson from an object carrying duplicatedUserList keeps id 0 and so reports
        // empty.
        return 0 == id;
    }
    /* (non-Javadoc)
     * @see jp.quatenex.cafe.android.api.model.post.RespondModel#getId()
     */
    @Override
    public final long getId() {
        return id;
    }

    /* (non-Javadoc)
     * @see jp.quatenex.cafe.android.api.model.post.RespondModel#getOwner()
     */
    @Override
    public final UserModel getOwner() {
        return owner;
    }

    /* (non-Javadoc)
     * @see jp.quatenex.cafe.android.api.model.post.RespondModel#getText()
     */
    @Override
    public final String getText() {
        return text;
    }

    /* (non-Javadoc)
     * @see jp.quatenex.cafe.android.api.model.post.RespondModel#isHidden()
     */
    @Override
    public final boolean isHidden() {
        return false;
    }

    public final SummonResultModel getSummonResult() {
        return summonResult;
    }

    /* (non-Javadoc)
     * @see jp.quatenex.cafe.android.api.model.post.RespondModel#getLinkableUsers()
     */
    @Override
    public final List<UserModel> getLinkableUsers() {
        return linkableUsers;
    }

    /* (non-Javadoc)
     * @see jp.quatenex.cafe.android.api.model.post.RespondModel#isChecked()
     */
    @Override
    public final boolean isChecked() {
        return checked;
    }

    /* (non-Javadoc)
     * @see jp.quatenex.cafe.android.api.model.post.RespondModel#setChecked(boolean)
     */
    @Override
    public final void setChecked(boolean checked) {
        this.checked = checked;
    }

    /* (non-Javadoc)
     * @see jp.quatenex.cafe.android.api.model.post.RespondModel#getNickname()
     */
    @Override
    public final String getNickname() {
        return nickname;
    }

    public final List<DuplicatedUserModel> getDuplicatedUsers() {
        return this.duplicatedUsers;
    }

    public final boolean hasDuplicatedUsers() {
        // False for both a null list and an empty one.
        return duplicatedUsers != null && duplicatedUsers.size() > 0;
    }
    @Override
    public final void parse(JsonParser jp) throws IOException {
        // Walks the fields of one object. Nested objects and arrays under other names are passed
        // to jp.skipChildren(). Unmatched scalar names are ignored.
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jp.getCurrentName();
            // Moves from the field name onto its value, so getCurrentToken below reports the
            // value's type.
            jp.nextToken();

            if (jp.getCurrentToken() == JsonToken.START_OBJECT) {
                if (fieldName.equals("owner")) {
                    owner = UserModel.fromParser(jp);
                } else if (fieldName.equals("summonResult")) {
                    summonResult = SummonResultModel.read(jp);
                } else {
                    jp.skipChildren();
                }
            } else if (jp.getCurrentToken() == JsonToken.START_ARRAY) {
                if (fieldName.equals("linkableUsers")) {
                    // Each object in the array is parsed from this same parser by the callback and
                    // appended to linkableUsers.
                    JsonStreamUtils.forEachObjectValue(jp, new ReplyUserParseCallback(this, jp));
                } else if (fieldName.equals("duplicatedUserList")) {
                    // Duplicated-user entries are appended to duplicatedUsers in the same way, one
                    // object at a time.
                    JsonStreamUtils.forEachObjectValue(jp, new ReplyItemDuplicatedUserAdder(this, jp));
                } else {
                    jp.skipChildren();
                }
            } else {
                if (fieldName.equals("id")) {
                    // jp.getText returns the token's text for both string and numeric tokens, so
                    // the id is parsed from its text form either way.
                    id = NumberParser.parseLong(jp.getText());
                } else if (fieldName.equals("text")) {
                    text = jp.getText();
                } else if (fieldName.equals("status")) {
                    // ContentStatus.valueOf throws IllegalArgumentException for a name not in the
                    // enum, which ends the parse with an unchecked exception.
                    setStatus(ContentStatus.valueOf(jp.getText()));
                } else if (fieldName.equals("created")) {
                    // The created value is stored as the superclass's primary id and modified as
                    // its secondary id.
                    setPrimaryId(NumberParser.parseLong(jp.getText()));
                } else if (fieldName.equals("modified")) {
                    setSecondaryId(NumberParser.parseLong(jp.getText()));
                } else if (fieldName.equals("nickname")) {
                    nickname = jp.getText();
                }
            }

        }
    }
    /**
     * Starts from the no-arg defaults, and parse then overwrites whatever fields the stream
     * carries.
     */
    public static ReplyItemModel read(JsonParser jp) throws IOException {
        ReplyItemModel replyItemModel = new ReplyItemModel();
        replyItemModel.parse(jp);
        return replyItemModel;
    }

    /**
     * A null json yields a default reply. When duplicatedUserList is present, only that list is
     * read and every other field keeps its default, including id 0. Otherwise id, text, owner,
     * status, created and modified are required, because getString and getJSONObject throw
     * JSONException when a key is missing. summonResult, linkableUsers and nickname are optional.
     */
    public static ReplyItemModel fromJson(JSONObject json) throws JSONException {
        ReplyItemModel replyItemModel = new ReplyItemModel();

        if (json != null) {
            // 중복 사용
            if (json.has("duplicatedUserList")) {
                JSONArray duplicatedUsers = json.optJSONArray("duplicatedUserList");
                for(int i=0; i<duplicatedUsers.length(); i++) {
                    JSONObject item = duplicatedUsers.optJSONObject(i);
                    replyItemModel.duplicatedUsers.add(DuplicatedUserModel.fromJson(item));
                }
            } else {
                replyItemModel.id = NumberParser.parseLong(json.getString("id"));
                replyItemModel.text = json.getString("text");
                replyItemModel.owner = UserModel.fromJson(json.getJSONObject("owner"));
                replyItemModel.setStatus(ContentStatus.valueOf(json.getString("status")));
                replyItemModel.setPrimaryId(NumberParser.parseLong(json.getString("created")));
                replyItemModel.setSecondaryId(NumberParser.parseLong(json.getString("modified")));
                if (json.has("summonResult")) {
                    replyItemModel.summonResult = SummonResultModel.fromJson(json.optJSONObject("summonResult"));
                }
                if (json.has("linkableUsers")) {
                    JSONArray linkableJsonArray = json.optJSONArray("linkableUsers");
                    for (int i=0; i<linkableJsonArray.length(); i++) {
                        replyItemModel.linkableUsers.add(UserModel.fromJson(linkableJsonArray.optJSONObject(i)));
                    }
                }
                // optString gives an empty string when nickname is absent.
                replyItemModel.nickname = json.optString("nickname");
            }
        }
        return replyItemModel;
    }

}
