/*
 * Holds one page of activity-cafe entries along with the paging cursors and total count that came
 * with it. parse streams the page from Jackson. It hands each element of the "items" array to
 * ActivityCafeListItemCallback and reads the cursors and count from scalar fields. The Parcel
 * constructor and writeToParcel mirror each other field for field.
 */
package jp.quatenex.cafe.android.api.model.cafe;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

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

public class ActivityCafeListModel extends
		AbstractBaseModel implements Parcelable,Cloneable,JacksonPayload, MarkerModel {

	private long previousCursor;
	private int totalCount;

    private long nextCursor;
    private boolean hasMore;

	private List<ActivityCafeModel> items;

	public ActivityCafeListModel() {
		super();

		this.previousCursor = 0;
		this.totalCount = 0;

		this.nextCursor = 0;
		this.hasMore = false;

		this.items = new ArrayList<ActivityCafeModel>();
	}

	/**
	 * Order must match writeToParcel: long, int, long, byte, then the typed item list, which is
	 * rebuilt through ActivityCafeModel.CREATOR.
	 */
	public ActivityCafeListModel(final Parcel in) {
		this.previousCursor = in.readLong();
		this.totalCount = in.readInt();

		this.nextCursor = in.readLong();
		this.hasMore = ByteBoolean.toBoolean(in.readByte());

		this.items = new ArrayList<ActivityCafeModel>();
		in.readTypedList(this.items, ActivityCafeModel.CREATOR);
	}

	public void writeToParcel(final Parcel dest, final int flags) {
		dest.writeLong(this.previousCursor);
		dest.writeInt(this.totalCount);

		dest.writeLong(this.nextCursor);
		dest.writeByte(ByteBoolean.toByte(this.hasMore));

		dest.writeTypedList(this.items);
	}

	/**
	 * 객체가 가진 모든 정보가 비었는지 여부를 반환한다.
	 * 
	 * @return 비어있다면 true, 아니면 false
	 */
	@Override
	public final boolean isEmpty2() {
		// totalCount and hasMore are not consulted here: a page with zero cursors and no items
		// reports empty even if totalCount is 5.
		return 0L == this.previousCursor
            && 0L == this.nextCursor
            && this.items.size() == 0;
	}

	public final List<ActivityCafeModel> getItems() {
		return this.items;
	}

	public final void setItems(final List<ActivityCafeModel> items) {
		this.items = items;
	}

	@SuppressWarnings("unchecked")
	@Override
	public Object clone() throws CloneNotSupportedException {
		final ActivityCafeListModel result = (ActivityCafeListModel) super.clone();
		// Copies the list but not its elements, so the clone shares the same ActivityCafeModel
		// instances. The cast requires items to be an ArrayList, so cloning after setItems with
		// another List type throws ClassCastException.
		result.items = (List<ActivityCafeModel>)((ArrayList<ActivityCafeModel>) this.items).clone();
		return result;
	}

	@Override
	public final void parse(JsonParser reader) throws IOException {
		while (reader.nextToken() != JsonToken.END_OBJECT) {
            String fieldname = reader.getCurrentName();
            reader.nextToken();
            if (reader.getCurrentToken() == JsonToken.START_OBJECT) {
                reader.skipChildren();
            } else if (reader.getCurrentToken() == JsonToken.START_ARRAY) {
                // Only the "items" array is consumed; other arrays and all nested objects are
                // skipped whole, so the loop stays at this object's depth.
                if (fieldname.equals("items")) {
                    JsonStreamUtils.forEachObjectValue(reader,
                            new ActivityCafeListItemCallback(this, reader));
                } else {
                    reader.skipChildren();
                }
            } else {
                if (fieldname.equals("previousCursor")) {
                	// Values are taken as text and converted by NumberParser, so both numeric and
                	// string tokens reach the converter.
                	this.previousCursor = NumberParser.parseLong(reader.getText());
                } else if (fieldname.equals("nextCursor")) {
                    this.nextCursor = NumberParser.parseLong(reader.getText());
                } else if (fieldname.equals("totalCount")) {
                	this.totalCount = NumberParser.parseInt(reader.getText());
                }
            }
        }
	}

	public static final Creator<ActivityCafeListModel> CREATOR = new ActivityCafeListModelCreator();

}
