/*
 * Holds one page of post search results, with four cursors for paging and new items and a
 * hasNewItems flag. It is filled by streaming parse, by the static read, or from a Parcel. During
 * parse, each object in the items array goes to SearchPostListItemAdder, which gets this list and
 * the shared parser. The Parcel form carries the four cursors, the typed item list and hasNewItems
 * as one byte, in the same order in both directions.
 */
package jp.quatenex.cafe.android.api.model.post;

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

public class SearchPostListModel extends AbstractBaseModel implements Parcelable, Cloneable, JacksonPayload, MarkerModel {

    private long previousCursor;
    private long previousNewItemCursor;
    private long nextCursor;
    private long nextNewItemCursor;
    private List<SearchPostItemModel> items;
    /**
     * Carried through the Parcel as a single byte through ByteBoolean; parse leaves it at its
     * current value.
     */
    private boolean hasNewItems;

    /**
     * All cursors start at 0, which hasNextCursor and isEmpty2 read as no cursor.
     */
    public SearchPostListModel() {
        super();
        this.previousCursor = 0;
        this.previousNewItemCursor = 0;
        this.nextCursor = 0;
        this.nextNewItemCursor = 0;
        this.items = new ArrayList<SearchPostItemModel>();
        this.hasNewItems = false;
}

    public static final Parcelable.Creator<SearchPostListModel> CREATOR = new SearchPostListModelCreator();

    /**
     * writeToParcel writes no superclass state, so only super() runs. The reads follow
     * writeToParcel's order field by field.
     */
    public SearchPostListModel(Parcel in) {
        super();
        previousCursor = in.readLong();
        previousNewItemCursor = in.readLong();
        nextCursor = in.readLong();
        nextNewItemCursor = in.readLong();
        this.items = new ArrayList<SearchPostItemModel>();
        in.readTypedList(items, SearchPostItemModel.CREATOR);
        // ByteBoolean turns the stored byte back into the flag written by ByteBoolean.toByte.
        hasNewItems = ByteBoolean.toBoolean(in.readByte());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(previousCursor);
        dest.writeLong(previousNewItemCursor);
        dest.writeLong(nextCursor);
        dest.writeLong(nextNewItemCursor);
        dest.writeTypedList(items);
        dest.writeByte(ByteBoolean.toByte(hasNewItems));
    }

    /* (non-Javadoc)
     * @see jp.quatenex.cafe.android.api.model.post.SearchPostListModel#isEmpty2()
     */
    @Override
    public final boolean isEmpty2() {
        // Empty only when previousCursor, previousNewItemCursor and nextCursor are all 0 and there
        // are no items; nextNewItemCursor is not checked. For example, no items with nextCursor 25
        // counts as not empty.
        return 0 == previousCursor && 0 == previousNewItemCursor
            && 0 == nextCursor
            && items.size() == 0;
    }

    /* (non-Javadoc)
     * @see jp.quatenex.cafe.android.api.model.post.SearchPostListModel#getNextCursor()
     */
    public final long getNextCursor() {
        return nextCursor;
    }

    public final void setNextCursor(long nextCursor) {
        this.nextCursor = nextCursor;
    }

    /* (non-Javadoc)
     * @see jp.quatenex.cafe.android.api.model.post.SearchPostListModel#getItems()
     */
    public final List<SearchPostItemModel> getItems() {
        return items;
    }

    /**
     * 다음 커서가 있는지 체크한다.
     *
     * @return 다음 커서의 존재 여부
     */

    public final boolean hasNextCursor() {
        // 0 means no cursor. nextCursor 0 gives false, and any other value, negative ones
        // included, gives true.
        return 0 != nextCursor;
    }
    @Override
    public final void parse(JsonParser jp) throws IOException {
        // Only items and three of the cursors are taken from the stream. Object-valued fields and
        // other arrays are passed to jp.skipChildren().
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jp.getCurrentName();
            // Steps from the field name onto its value so the branches below can test the token
            // type.
            jp.nextToken();

            if (jp.getCurrentToken() == JsonToken.START_OBJECT) {
                jp.skipChildren();
            } else if (jp.getCurrentToken() == JsonToken.START_ARRAY) {
                if (fieldName.equals("items")) {
                    JsonStreamUtils.forEachObjectValue(jp, new SearchPostListItemAdder(this, jp));
                } else {
                    jp.skipChildren();
                }
            } else {
                // previousNewItemCursor is not among the names matched, so parse leaves it at its
                // current value.
                if (fieldName.equals("previousCursor")) {
                    previousCursor = NumberParser.parseLong(jp.getText());
                } else if (fieldName.equals("nextCursor")) {
                    nextCursor = NumberParser.parseLong(jp.getText());
                } else if (fieldName.equals("nextNewItemCursor")) {
                    nextNewItemCursor = NumberParser.parseLong(jp.getText());
                }
            }

        }
    }

    /**
     * Starts from the all-zero defaults, and parse overwrites whatever fields the stream carries.
     */
    public static SearchPostListModel read(JsonParser jp) throws IOException {
        SearchPostListModel result = new SearchPostListModel();
        result.parse(jp);
        return result;
    }
}
