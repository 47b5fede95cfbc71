/*
 * Holds a user attached to a notification as five strings. parse or fromJson fills them, and they
 * are parceled in declared order with nothing written for the parent. As an ImageUrlProvider,
 * getUrl returns profileImage unchanged whatever size is asked for, and getSizeType picks a
 * builder kind from whether oid has text.
 */
package jp.quatenex.cafe.android.api.model.user;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.IOException;

import jp.quatenex.cafe.android.api.http.JacksonPayload;
import jp.quatenex.cafe.android.api.model.AbstractBaseModel;
import jp.quatenex.cafe.android.api.model.ImageUrlProvider;
import jp.quatenex.common.android.image.url.BuilderKind;
import jp.quatenex.common.android.image.url.SizeSpec;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public class NotificationUserItemModel extends AbstractBaseModel implements Parcelable, JacksonPayload, ImageUrlProvider {

	//--------------------------------------
	// Field
	//--------------------------------------
	private String name;
	private String userHash;
	private String status;
	private String profileImage;
	private String oid;

	//--------------------------------------
	// Initialization
	//--------------------------------------
	public NotificationUserItemModel() {
		name = "";
		userHash = "";
		status = "";
		profileImage = "";
		oid = "";
	}

	// ///////////////////////////////////////
	//
	// Parcelable interface methods.
	//
	// ///////////////////////////////////////
	public static final Parcelable.Creator<NotificationUserItemModel> CREATOR = new NotificationUserItemModelCreator();

	public NotificationUserItemModel(Parcel source) {
		// The parent gets its no-arg constructor because writeToParcel never calls
		// super.writeToParcel, so the parcel holds only these five strings.
		super();

		name = source.readString();
		userHash = source.readString();
		status = source.readString();
		profileImage = source.readString();
		oid = source.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeString(name);
		dest.writeString(userHash);
		dest.writeString(status);
		dest.writeString(profileImage);
		dest.writeString(oid);
	}

	// ///////////////////////////////////////
	//
	// Business methods
	//
	// ///////////////////////////////////////
	@Override
	public final boolean isEmpty2() {
		// All five fields must equal ""; a single value, such as a name alone, makes the model
		// non-empty.
		return ("".equals(name)) && ("".equals(userHash)) && ("".equals(status)) && ("".equals(profileImage)) && ("".equals(oid));
	}

	//--------------------------------------
	// getter/setter
	//--------------------------------------
	public final String getUserHash() {
		return userHash;
	}

	public final String getProfileImage() {
		return profileImage;
	}

	//--------------------------------------
	// JacksonPayload interface
	//--------------------------------------
	@Override
	public final void parse(JsonParser parser) throws IOException {

		// Only scalar values are read. Nested objects and arrays are skipped so they cannot be
		// taken for this object's fields.
		while (parser.nextToken() != JsonToken.END_OBJECT) {
			String fieldName = parser.getCurrentName();
			parser.nextToken();

			if (parser.getCurrentToken() == JsonToken.START_OBJECT) {
				parser.skipChildren();
			} else if (parser.getCurrentToken() == JsonToken.START_ARRAY) {
				parser.skipChildren();
			} else {
				if (fieldName.equals("name")) {
					name = parser.getText();
				} else if (fieldName.equals("status")) {
					status = parser.getText();
				} else if (fieldName.equals("userHash")) {
					userHash = parser.getText();
				} else if (fieldName.equals("profileImage")) {
					profileImage = parser.getText();
				} else if (fieldName.equals("oid")) {
					oid = parser.getText();
				}
			}
		}
	}

	public static NotificationUserItemModel fromJson(JsonParser parser) throws IOException {
		// The new instance keeps "" for any key the payload lacks.
		NotificationUserItemModel item = new NotificationUserItemModel();
		item.parse(parser);
		return item;
	}

	@Override
	public final BuilderKind getSizeType() {
		// TextUtils.isEmpty treats null and "" alike: with no oid the result is KAZE, and any oid
		// text, such as "x", gives OBS.
		return TextUtils.isEmpty(oid) ? BuilderKind.KAZE : BuilderKind.OBS;
	}

	@Override
	public final String getUrl(SizeSpec size) {
		// The SizeSpec argument is ignored, and the stored URL is returned as it is.
		return profileImage;
	}
}
