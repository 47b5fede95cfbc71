/*
 * Models one like: id, content type, owner and nickname, with the status and created/modified
 * values held by the parent. parse streams these from a Jackson parser, and fromJsonStream wraps
 * it for a fresh instance. The Parcel order is the parent's fields, then id, the content type's
 * string value, owner and nickname.
 */
package jp.quatenex.cafe.android.api.model.post;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;

import jp.quatenex.cafe.android.api.http.JacksonPayload;
import jp.quatenex.cafe.android.api.model.AbstractStatusHolderModel;
import jp.quatenex.cafe.android.api.model.user.UserModel;
import jp.quatenex.cafe.android.enums.ContentStatus;
import jp.quatenex.cafe.android.enums.ContentType;
import jp.quatenex.cafe.android.util.NumberParser;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public class LikeItemModel extends AbstractStatusHolderModel implements Parcelable, JacksonPayload {

    private long likeId;
    private ContentType likeType;
    private UserModel owner;
    private String nickname;

    public LikeItemModel() {
        likeId = 0;
        // Starts as UNDEFINED rather than null. It is parceled as its string value and rebuilt
        // with ContentType.fromValue.
        likeType = ContentType.UNDEFINED;
        owner = new UserModel();
        nickname = "";
    }

    // ============================================================================
    // Parcelable implementation

    public static final Parcelable.Creator<LikeItemModel> CREATOR = new LikeItemModelCreator();

    /**
     * super(in) runs first, mirroring super.writeToParcel at the start of writeToParcel.
     */
    public LikeItemModel(Parcel in) {
        super(in);
        likeId = in.readLong();
        likeType = ContentType.fromValue(in.readString());
        owner = (UserModel) in.readValue(UserModel.class.getClassLoader());
        nickname = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeLong(likeId);
        dest.writeString(likeType.getValue());
        dest.writeValue(owner);
        dest.writeString(nickname);
    }

    /**
     * Empty only when the parent also reports empty and no like id is set. Any nonzero id makes
     * the like non-empty.
     */
    @Override
    public final boolean isEmpty2() {
        return super.isEmpty2() && 0 == likeId;
    }

    public final UserModel getOwner() {
        return owner;
    }

    public final String getNickname() {
        return nickname;
    }

    /**
     * Every array is skipped, and "owner" is the only nested object read. The content type comes
     * from the "text" key through ContentType.fromValue. "created" and "modified" become the
     * parent's primary and secondary ids, and ContentStatus.valueOf throws on a status that names
     * no constant.
     */
    @Override
    public final void parse(JsonParser p) throws IOException {
        while (p.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = p.getCurrentName();
            p.nextToken();
            if (p.getCurrentToken() == JsonToken.START_OBJECT) {
                if (fieldName.equals("owner")) {
                    owner = UserModel.fromParser(p);
                } else {
                    p.skipChildren();
                }
            } else if (p.getCurrentToken() == JsonToken.START_ARRAY) {
                p.skipChildren();
            } else {
                if (fieldName.equals("id")) {
                    likeId = NumberParser.parseLong(p.getText());
                } else if (fieldName.equals("text")) {
                    likeType = ContentType.fromValue(p.getText());
                } else if (fieldName.equals("status")) {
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

    /**
     * Creates a like with default fields and fills it from the parser's current object.
     */
    public static LikeItemModel fromJsonStream(JsonParser p) throws IOException {
        LikeItemModel like = new LikeItemModel();
        like.parse(p);
        return like;
    }
}
