/*
 * Holds one blocked-user entry, made of a creation time and the user it points at, read from a
 * streamed JSON object and passed between Android components as a Parcel. parse walks the fields
 * of the current object up to its END_OBJECT, reading "created" as a number and the "blockUser"
 * object through UserModel.fromParser; parseFrom wraps a fresh instance around that call.
 * writeToParcel and the Parcel constructor must agree on field order: the time first, then the
 * user.
 */
package jp.quatenex.cafe.android.api.model.user;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;

import jp.quatenex.cafe.android.api.http.JacksonPayload;
import jp.quatenex.cafe.android.api.model.AbstractBaseModel;
import jp.quatenex.cafe.android.util.NumberParser;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public class BlacklistUserModel extends AbstractBaseModel implements Parcelable, JacksonPayload {
    private long createdTime = 0;
    /**
     * Starts as an empty UserModel rather than null, so getUser has a value even when the JSON has
     * no "blockUser" object.
     */
    private UserModel user = new UserModel();

    public static final Parcelable.Creator<BlacklistUserModel> CREATOR = new BlacklistUserModelCreator();
    
    public BlacklistUserModel() {
    }
    
    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The Parcel constructor reads these two values back in this same order, so a field added
        // here must be read at the same position there.
        out.writeLong(createdTime);
        out.writeValue(user);
    }
    
    public BlacklistUserModel(Parcel in) {
        createdTime = in.readLong();
        // readValue needs UserModel's class loader to rebuild the nested object, and the cast
        // fails at once if the parcel holds another type at this position.
        user = UserModel.class.cast(in.readValue(UserModel.class.getClassLoader()));
    }
    
    public final UserModel getUser() {
        return user;
    }
    
    @Override
    public final void parse(JsonParser jp) throws IOException {
        // The parser must already sit on this entry's START_OBJECT, because the first nextToken
        // call has to land on a field name.
        final JsonToken end = JsonToken.END_OBJECT;
        while (jp.nextToken() != end) {
            final String key = jp.getCurrentName();
            // Moves from the field name to its value; getCurrentName above was read first, while
            // the field name was the current token.
            jp.nextToken();
            final JsonToken token = jp.getCurrentToken();
            // Only an object under "blockUser" is read into the user; any other nested object or
            // array is handed to jp.skipChildren() and nothing is stored.
            if (token == JsonToken.START_OBJECT) {
                if (key.equals("blockUser")) {
                    this.user = UserModel.fromParser(jp);
                } else {
                    jp.skipChildren();
                }
            } else if (token == JsonToken.START_ARRAY) {
                jp.skipChildren();
            } else {
                if (key.equals("created")) {
                    final String value = jp.getText();
                    // getText gives the token's text whether the number was sent bare or quoted,
                    // and NumberParser turns that text into the long.
                    this.createdTime = NumberParser.parseLong(value);
                }
            }
        }
    }
    
    public static BlacklistUserModel parseFrom(JsonParser jp) throws IOException {
        final BlacklistUserModel blacklistUser = new BlacklistUserModel();
        blacklistUser.parse(jp);
        return blacklistUser;
    }
    
    @Override
    public final boolean isEmpty2() {
        // Emptiness depends only on the time, so an entry whose "created" is missing or reads as 0
        // counts as empty even when a user was parsed.
        return createdTime == 0;
    }

}
