/*
 * Models one comment: id, owner, text, reply count and replies, a summon result, linkable users, a
 * nickname and a list of duplicated-user entries, plus the status and created/modified values kept
 * by the parent. It is filled either by parse, which streams fields from a Jackson parser, or by
 * fromJson, which reads an org.json object. The no-arg constructor gives every field an empty
 * value, so fields that the JSON leaves out keep those values. The selected flag is local check
 * state and is not parceled.
 */
package jp.quatenex.cafe.android.api.model.post;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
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

public class CommentItemModel extends AbstractStatusHolderModel implements Parcelable, JacksonPayload, RespondModel {

    /**
     * Zero means no comment; isEmpty2 tests exactly this.
     */
    private long commentId;
    private UserModel owner;
    private String text;
    private int replyCount;
    private List<ReplyItemModel> replies;
    private SummonResultModel summonResult;
    private List<UserModel> linkableUsers;
    private String nickname;

    /**
     * Set through setChecked. It is left out of writeToParcel, so it is false again after
     * parceling.
     */
    private boolean selected;
    private List<DuplicatedUserModel> duplicatedUsers;
    
    public CommentItemModel() {
        commentId = 0;
        text = "";
        replyCount = 0;
        replies = new LinkedList<ReplyItemModel>();
        owner = new UserModel();
        summonResult = new SummonResultModel();
        linkableUsers = new ArrayList<UserModel>();
        nickname = "";
        duplicatedUsers = new ArrayList<DuplicatedUserModel>();
    }

    // ============================================================================
    // Parcelable implementation

    public static final Parcelable.Creator<CommentItemModel> CREATOR = new CommentItemModelCreator();

    /**
     * Reads in the exact order that writeToParcel writes: parent fields, id, text, reply count,
     * replies, owner, summon result, linkable users, nickname, duplicated users. Each typed list
     * is read into a fresh list with its element type's CREATOR.
     */
    public CommentItemModel(Parcel in) {
        super(in);
        commentId = in.readLong();
        text = in.readString();
        replyCount = in.readInt();
        replies = new LinkedList<ReplyItemModel>();
        in.readTypedList(replies, ReplyItemModel.CREATOR);
        owner = (UserModel) in.readValue(UserModel.class.getClassLoader());
        summonResult = (SummonResultModel) in.readValue(SummonResultModel.class.getClassLoader());
        linkableUsers = new ArrayList<UserModel>();
        in.readTypedList(linkableUsers, UserModel.CREATOR);
        nickname = in.readString();
        duplicatedUsers = new ArrayList<DuplicatedUserModel>();
        in.readTypedList(duplicatedUsers, DuplicatedUserModel.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeLong(commentId);
        dest.writeString(text);
        dest.writeInt(replyCount);
        dest.writeTypedList(replies);
        dest.writeValue(owner);
        dest.writeValue(summonResult);
        dest.writeTypedList(linkableUsers);
        dest.writeString(nickname);
        dest.writeTypedList(duplicatedUsers);
    }

    @Override
    public final boolean isEmpty2() {
        return 0 == commentId;
    }
    
    @Override
    public final long getId() {
        return commentId;
    }

    @Override
    public final UserModel getOwner() {
        return owner;
    }

    @Override
    public final String getText() {
        return text;
    }

    public final int getReplyCount() {
        return replyCount;
    }
    
    public final List<ReplyItemModel> getReplies() {
        return replies;
    }
    
    public final List<DuplicatedUserModel> getDuplicatedUsers() {
        return duplicatedUsers;
    }
    
    /**
     * False both for a null list and for an empty one.
     */
    public final boolean hasDuplicatedUsers() {
        return null != duplicatedUsers && 0 < duplicatedUsers.size();
    }
    
    @Override
    public final boolean isHidden() {
        return true;
    }

    public final SummonResultModel getSummonResult() {
        return summonResult;
    }

    @Override
    public final List<UserModel> getLinkableUsers() {
        return linkableUsers;
    }
    
    @Override
    public final boolean isChecked() {
        return selected;
    }

    @Override
    public final void setChecked(boolean isChecked) {
        this.selected = isChecked;
    }

    @Override
    public final String getNickname() {
        return nickname;
    }
    
    /**
     * Expects the parser to be on the object's START_OBJECT and reads fields until the matching
     * END_OBJECT. For each field it takes the name, advances to the value and branches on the
     * token kind. Nested objects and arrays with known names are parsed. Unknown ones are skipped
     * with skipChildren, which keeps the loop aligned on the next field name. Scalars are matched
     * by name, and unknown scalars are ignored.
     */
    @Override
    public final void parse(JsonParser p) throws IOException {
        while (p.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = p.getCurrentName();
            p.nextToken();
            if (p.getCurrentToken() == JsonToken.START_OBJECT) {
                if (fieldName.equals("owner")) {
                    owner = UserModel.fromParser(p);
                } else if (fieldName.equals("summonResult")) {
                    summonResult = SummonResultModel.read(p);
                } else {
                    // Without skipping the whole nested object, its inner fields would be read as
                    // this comment's own fields.
                    p.skipChildren();
                }
            } else if (p.getCurrentToken() == JsonToken.START_ARRAY) {
                if (fieldName.equals("replies")) {
                    JsonStreamUtils.forEachObjectValue(p, new CommentReplyAdder(this, p));
                } else if (fieldName.equals("linkableUsers")) {
                    JsonStreamUtils.forEachObjectValue(p, new CommentUserAdder(this, p));
                } else if (fieldName.equals("duplicatedUserList")) {
                    JsonStreamUtils.forEachObjectValue(p, new CommentDuplicatedUserAdder(this, p));
                } else {
                    p.skipChildren();
                }
            } else {
                // Scalar values arrive as text, and numbers go through NumberParser; "created" and
                // "modified" become the parent's primary and secondary ids.
                if (fieldName.equals("id")) {
                    commentId = NumberParser.parseLong(p.getText());
                } else if (fieldName.equals("text")) {
                    text = p.getText();
                } else if (fieldName.equals("replyCount")) {
                    replyCount = NumberParser.parseInt(p.getText());
                } else if (fieldName.equals("status")) {
                    // ContentStatus.valueOf throws IllegalArgumentException for text that names no
                    // constant, and that ends the whole parse.
                    setStatus(ContentStatus.valueOf(p.getText()));
                } else if (fieldName.equals("created")) {
                    setPrimaryId(NumberParser.parseLong(p.getText()));
                } else if (fieldName.equals("modified")) {
                    setSecondaryId(NumberParser.parseLong(p.getText()));
                } else if (fieldName.equals("nickname")) {
                    nickname = p.getText();
                }
            }
        }
    }  
    
    public static CommentItemModel fromJsonStream(JsonParser p) throws IOException {
        CommentItemModel comment = new CommentItemModel();
        comment.parse(p);
        return comment;
    }

    /**
     * An object that has "duplicatedUserList" is read only for that list. Every other field, id
     * included, keeps its default, so such a comment has id 0 and isEmpty2 returns true. Otherwise
     * the regular fields are read with opt getters, which give "" or 0 for missing keys.
     */
    public static CommentItemModel fromJson(JSONObject jcomment) throws JSONException {

        CommentItemModel comment = new CommentItemModel();
        if (jcomment.has("duplicatedUserList")) {
            JSONArray array = jcomment.optJSONArray("duplicatedUserList");
            // Each entry goes through DuplicatedUserModel.fromJson, which requires a "userList"
            // array in it.
            for (int n = 0, N = array.length(); n < N; n++) {
                JSONObject object = array.optJSONObject(n);
                comment.duplicatedUsers.add(DuplicatedUserModel.fromJson(object));
            }
            
        } else {
            comment.commentId = NumberParser.parseLong(jcomment.optString("id"));
            comment.text = jcomment.optString("text");
            comment.replyCount = jcomment.optInt("replyCount");
            // "replies" and "linkableUsers" are read only when present, so a comment without them
            // keeps empty lists.
            if (jcomment.has("replies")) {
                JSONArray reps = jcomment.optJSONArray("replies");
                for (int n = 0, N = reps.length(); n < N; n++) {
                    JSONObject reply = reps.optJSONObject(n);
                    ReplyItemModel replyItem = ReplyItemModel.fromJson(reply);
                    comment.replies.add(replyItem);
                }
            }
            
            if (jcomment.has("linkableUsers")) {
                JSONArray linkableUsers = jcomment.optJSONArray("linkableUsers");
                for (int n = 0, N = linkableUsers.length(); n < N; n++) {
                    JSONObject user = linkableUsers.optJSONObject(n);
                    comment.linkableUsers.add(UserModel.fromJson(user));
                }
            }
            
            if (jcomment.has("summonResult")) {
                comment.summonResult = SummonResultModel.fromJson(jcomment.optJSONObject("summonResult"));
            }
            comment.owner = UserModel.fromJson(jcomment.optJSONObject("owner"));
            // Status is read whether or not the key exists, and valueOf throws for an empty or
            // unknown value.
            comment.setStatus(ContentStatus.valueOf(jcomment.optString("status")));
            comment.setPrimaryId(NumberParser.parseLong(jcomment.optString("created")));
            comment.setSecondaryId(NumberParser.parseLong(jcomment.optString("modified")));
            
            comment.nickname = jcomment.optString("nickname");
        }
        return comment;
    }
}
