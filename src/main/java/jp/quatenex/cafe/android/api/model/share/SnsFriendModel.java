/*
 * Holds one friend entry, read field by field from a Jackson parser, plus a checked flag that
 * starts false and that parsing never sets. The string fields default to empty and userId to 0, so
 * keys absent from the object keep those values. writeToParcel writes every field, including the
 * flag as a byte through ByteBoolean.
 */
package jp.quatenex.cafe.android.api.model.share;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

import android.os.Parcel;

import java.io.IOException;
import java.io.Serializable;

import jp.quatenex.cafe.android.api.http.JacksonPayload;
import jp.quatenex.cafe.android.api.model.AbstractBaseModel;
import jp.quatenex.cafe.android.enums.ByteBoolean;

public class SnsFriendModel extends AbstractBaseModel implements Serializable, JacksonPayload {
	private String description = "";
	private String displayName = "";
	private String imageUrl = "";
	private String name = "";
	private String profileUrl = "";
	private String status = "";
	private long userId = 0;
	private boolean checked = false;

	public final String getImageUrl() {
		return imageUrl;
	}

	public final String getName() {
		return name;
	}

	public final long getUserId() {
		return userId;
	}

	public final void setChecked(boolean b) {
		checked = b;
	}

	public final boolean isChecked() {
		return checked;
	}

	@Override
	public final void parse(JsonParser parser) throws IOException {
		JsonToken token = parser.nextToken();
		while (token != JsonToken.END_OBJECT) {
			String fieldName = parser.getCurrentName();
			token = parser.nextToken();
			// Object values go to parser.skipChildren() before the name checks, so a known key holding an
			// object keeps its default.
			if (parser.getCurrentToken() == JsonToken.START_OBJECT) {
				parser.skipChildren();
			} else if (fieldName.equals("description")) {
				description = parser.getText();
			} else if (fieldName.equals("displayName")) {
				displayName = parser.getText();
			} else if (fieldName.equals("imageUrl")) {
				imageUrl = parser.getText();
			} else if (fieldName.equals("name")) {
				name = parser.getText();
			} else if (fieldName.equals("profileUrl")) {
				profileUrl = parser.getText();
			} else if (fieldName.equals("status")) {
				status = parser.getText();
			} else if (fieldName.equals("userId")) {
				// Long.valueOf throws NumberFormatException when the text is not a plain integer,
				// for example an empty string or a JSON null, which reads as "null".
				userId = Long.valueOf(parser.getText());
			}
			token = parser.nextToken();
		}
	}

	@Override
	public final boolean isEmpty2() {
		// Always false: a friend entry counts as non-empty whatever its fields hold.
		return false;
	}

	public static SnsFriendModel fromParser(JsonParser parser) throws IOException {
		SnsFriendModel that = new SnsFriendModel();
		that.parse(parser);
		return that;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// Fields are written in declaration order, and the reading side must follow the same
		// order.
		parcel.writeString(description);
		parcel.writeString(displayName);
		parcel.writeString(imageUrl);
		parcel.writeString(name);
		parcel.writeString(profileUrl);
		parcel.writeString(status);
		parcel.writeLong(userId);
		parcel.writeByte(ByteBoolean.toByte(checked));
	}
}
