/*
 * Holds one member's details in a cafe and moves them between JSON and Android parcels. parse
 * streams a JSON object: the nested user, userActivityCafe and approvalHistory objects are built
 * by their own model types, and scalar fields go to readField. writeToParcel and the Parcel
 * constructor must handle the same fields in the same order, after the superclass state. Fields
 * missing from the input keep the defaults set at declaration, so a fresh instance never holds
 * null sub-models unless a setter or a nested parser supplies one.
 */
package jp.quatenex.cafe.android.api.model.user;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;

import jp.quatenex.cafe.android.api.http.JacksonPayload;
import jp.quatenex.cafe.android.api.model.AbstractStatusHolderModel;
import jp.quatenex.cafe.android.api.model.cafe.ActivityCafeModel;
import jp.quatenex.cafe.android.enums.ByteBoolean;
import jp.quatenex.cafe.android.enums.MemberStatus;
import jp.quatenex.cafe.android.util.NumberParser;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public class MemberDetailModel extends AbstractStatusHolderModel implements
        Parcelable, JacksonPayload {

    private int membershipLevel = 0;
    /**
     * Stays NONE until a membershipType scalar is parsed or a parcel supplies an ordinal.
     */
    private MemberStatus membershipType = MemberStatus.NONE;
    private UserModel user = new UserModel();
    private ActivityCafeModel userActivityCafe = new ActivityCafeModel();
    private ApprovalUserModel approvalHistory = new ApprovalUserModel();
    private boolean modifiableManagerAuth = false;

    public MemberDetailModel() {
    }

    /**
     * Reads superclass state first, then each field in exactly the order writeToParcel writes
     * them; adding, removing or reordering a field on one side without the other shifts every
     * later read.
     */
    public MemberDetailModel(Parcel source) {
        super(source);
        membershipLevel = source.readInt();
        // The enum travels as its ordinal, so reordering MemberStatus constants changes what a
        // parcelled value maps to, and an ordinal past the end throws
        // ArrayIndexOutOfBoundsException.
        membershipType = MemberStatus.values()[source.readInt()];
        user = UserModel.class.cast(source.readValue(UserModel.class
                .getClassLoader()));
        userActivityCafe = ActivityCafeModel.class.cast(source.readValue(ActivityCafeModel.class
                .getClassLoader()));
        approvalHistory = ApprovalUserModel.class.cast(source.readValue(ApprovalUserModel.class.getClassLoader()));
        modifiableManagerAuth = ByteBoolean.toBoolean(source.readByte());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(membershipLevel);
        dest.writeInt(membershipType.ordinal());
        dest.writeValue(user);
        dest.writeValue(userActivityCafe);
        dest.writeValue(approvalHistory);
        dest.writeByte(ByteBoolean.toByte(modifiableManagerAuth));
    }

    public static final Parcelable.Creator<MemberDetailModel> CREATOR = new MemberDetailModelCreator();

    public final MemberStatus getMembershipType() {
        return membershipType;
    }

    public final UserModel getUser() {
        return user;
    }

    public final void setUser(UserModel user) {
        this.user = user;
    }
    
    public final ActivityCafeModel getUserActivityCafe() {
		return userActivityCafe;
	}

	public final void setUserActivityCafe(ActivityCafeModel userActivityCafe) {
		this.userActivityCafe = userActivityCafe;
	}

	@Override
    public void parse(JsonParser jp) throws IOException {
        // Expects the parser to be on the object's START_OBJECT; each pass reads a FIELD_NAME,
        // steps to its value and handles it, and the loop ends at the next END_OBJECT token it
        // reaches.
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jp.getCurrentName();

            jp.nextToken();

            // Only the user, userActivityCafe and approvalHistory objects are parsed. Other
            // objects and all arrays go to jp.skipChildren().
            if (jp.getCurrentToken() == JsonToken.START_OBJECT) {
            	if (fieldName.equals("user")) {
            		user = UserModel.fromParser(jp);
            	} else if (fieldName.equals("userActivityCafe")) {
            		userActivityCafe = ActivityCafeModel.fromJsonReader(jp);
            	} else if (fieldName.equals("approvalHistory")) {
            	    approvalHistory = ApprovalUserModel.fromJson(jp);
            	} else {
                    jp.skipChildren();
                }

            } else if (jp.getCurrentToken() == JsonToken.START_ARRAY) {
                jp.skipChildren();

            } else {
                // Scalars, including a JSON null, land here; "user": null is therefore not
                // START_OBJECT, matches no name in readField and leaves the default UserModel in
                // place.
                readField(jp, fieldName);
            }

        }
    }
	
	protected final void readField(JsonParser jp, String fieldName) throws IOException {
		if (fieldName.equals("membershipLevel")) {
			// Jackson's getText gives the textual form of a number or a string, so 3 and "3" both
			// reach NumberParser as "3".
			membershipLevel = NumberParser.parseInt(jp.getText());
		} else if (fieldName.equals("membershipType")) {
			membershipType = MemberStatus.fromValue(jp.getText());
		} else if (fieldName.equals("created")) {
		    // The created and modified timestamps are stored through the inherited primary and
		    // secondary id setters, not in fields of this class.
		    setPrimaryId(NumberParser.parseLong(jp.getText()));
		} else if (fieldName.equals("modified")) {
		    setSecondaryId(NumberParser.parseLong(jp.getText()));
        } else if (fieldName.equals("modifiableManagerAuth")) {
            // Jackson's getBooleanValue accepts only true or false tokens and throws for others,
            // such as the string "true".
            modifiableManagerAuth = jp.getBooleanValue();
        }
	}

	public final ApprovalUserModel getApprovalHistory() {
	    return approvalHistory;
	}
	
	public final void setApprovalHistory(ApprovalUserModel approvalHistory) {
	    this.approvalHistory = approvalHistory;
	}
	
	public final boolean isModifiableManagerAuth() {
        return modifiableManagerAuth;
	}
}
