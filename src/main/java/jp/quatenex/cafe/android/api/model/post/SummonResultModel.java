/*
 * Holds a list of users named failUsers. The list can be filled by streaming parse, by fromJson
 * from org.json, or from a Parcel. Streaming hands each object in the failUsers array to
 * SummonResultUserAdder together with this instance and the shared parser. Only this list travels
 * in the Parcel; superclass state is neither written nor read.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public class SummonResultModel extends AbstractStatusHolderModel implements Parcelable, JacksonPayload {

    /**
     * Initialized at declaration, so every constructor, the Parcel one included, starts with an
     * empty list to append to.
     */
    private List<UserModel> failUsers = new ArrayList<UserModel>();

    public SummonResultModel() {
        super();
    }

    public static final Parcelable.Creator<SummonResultModel> CREATOR = new SummonResultModelCreator();

    /**
     * Runs the implicit no-arg super constructor instead of reading superclass state, matching
     * writeToParcel, which writes only the list.
     */
    public SummonResultModel(Parcel in) {
        in.readTypedList(failUsers, UserModel.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.failUsers);
    }

    /* (non-Javadoc)
     * @see jp.quatenex.cafe.android.api.model.post.SummonResultModel#getFailUsers()
     */
    public final List<UserModel> getFailUsers() {
        return failUsers;
    }


    @Override
    public final void parse(JsonParser jp) throws IOException {
        // Scalar values under any name match neither branch and are ignored. The next nextToken
        // call moves past them to the following field name.
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jp.getCurrentName();
            jp.nextToken();

            if (jp.getCurrentToken() == JsonToken.START_ARRAY) {
                // Only an array named failUsers is stored; other arrays go to jp.skipChildren().
                if (fieldName.equals("failUsers")) {
                    JsonStreamUtils.forEachObjectValue(jp, new SummonResultUserAdder(this, jp));
                } else {
                    jp.skipChildren();
                }
            } else if (jp.getCurrentToken() == JsonToken.START_OBJECT) {
                jp.skipChildren();
            }

        }
    }

    public static SummonResultModel read(JsonParser jp) throws IOException {
        SummonResultModel summonResultModel = new SummonResultModel();
        summonResultModel.parse(jp);
        return summonResultModel;
    }

    /**
     * json must be non-null because optJSONArray is called on it directly. A missing or non-array
     * failUsers leaves the list empty.
     */
    public static SummonResultModel fromJson(JSONObject json) throws JSONException {
        SummonResultModel result = new SummonResultModel();
        JSONArray jsonArray = json.optJSONArray("failUsers");
        if (jsonArray != null) {
            // num holds the array length once, so it is not re-read on each pass.
            for(int i=0, num=jsonArray.length(); i<num; i++) {
                result.failUsers.add(UserModel.fromJson(jsonArray.optJSONObject(i)));
            }
        }
        return result;
    }
}
