/*
 * Holds one page of RepresentCafeModel entries with previous and next cursors and a total count,
 * read from a streamed JSON object or a Parcel. Elements of the items array go to a callback
 * constructed with this model and the parser. Scalar fields set the cursors, the count and the
 * inherited timestamp. writeToParcel stores everything but the timestamp.
 */
package jp.quatenex.cafe.android.api.model.cafe;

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

public class RepresentCafeListModel extends AbstractBaseModel implements Parcelable, JacksonPayload {
    public static final Creator<RepresentCafeListModel> CREATOR = new RepresentCafeListModelCreator();

    private long previousCursor;

    private long nextCursor;

    private List<RepresentCafeModel> items;
    private int totalCount;

    /**
     * Zero cursors and count plus an empty list are the values fields keep when the JSON omits
     * them.
     */
    public RepresentCafeListModel() {
        previousCursor = 0;
        nextCursor = 0;
        items = new ArrayList<RepresentCafeModel>();
        totalCount = 0;
    }

    /**
     * Reads in the order writeToParcel writes: previousCursor, nextCursor, items, totalCount.
     */
    public RepresentCafeListModel(Parcel in) {
        previousCursor = in.readLong();
        nextCursor = in.readLong();
        items = new ArrayList<RepresentCafeModel>();
        in.readTypedList(items, RepresentCafeModel.CREATOR);
        totalCount = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(previousCursor);
        dest.writeLong(nextCursor);
        dest.writeTypedList(items);
        dest.writeInt(totalCount);
    }

    /**
     * Only the list decides emptiness, so a page with non-zero cursors or totalCount but no items
     * still counts as empty.
     */
    @Override
    public final boolean isEmpty2() {
        return items.size() == 0;
    }

    public final List<RepresentCafeModel> getItems() {
        return items;
    }

    /**
     * Expects the parser on this object's START_OBJECT and reads through its matching END_OBJECT.
     * Nested objects and arrays other than items are skipped, and unlisted scalar names are
     * ignored.
     */
    @Override
    public final void parse(JsonParser jp) throws IOException {
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            final String fieldName = jp.getCurrentName();
            jp.nextToken(); // move to value, or START_OBJECT/START_ARRAY

            if (jp.getCurrentToken() == JsonToken.START_OBJECT) {
                jp.skipChildren(); // skip recursively
            } else if (jp.getCurrentToken() == JsonToken.START_ARRAY) {
                if (fieldName.equals("items")) {
                    JsonStreamUtils.forEachObjectValue(jp, new RepresentCafeListItemCallback(this, jp));
                } else {
                    jp.skipChildren(); // skip recursively
                }
            } else {
                if (fieldName.equals("previousCursor")) {
                    previousCursor = NumberParser.parseLong(jp.getText());
                } else if (fieldName.equals("nextCursor")) {
                    nextCursor = NumberParser.parseLong(jp.getText());
                } else if (fieldName.equals("totalCount")) {
                    totalCount = NumberParser.parseInt(jp.getText());
                } else if (fieldName.equals("timestamp")) {
                    setTimestamp(NumberParser.parseLong(jp.getText()));
                }
            }
        }
    }
}
