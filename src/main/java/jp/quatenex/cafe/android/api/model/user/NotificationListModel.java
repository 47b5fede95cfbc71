/*
 * Holds a page of notifications plus paging cursors. parse fills it from JSON, and CREATOR and
 * writeToParcel carry it through Parcels as four longs, the typed item list and a hasMore byte, in
 * that order. Elements of the "items" array are processed by NotificationListItemCallback, which
 * receives this list and the parser. A separate nextNewItemCursor is kept next to nextCursor and
 * has its own getter and setter.
 */
package jp.quatenex.cafe.android.api.model.user;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jp.quatenex.cafe.android.api.http.JacksonPayload;
import jp.quatenex.cafe.android.api.http.JsonStreamUtils;
import jp.quatenex.cafe.android.api.model.AbstractBaseModel;
import jp.quatenex.cafe.android.api.model.MarkerModel;
import jp.quatenex.cafe.android.enums.ByteBoolean;
import jp.quatenex.cafe.android.util.NumberParser;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public class NotificationListModel extends AbstractBaseModel implements Parcelable, Cloneable, JacksonPayload, MarkerModel {

	//--------------------------------------
	// Field
	//--------------------------------------
	private long previousCursor;
	private long totalCount;
	private long nextCursor;
	private long nextNewItemCursor;

	private List<NotificationItemModel> items;

	private boolean hasMore;

	//--------------------------------------
	// Initialization
	//--------------------------------------
	public NotificationListModel() {
		previousCursor = 0;
		totalCount = 0;
		nextCursor = 0;
		nextNewItemCursor = 0;
		items = new ArrayList<NotificationItemModel>();
		hasMore = false;
	}

	// ///////////////////////////////////////
	//
	// Parcelable interface methods.
	//
	// ///////////////////////////////////////
	public static final Parcelable.Creator<NotificationListModel> CREATOR = new Parcelable.Creator<NotificationListModel>() {
		@Override
		public NotificationListModel createFromParcel(Parcel in) {
			// A default instance gives readTypedList an empty ArrayList to fill, and clone relies
			// on that type when it casts items.
			NotificationListModel o = new NotificationListModel();
			o.previousCursor = in.readLong();
			o.totalCount = in.readLong();
			o.nextCursor = in.readLong();
			// nextNewItemCursor sits between nextCursor and the list both here and in
			// writeToParcel; moving it in only one of them shifts every later read.
			o.nextNewItemCursor = in.readLong();
			in.readTypedList(o.items, new NotificationItemModelFallbackCreator());
			// Any byte other than toByte(true) reads as false.
			o.hasMore = (in.readByte() == ByteBoolean.toByte(true));
			return o;
		}

		@Override
		public NotificationListModel[] newArray(int size) {
			return new NotificationListModel[size];
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(previousCursor);
		dest.writeLong(totalCount);
		dest.writeLong(nextCursor);
		dest.writeLong(nextNewItemCursor);
		dest.writeTypedList(items);
		dest.writeByte(ByteBoolean.toByte(hasMore));
	}

	// ///////////////////////////////////////
	//
	// Business methods
	//
	// ///////////////////////////////////////
	@Override
	public final boolean isEmpty2() {
		// Neither nextNewItemCursor nor hasMore is checked: with both cursors at 0, totalCount 0
		// and no items, the list counts as empty even when nextNewItemCursor is 42.
		return (0 == previousCursor) && (0 == totalCount) && (0 == nextCursor) && (0 == items.size());
	}

	//--------------------------------------
	// getter/setter
	//--------------------------------------
	public final long getNextCursor() {
		return nextCursor;
	}

	public final void setNextCursor(long nextCursor) {
		this.nextCursor = nextCursor;
	}

	public final void setNextNewItemCursor(long nextNewItemCursor) {
		this.nextNewItemCursor = nextNewItemCursor;
	}

	public final long getNextNewItemCursor() {
		return nextNewItemCursor;
	}

	/**
	 * This returns the live list, not a copy.
	 */
	public final List<NotificationItemModel> getItems() {
		return items;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		NotificationListModel o = (NotificationListModel) super.clone();
		// The cast holds because items is only ever assigned an ArrayList. The clone's list is
		// separate, but its NotificationItemModel elements are the same objects as the original's.
		o.items = (List<NotificationItemModel>) ((ArrayList<NotificationItemModel>) items).clone();
		return o;
	}

	public final boolean isHasMore() {
		return hasMore;
	}

	public final void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
	}

	//--------------------------------------
	// JacksonPayload interface
	//--------------------------------------
	@Override
	public final void parse(JsonParser parser) throws IOException {

		// Reads previousCursor, nextCursor, nextNewItemCursor and the items array. totalCount and
		// hasMore are not read here and keep their current values, and nested objects and other
		// arrays are skipped.
		while (parser.nextToken() != JsonToken.END_OBJECT) {
			String fieldName = parser.getCurrentName();
			parser.nextToken();

			if (parser.getCurrentToken() == JsonToken.START_OBJECT) {
				parser.skipChildren();
			} else if (parser.getCurrentToken() == JsonToken.START_ARRAY) {
				if (fieldName.equals("items")) {
					JsonStreamUtils.forEachObjectValue(parser, new NotificationListItemCallback(this, parser));
				} else {
					parser.skipChildren();
				}
			} else {
				if (fieldName.equals("previousCursor")) {
					previousCursor = NumberParser.parseLong(parser.getText());
				} else if (fieldName.equals("nextCursor")) {
					nextCursor = NumberParser.parseLong(parser.getText());
				} else if (fieldName.equals("nextNewItemCursor")) {
					nextNewItemCursor = NumberParser.parseLong(parser.getText());
				}
			}
		}
	}
}
