/*
 * Holds one page of friends plus paging cursors, filled by streaming a Jackson parser. Elements of
 * the "items" array are parsed one by one through SnsFriendListCallback, which shares this parser
 * and appends to this model's list. Scalar keys set the cursors through NumberParser. The same
 * fields are written to a Parcel in a fixed order.
 */
package jp.quatenex.cafe.android.api.model.share;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

import android.os.Parcel;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import jp.quatenex.cafe.android.api.http.JacksonPayload;
import jp.quatenex.cafe.android.api.http.JsonStreamUtils;
import jp.quatenex.cafe.android.api.model.AbstractBaseModel;
import jp.quatenex.cafe.android.util.NumberParser;

public class SnsFriendListModel extends AbstractBaseModel implements Serializable, JacksonPayload {
	/**
	 * The two plain cursors start at 0 and the two global cursors at -1; parse overwrites only the
	 * keys that are present.
	 */
	private long nextCursor = 0;
	private long nextGlobalCursor = -1;
	private long previousCursor = 0;
	private long previousGlobalCursor = -1;
	private List<SnsFriendModel> items = new ArrayList<SnsFriendModel>();

	public final long getPreviousCursor() {
		return previousCursor;
	}

	public final void setPreviousCursor(long previousCursor) {
		this.previousCursor = previousCursor;
	}

	public final long getNextCursor() {
		return nextCursor;
	}

	public final void setNextCursor(long nextCursor) {
		this.nextCursor = nextCursor;
	}

	public final long getNextGlobalCursor() {
		return nextGlobalCursor;
	}

	public final void setNextGlobalCursor(long nextGlobalCursor) {
		this.nextGlobalCursor = nextGlobalCursor;
	}

	public final List<SnsFriendModel> getItems() {
		return items;
	}

	@Override
	public final void parse(JsonParser parser) throws IOException {
		JsonToken token = parser.nextToken();
		while (token != JsonToken.END_OBJECT) {
			String fieldName = parser.getCurrentName();
			token = parser.nextToken();
			// An object value goes to parser.skipChildren() before any key name is compared.
			if (parser.getCurrentToken() == JsonToken.START_OBJECT) {
				parser.skipChildren();
			} else if (parser.getCurrentToken() == JsonToken.START_ARRAY) {
				// Only an array under "items" is read element by element; an array under any other
				// key is skipped whole.
				if (fieldName.equals("items"))
					JsonStreamUtils.forEachObjectValue(parser, new SnsFriendListCallback(this, parser));
				else
					parser.skipChildren();
			} else if (fieldName.equals("nextCursor")) {
				nextCursor = NumberParser.parseLong(parser.getText());
			} else if (fieldName.equals("nextGlobalCursor")) {
				nextGlobalCursor = NumberParser.parseLong(parser.getText());
			} else if (fieldName.equals("previousCursor")) {
				previousCursor = NumberParser.parseLong(parser.getText());
			} else if (fieldName.equals("previousGlobalCursor")) {
				previousGlobalCursor = NumberParser.parseLong(parser.getText());
			}
			token = parser.nextToken();
		}
	}

	@Override
	public final boolean isEmpty2() {
		return (items == null) ? true : items.isEmpty();
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// The reading side must take the four longs in this order, then the typed list.
		parcel.writeLong(nextCursor);
		parcel.writeLong(nextGlobalCursor);
		parcel.writeLong(previousCursor);
		parcel.writeLong(previousGlobalCursor);
		parcel.writeTypedList(items);
	}
}
