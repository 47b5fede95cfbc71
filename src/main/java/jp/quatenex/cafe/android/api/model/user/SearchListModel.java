/*
 * Holds a page of user search results with totalCount and two cursors. parse fills all three
 * numbers and the items list from JSON, and the Parcel constructor and writeToParcel move the same
 * four values. Elements under "items" go to a SearchListItemParser that is given this model and
 * the parser.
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
import jp.quatenex.cafe.android.util.NumberParser;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public class SearchListModel extends AbstractBaseModel implements Parcelable, Cloneable, JacksonPayload {

	//--------------------------------------
	// Field
	//--------------------------------------
	private long totalCount;
	private long previousCursor;
	private long nextCursor;
	private List<UserUIModel> items;

	//--------------------------------------
	// Initialization
	//--------------------------------------
	public SearchListModel() {
		totalCount = 0;
		previousCursor = 0;
		nextCursor = 0;
		items = new ArrayList<UserUIModel>();
	}

	// ///////////////////////////////////////
	//
	// Parcelable interface methods.
	//
	// ///////////////////////////////////////
	public static final Parcelable.Creator<SearchListModel> CREATOR = new SearchListModelCreator();

	public SearchListModel(Parcel source) {
		super();

		// The order here is totalCount, previousCursor, then nextCursor, then the list, matching
		// writeToParcel; this differs from the note and notification lists, where previousCursor
		// comes first.
		totalCount = source.readLong();
		previousCursor = source.readLong();
		nextCursor = source.readLong();
		// readTypedList fills the list it is given, so a new ArrayList is needed; clone's cast to
		// ArrayList also relies on this.
		items = new ArrayList<UserUIModel>();
		source.readTypedList(items, UserUIModel.CREATOR);

	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeLong(totalCount);
		dest.writeLong(previousCursor);
		dest.writeLong(nextCursor);
		dest.writeTypedList(items);
	}

	// ///////////////////////////////////////
	//
	// Business methods
	//
	// ///////////////////////////////////////
	@Override
	public final boolean isEmpty2() {
		// The list counts as empty only when all three numbers are 0 and no items were read.
		return 0 == totalCount && 0 == previousCursor && 0 == nextCursor && items.size() == 0;
	}

	//--------------------------------------
	// getter/setter
	//--------------------------------------
	public final long getPreviousCursor() {
		return previousCursor;
	}

	public final long getNextCursor() {
		return nextCursor;
	}

	public final void setNextCursor(long nextCursor) {
		this.nextCursor = nextCursor;
	}

	public final List<UserUIModel> getItems() {
		// This returns the live list, so caller changes show up in writeToParcel and clone.
		return items;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		SearchListModel o = (SearchListModel) super.clone();
		// The clone gets its own ArrayList, but the UserUIModel elements are shared with the
		// original.
		o.items = (List<UserUIModel>) ((ArrayList<UserUIModel>) items).clone();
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

			// Nested objects, and any array other than items, are skipped whole so the loop stays
			// at this object's depth.
			if (parser.getCurrentToken() == JsonToken.START_OBJECT) {
				parser.skipChildren();
			} else if (parser.getCurrentToken() == JsonToken.START_ARRAY) {
				if (fieldName.equals("items")) {
					JsonStreamUtils.forEachObjectValue(parser, new SearchListItemParser(this, parser));
				} else {
					parser.skipChildren();
				}
			} else {
				if (fieldName.equals("previousCursor")) {
					previousCursor = NumberParser.parseLong(parser.getText());
				} else if (fieldName.equals("nextCursor")) {
					nextCursor = NumberParser.parseLong(parser.getText());
				} else if (fieldName.equals("totalCount")) {
					// Unlike the note and notification lists, totalCount is read from the payload
					// here.
					totalCount = NumberParser.parseLong(parser.getText());
				}
			}
		}
	}
}
