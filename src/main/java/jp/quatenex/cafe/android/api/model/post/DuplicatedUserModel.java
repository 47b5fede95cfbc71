/*
 * Holds a query string, a pattern read from the "regExp" key, a list of users and a single user
 * that only setUser replaces. It is built either by streaming with parse or from an org.json
 * object with fromJson. It crosses a Parcel in the order query, pattern, users, user, and both the
 * Parcel constructor and writeToParcel keep that order.
 */
package jp.quatenex.cafe.android.api.model.post;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jp.quatenex.cafe.android.api.http.JacksonPayload;
import jp.quatenex.cafe.android.api.http.JsonStreamUtils;
import jp.quatenex.cafe.android.api.model.AbstractBaseModel;
import jp.quatenex.cafe.android.api.model.user.UserModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public class DuplicatedUserModel extends AbstractBaseModel implements Parcelable, JacksonPayload {

    private String query;
    private String pattern;
    private List<UserModel> users;
    /**
     * Starts as an empty UserModel; neither parse nor fromJson sets it.
     */
    private UserModel user;
    
    public DuplicatedUserModel() {
        query = "";
        pattern = "";
        users = new ArrayList<UserModel>();
        user = new UserModel();
    }

    // ============================================================================
    // Parcelable implementation

    public static final Parcelable.Creator<DuplicatedUserModel> CREATOR = new DuplicatedUserModelCreator();

    public DuplicatedUserModel(Parcel in) {
        query = in.readString();
        pattern = in.readString();
        users = new ArrayList<UserModel>();
        in.readTypedList(users, UserModel.CREATOR);
        user = (UserModel) in.readValue(UserModel.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(query);
        dest.writeString(pattern);
        dest.writeTypedList(users);
        dest.writeValue(user);
    }
    
    /**
     * Never reports empty, even when there are no users.
     */
    @Override
    public final boolean isEmpty2() {
        return false;
    }
    
    public final String getPattern() {
        return pattern;
    }
    
    public final List<UserModel> getUsers() {
        return users;
    }

    public final void setUser(final UserModel user) {
        this.user = user;
    }
    
    public final UserModel getUser() {
        return user;
    }
    
    /**
     * Reads only "query", "regExp" and "userList". Every nested object and any other array is
     * skipped whole, so the next token read is always a field name or the closing brace.
     */
    @Override
    public final void parse(JsonParser p) throws IOException {
        while (p.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = p.getCurrentName();
            p.nextToken();
            if (p.getCurrentToken() == JsonToken.START_OBJECT) {
                p.skipChildren();
            } else if (p.getCurrentToken() == JsonToken.START_ARRAY) {
                if (fieldName.equals("userList")) {
                    JsonStreamUtils.forEachObjectValue(p, new DuplicatedUserAdder(this, p));
                } else {
                    p.skipChildren();
                }
            } else {
                if (fieldName.equals("query")) {
                    query = p.getText();
                } else if (fieldName.equals("regExp")) {
                    pattern = p.getText();
                }
            }
        }
    }  
    
    public static DuplicatedUserModel fromJsonStream(JsonParser p) throws IOException {
        DuplicatedUserModel duplicatedUser = new DuplicatedUserModel();
        duplicatedUser.parse(p);
        return duplicatedUser;
    }
    /**
     * The two strings are optional and default to "". By contrast, "userList" is read with
     * getJSONArray and each entry with getJSONObject, so a missing list or a non-object entry
     * throws JSONException to the caller.
     */
    public static DuplicatedUserModel fromJson(JSONObject object) throws JSONException {

        DuplicatedUserModel duplicated = new DuplicatedUserModel();
        duplicated.query = object.optString("query");
        duplicated.pattern = object.optString("regExp");
        JSONArray array = object.getJSONArray("userList");
        for (int n = 0, N = array.length(); n < N; n++) {
            JSONObject user = array.getJSONObject(n);
            duplicated.users.add(UserModel.fromJson(user));
        }

        return duplicated;
    }
}
