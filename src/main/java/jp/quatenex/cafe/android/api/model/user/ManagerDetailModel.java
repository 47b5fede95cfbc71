/*
 * Extends the member detail with the list of manager types a cafe member holds. parse reads a
 * streamed JSON object, sending the "user", "userActivityCafe" and "approvalHistory" objects
 * through the inherited setters and the "cafeManagers" array through ManagerDetailParser. Every
 * scalar field goes to the inherited readField. In the parcel form the superclass state comes
 * first and then the manager type list, which the Parcel constructor reads back in that order.
 */
package jp.quatenex.cafe.android.api.model.user;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jp.quatenex.cafe.android.api.http.JacksonPayload;
import jp.quatenex.cafe.android.api.http.JsonStreamUtils;
import jp.quatenex.cafe.android.api.model.cafe.ActivityCafeModel;
import jp.quatenex.cafe.android.enums.ManagerType;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public class ManagerDetailModel extends MemberDetailModel implements Parcelable, JacksonPayload {
    /**
     * Starts empty and is never null. The Parcel constructor fills this same list, and
     * getManagerTypes hands out the live list rather than a copy.
     */
    private List<ManagerType> managerTypes = new ArrayList<ManagerType>();

    public static final Parcelable.Creator<ManagerDetailModel> CREATOR = new ManagerDetailModelCreator();

    /**
     * Default constructor
     */
    public ManagerDetailModel() {
    }

    /**
     * From parcel
     * @param in
     */
    public ManagerDetailModel(Parcel in) {
        super(in);
        // Must come after super(in), because writeToParcel writes the superclass state before this
        // list.
        in.readTypedList(this.managerTypes, ManagerType.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeTypedList(this.managerTypes);
    }

    public final List<ManagerType> getManagerTypes() {
        return this.managerTypes;
    }

    @Override
    public final void parse(JsonParser jp) throws IOException {
        final JsonToken end = JsonToken.END_OBJECT;
        // The parser must sit on this object's START_OBJECT. The loop stops at the matching
        // END_OBJECT because nested values are consumed before it continues.
        while (jp.nextToken() != end) {
            final String key = jp.getCurrentName();
            jp.nextToken();
            final JsonToken token = jp.getCurrentToken();
            // Objects under "user", "userActivityCafe" and "approvalHistory" go to the inherited
            // setters. Any other object is handed to jp.skipChildren().
            if (token == JsonToken.START_OBJECT) {
                if (key.equals("user")) {
                    this.setUser(UserModel.fromParser(jp));
                } else if (key.equals("userActivityCafe")) {
                    this.setUserActivityCafe(ActivityCafeModel.fromJsonReader(jp));
                } else if (key.equals("approvalHistory")) {
                    this.setApprovalHistory(ApprovalUserModel.fromJson(jp));
                } else {
                    jp.skipChildren();
                }
            } else if (token == JsonToken.START_ARRAY) {
                // Entries of "cafeManagers" are handled by ManagerDetailParser. Any other array
                // goes to jp.skipChildren().
                if (key.equals("cafeManagers")) {
                    // ManagerDetailParser receives this model and the same parser for each element
                    // of the array, so the elements are read in place from the stream.
                    JsonStreamUtils.forEachObjectValue(jp, new ManagerDetailParser(this, jp));
                } else {
                    jp.skipChildren();
                }
            } else {
                // Every scalar field, known or not, goes to the inherited readField, so the keys
                // this class understands are decided there.
                readField(jp, key);
            }
        }
    }
}
