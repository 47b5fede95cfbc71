/*
 * Holds one notification with its user list, related post and counters. parse or fromJson fills it
 * from JSON, and the Parcel constructor and writeToParcel carry it through Parcels, giving the
 * parent AbstractStatusHolderModel its share first in both directions. The "notificationUsers"
 * array is streamed through NotificationUserItemCallback, and "post" goes to
 * PostItemModel.parseFromReader. No JSON key sets group or tag, so they keep GENERAL and "" unless
 * they come from a parcel.
 */
package jp.quatenex.cafe.android.api.model.user;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jp.quatenex.cafe.android.api.http.JacksonPayload;
import jp.quatenex.cafe.android.api.http.JsonStreamUtils;
import jp.quatenex.cafe.android.api.model.AbstractStatusHolderModel;
import jp.quatenex.cafe.android.api.model.post.PostItemModel;
import jp.quatenex.cafe.android.enums.ByteBoolean;
import jp.quatenex.cafe.android.enums.NotificationType;
import jp.quatenex.cafe.android.util.NumberParser;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public class NotificationItemModel extends AbstractStatusHolderModel implements Parcelable, Cloneable, JacksonPayload {

	//--------------------------------------
	// Field
	//--------------------------------------
	private FoldState group;
	private long id;
	private String tag;
	private boolean readStatus;

	private List<NotificationUserItemModel> notificationUsers;
	private NotificationType notificationType;
	private PostItemModel post;

	private int uniqueUsersCount;

	//--------------------------------------
	// Initialization
	//--------------------------------------
	public NotificationItemModel() {
		group = FoldState.GENERAL;
		id = 0;
		tag = "";
		readStatus = false;
		notificationUsers = new ArrayList<NotificationUserItemModel>();
		notificationType = NotificationType.UNDEFINED;
		post = new PostItemModel();
		uniqueUsersCount = 0;
	}

	// ///////////////////////////////////////
	//
	// Parcelable interface methods.
	//
	// ///////////////////////////////////////
	public static final Parcelable.Creator<NotificationItemModel> CREATOR = new NotificationItemModelCreator();

	/**
	 * The read order must match writeToParcel exactly, starting with the parent's data through
	 * super(source).
	 */
	public NotificationItemModel(Parcel source) {
		super(source);

		// group is written with toString() and rebuilt with FoldState.valueOf, so the two must
		// agree on the string for every FoldState value.
		group = FoldState.valueOf(source.readString());
		id = source.readLong();
		tag = source.readString();
		readStatus = ByteBoolean.toBoolean(source.readByte());
		// readTypedList fills the list it is handed, so a new list is made first;
		// NotificationUserItemModel.CREATOR rebuilds each element that writeTypedList wrote.
		notificationUsers = new ArrayList<NotificationUserItemModel>();
		source.readTypedList(notificationUsers, NotificationUserItemModel.CREATOR);
		notificationType = NotificationType.fromValue(source.readString());
		post = PostItemModel.class.cast(source.readValue(PostItemModel.class.getClassLoader()));
		uniqueUsersCount = source.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);

		dest.writeString(group.toString());
		dest.writeLong(id);
		dest.writeString(tag);
		dest.writeByte(ByteBoolean.toByte(readStatus));
		dest.writeTypedList(notificationUsers);
		dest.writeString(notificationType.getValue());
		dest.writeValue(post);
		dest.writeInt(uniqueUsersCount);
	}

	// ///////////////////////////////////////
	//
	// Business methods
	//
	// ///////////////////////////////////////
	@Override
	public final boolean isEmpty2() {
		// The notification counts as empty only when the parent is empty and no id arrived.
		return super.isEmpty2() && 0 == id;
	}

	//--------------------------------------
	// getter/setter
	//--------------------------------------
	public final long getCreated2() {
		return getCreated();
	}

	public final void markAsRead() {
		readStatus = true;
	}

	public final boolean isRead() {
		return readStatus;
	}

	public final List<NotificationUserItemModel> getNotificationUsers() {
		return notificationUsers;
	}

	public final NotificationType getNotificationType() {
		return notificationType;
	}

	public final PostItemModel getPost() {
		return post;
	}

	public final int getUniqueUsersCount() {
		return uniqueUsersCount;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		NotificationItemModel o = (NotificationItemModel) super.clone();
		return o;
	}

	//--------------------------------------
	// JacksonPayload interface
	//--------------------------------------
	@Override
	public final void parse(JsonParser parser) throws IOException {

		while (parser.nextToken() != JsonToken.END_OBJECT) {
			String fieldName = parser.getCurrentName();
			parser.nextToken();

			// The value token picks the branch. Objects and arrays are either parsed by the
			// matching helper or skipped with skipChildren, which keeps the loop at this object's
			// depth until its END_OBJECT.
			if (parser.getCurrentToken() == JsonToken.START_OBJECT) {
				if (fieldName.equals("post")) {
					post = PostItemModel.parseFromReader(parser);
				} else {
					parser.skipChildren();
				}
			} else if (parser.getCurrentToken() == JsonToken.START_ARRAY) {
				if (fieldName.equals("notificationUsers")) {
					// Elements of notificationUsers go to NotificationUserItemCallback together
					// with this model; any other array is skipped whole.
					JsonStreamUtils.forEachObjectValue(parser, new NotificationUserItemCallback(this, parser));
				} else {
					parser.skipChildren();
				}
			} else {
				if (fieldName.equals("id")) {
					id = NumberParser.parseLong(parser.getText());
				} else if (fieldName.equals("readStatus")) {
					// getBooleanValue throws unless the token is true or false.
					readStatus = parser.getBooleanValue();
				} else if (fieldName.equals("notificationType")) {
					notificationType = NotificationType.fromValue(parser.getText());
				} else if (fieldName.equals("created")) {
					// created and modified go to the parent through setPrimaryId and
					// setSecondaryId rather than to fields here.
					setPrimaryId(NumberParser.parseLong(parser.getText()));
				} else if (fieldName.equals("modified")) {
					setSecondaryId(NumberParser.parseLong(parser.getText()));
				} else if (fieldName.equals("uniqueUsersCount")) {
					// uniqueUsersCount is parsed as an int from the token text, while id is parsed
					// as a long.
					uniqueUsersCount = NumberParser.parseInt(parser.getText());
				}
			}
		}
	}

	public static NotificationItemModel fromJson(JsonParser parser) throws IOException {
		// The new instance keeps the constructor defaults for any key the payload lacks.
		NotificationItemModel item = new NotificationItemModel();
		item.parse(parser);
		return item;
	}
}
