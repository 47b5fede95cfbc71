/*
 * Holds a page of notes with its paging cursors. parse fills it from JSON, and CREATOR and
 * writeToParcel carry it through Parcels. The parcel layout is three longs, the typed item list,
 * then one byte for hasMore, and CREATOR reads them back in that order. Elements of the JSON
 * "items" array are handled by a NoteListItemCallback that is given this list and the parser.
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

public class NoteListModel extends AbstractBaseModel implements Parcelable, Cloneable, JacksonPayload, MarkerModel {

	//--------------------------------------
	// Field
	//--------------------------------------
	private long previousCursor;
	private long totalCount;
	private long nextCursor;
	private List<NoteItemModel> items;
	private boolean hasMore;

	//--------------------------------------
	// Initialization
	//--------------------------------------
	public NoteListModel() {
		previousCursor = 0;
		totalCount = 0;
		nextCursor = 0;
		items = new ArrayList<NoteItemModel>();
		hasMore = false;
	}

	// ///////////////////////////////////////
	//
	// Parcelable interface methods.
	//
	// ///////////////////////////////////////
	public static final Parcelable.Creator<NoteListModel> CREATOR = new Parcelable.Creator<NoteListModel>() {
		@Override
		public NoteListModel createFromParcel(Parcel in) {
			// Starting from a default instance gives readTypedList an empty ArrayList to fill, and
			// clone's cast later relies on that type.
			NoteListModel o = new NoteListModel();
			o.previousCursor = in.readLong();
			o.totalCount = in.readLong();
			o.nextCursor = in.readLong();
			in.readTypedList(o.items, new NoteItemModelFallbackCreator());
			// The byte is compared with toByte(true), so the value written by toByte(hasMore)
			// round-trips and any other byte reads as false.
			o.hasMore = in.readByte() == ByteBoolean.toByte(true);
			return o;
		}

		@Override
		public NoteListModel[] newArray(int size) {
			return new NoteListModel[size];
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(previousCursor);
		dest.writeLong(totalCount);
		dest.writeLong(nextCursor);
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
		// hasMore is not checked: a list with both cursors at 0, totalCount 0 and no items counts
		// as empty even when hasMore is true.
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

	/**
	 * This returns the live list, so caller changes are what writeToParcel and clone later see.
	 */
	public final List<NoteItemModel> getItems() {
		return items;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		NoteListModel o = (NoteListModel) super.clone();
		// items is only ever assigned an ArrayList, so the cast holds. The clone gets its own
		// list, but ArrayList.clone copies references, so both lists share the same NoteItemModel
		// objects.
		o.items = (List<NoteItemModel>) ((ArrayList<NoteItemModel>) items).clone();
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

		// Only previousCursor, nextCursor and the items array are read here. totalCount and
		// hasMore keep their current values, and nested objects and other arrays are skipped.
		while (parser.nextToken() != JsonToken.END_OBJECT) {
			String fieldName = parser.getCurrentName();
			parser.nextToken();

			if (parser.getCurrentToken() == JsonToken.START_OBJECT) {
				parser.skipChildren();
			} else if (parser.getCurrentToken() == JsonToken.START_ARRAY) {
				if (fieldName.equals("items")) {
					JsonStreamUtils.forEachObjectValue(parser, new NoteListItemCallback(this, parser));
				} else {
					parser.skipChildren();
				}
			} else {
				if (fieldName.equals("previousCursor")) {
					previousCursor = NumberParser.parseLong(parser.getText());
				} else if (fieldName.equals("nextCursor")) {
					nextCursor = NumberParser.parseLong(parser.getText());
				}
			}
		}
	}
}
