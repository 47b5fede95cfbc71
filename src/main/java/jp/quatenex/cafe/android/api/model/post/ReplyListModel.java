/*
 * Holds one page of replies together with previous and next cursors. It is filled either by
 * streaming parse or from a Parcel. During parse, each object in the items array goes to
 * ReplyListItemAdder, which receives this model and the shared parser and appends to items.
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
import jp.quatenex.cafe.android.util.NumberParser;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public class ReplyListModel extends AbstractBaseModel implements Parcelable, JacksonPayload {

    private long previousCursor;
    private long nextCursor;
    private List<ReplyItemModel> items;

    public ReplyListModel() {
        super();
        this.previousCursor = 0;
        this.nextCursor = 0;
        this.items = new ArrayList<ReplyItemModel>();
    }

    public static final Parcelable.Creator<ReplyListModel> CREATOR = new ReplyListModelCreator();

    /**
     * writeToParcel writes no superclass state, so only the no-arg super constructor runs here.
     * The reads follow writeToParcel's order: previousCursor, nextCursor, then the typed item
     * list.
     */
    public ReplyListModel(Parcel in) {
        super();
        previousCursor = in.readLong();
        nextCursor = in.readLong();
        this.items = new ArrayList<ReplyItemModel>();
        in.readTypedList(items, ReplyItemModel.CREATOR);
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(previousCursor);
        dest.writeLong(nextCursor);
        dest.writeTypedList(items);
    }

    /* (non-Javadoc)
     * @see jp.quatenex.cafe.android.api.model.post.ReplyListModel#isEmpty2()
     */
    @Override
    public final boolean isEmpty2() {
        // Emptiness depends only on items. A page with non-zero cursors but no items still counts
        // as empty.
        return items.size() == 0;
    }

    /* (non-Javadoc)
     * @see jp.quatenex.cafe.android.api.model.post.ReplyListModel#getPreviousCursor()
     */
    public final long getPreviousCursor() {
        return previousCursor;
    }

    /* (non-Javadoc)
     * @see jp.quatenex.cafe.android.api.model.post.ReplyListModel#getItems()
     */
    public final List<ReplyItemModel> getItems() {
        return items;
    }

    @Override
    public final void parse(JsonParser jp) throws IOException {
        // Only items, previousCursor and nextCursor are stored. Object-valued fields and other
        // arrays are passed to jp.skipChildren().
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jp.getCurrentName();
            // Steps onto the value so its token type decides which branch handles it.
            jp.nextToken();

            if (jp.getCurrentToken() == JsonToken.START_OBJECT) {
                jp.skipChildren();
            } else if (jp.getCurrentToken() == JsonToken.START_ARRAY) {
                if (fieldName.equals("items")) {
                    JsonStreamUtils.forEachObjectValue(jp, new ReplyListItemAdder(this, jp));
                } else {
                    jp.skipChildren();
                }
            } else {
                if (fieldName.equals("previousCursor")) {
                    // Cursor values are parsed from their text, so a numeric token and a quoted
                    // one reach NumberParser the same way.
                    previousCursor = NumberParser.parseLong(jp.getText());
                } else if (fieldName.equals("nextCursor")) {
                    nextCursor = NumberParser.parseLong(jp.getText());
                }
            }

        }
    }
}
