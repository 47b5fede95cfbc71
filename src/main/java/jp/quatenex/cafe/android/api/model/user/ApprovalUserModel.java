/*
 * Represents one approval request entry: an id, messages, timestamps, an approval status, a
 * membership status, and nested models for the cafe, the requester and the activity cafe. The
 * no-arg constructor sets non-null defaults, and fromJson keeps them for any field missing from
 * the JSON. parse fills fields from the stream and hands nested objects to the nested models' own
 * parser factories. The Parcel constructor and writeToParcel mirror each other field by field,
 * with enums stored as ordinals and nested models as generic values.
 */
package jp.quatenex.cafe.android.api.model.user;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;

import jp.quatenex.cafe.android.api.http.JacksonPayload;
import jp.quatenex.cafe.android.api.model.AbstractBaseModel;
import jp.quatenex.cafe.android.api.model.cafe.ActivityCafeModel;
import jp.quatenex.cafe.android.api.model.cafe.CafeItemModel;
import jp.quatenex.cafe.android.enums.ApprovalStatus;
import jp.quatenex.cafe.android.enums.MemberStatus;
import jp.quatenex.cafe.android.util.NumberParser;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public class ApprovalUserModel extends AbstractBaseModel implements Parcelable, JacksonPayload {

    public static final Parcelable.Creator<ApprovalUserModel> CREATOR = new ApprovalUserModelCreator();

    private long id;
    private String applyMessage;
    private CafeItemModel approvalCafe;
    private ApprovalStatus approvalType;
    private UserModel requester;
    private long created;
    private long modified;
    private ActivityCafeModel userActivityCafe;
    private String processMessage;
    private MemberStatus membershipType;

    /**
     * Every nested model starts non-null, with approvalType APPROVED and membershipType NONE, so a
     * parsed entry lacking those fields yields these values rather than null.
     */
    public ApprovalUserModel() {
        this.id = 0;
        this.applyMessage = "";
        this.approvalCafe = new CafeItemModel();
        this.approvalType = ApprovalStatus.APPROVED;
        this.requester = new UserModel();
        this.created = 0;
        this.modified = 0;
        this.userActivityCafe = new ActivityCafeModel();
        this.processMessage = "";
        this.membershipType = MemberStatus.NONE;
    }

    /**
     * Unlike the list model, this constructor does not call this(); every field is assigned from
     * the parcel in writeToParcel's order, and a mismatch would shift every later read.
     */
    public ApprovalUserModel(Parcel p) {
        this.id = p.readLong();
        this.applyMessage = p.readString();
        // readValue needs a class loader that can find CafeItemModel; the cast throws
        // ClassCastException if the parcel holds another type at this position.
        this.approvalCafe = CafeItemModel.class.cast(p.readValue(CafeItemModel.class.getClassLoader()));
        // The enum is rebuilt from its ordinal, so reordering or inserting ApprovalStatus
        // constants changes what existing parcels decode to, and an ordinal at or beyond
        // values().length throws ArrayIndexOutOfBoundsException.
        this.approvalType = ApprovalStatus.values()[p.readInt()];
        this.requester = UserModel.class.cast(p.readValue(UserModel.class.getClassLoader()));
        this.created = p.readLong();
        this.modified = p.readLong();
        this.userActivityCafe = ActivityCafeModel.class.cast(p.readValue(ActivityCafeModel.class.getClassLoader()));
        this.processMessage = p.readString();
        this.membershipType = MemberStatus.values()[p.readInt()];
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.applyMessage);
        dest.writeValue(this.approvalCafe);
        // Written as an ordinal to match the values()[readInt()] lookup in the Parcel constructor;
        // membershipType below follows the same rule.
        dest.writeInt(this.approvalType.ordinal());
        dest.writeValue(this.requester);
        dest.writeLong(this.created);
        dest.writeLong(this.modified);
        dest.writeValue(this.userActivityCafe);
        dest.writeString(this.processMessage);
        dest.writeInt(this.membershipType.ordinal());
    }

    public final long getId() {
        return id;
    }

    public final String getApplyMessage() {
        return applyMessage;
    }

    public final UserModel getRequester() {
        return requester;
    }

    public final long getModified() {
        return modified;
    }

    public final ActivityCafeModel getUserActivityCafe() {
        return userActivityCafe;
    }

    public final String getProcessMessage() {
        return processMessage;
    }

    public final MemberStatus getMembershipType() {
        return membershipType;
    }

    // ----------------------------------------------------------------------------------------
    // Json parse json
    // ----------------------------------------------------------------------------------------
    @Override
    public final void parse(JsonParser jp) throws IOException {
        // Expects jp on this object's START_OBJECT. Each nested-object factory is called with jp
        // on that object's START_OBJECT and must leave jp on its matching END_OBJECT, or the next
        // nextToken would not land on a field name.
        String fieldName;

        // read field name, advance to its value; nested values that are not handled get skipped
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            fieldName = jp.getCurrentName();
            jp.nextToken();
            if (jp.getCurrentToken() == JsonToken.START_OBJECT) {
                if (fieldName.equals("approvalCafe")) {
                    this.approvalCafe = CafeItemModel.fromParser(jp);
                } else  if (fieldName.equals("requester")) {
                    this.requester = UserModel.fromParser(jp);
                } else  if (fieldName.equals("userActivityCafe")) {
                    this.userActivityCafe = ActivityCafeModel.fromJsonReader(jp);
                } else {
                    // Nested objects under other names are skipped whole.
                    jp.skipChildren();
                }
            } else if (jp.getCurrentToken() == JsonToken.START_ARRAY) {
                jp.skipChildren();
            } else {
                // Scalar fields with any other name fall through with no action, which is enough
                // because a scalar value is a single token.
                if (fieldName.equals("id")) {
                    this.id = NumberParser.parseLong(jp.getText());
                } else if (fieldName.equals("applyMessage")) {
                    this.applyMessage = jp.getText();
                } else  if (fieldName.equals("approvalType")) {
                    // approvalType arrives as text and goes through ApprovalStatus.fromName, while
                    // membershipType below uses MemberStatus.fromValue.
                    this.approvalType = ApprovalStatus.fromName(jp.getText());
                } else  if (fieldName.equals("created")) {
                    this.created = NumberParser.parseLong(jp.getText());
                } else if (fieldName.equals("modified")) {
                    this.modified = NumberParser.parseLong(jp.getText());
                } else if (fieldName.equals("processMessage")) {
                    this.processMessage = jp.getText();
                } else if (fieldName.equals("membershipType")) {
                    this.membershipType = MemberStatus.fromValue(jp.getText());
                }
            }
        }
    }

    /**
     * Starts from the no-arg defaults, so fields missing from the JSON keep those values; jp must
     * be on the object's START_OBJECT.
     */
    public static ApprovalUserModel fromJson(JsonParser jp) throws IOException {
        ApprovalUserModel model = new ApprovalUserModel();
        model.parse(jp);
        return model;
    }

    @Override
    public final boolean isEmpty2() {
        // Emptiness depends only on the two timestamps: an entry with a nonzero id but created and
        // modified both 0 still reports empty.
        return this.created == 0
                && this.modified == 0;
    }
}
