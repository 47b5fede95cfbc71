/*
 * Holds one page of likes as a list of LikeItemModel entries, plus previous and next cursors and a
 * total count. The list is filled in one of two ways. parse streams a JSON object through a
 * Jackson parser. The Parcel constructor reads back the fields in the order writeToParcel wrote
 * them. The cursors let a caller ask for neighbouring pages, though only nextCursor has a getter.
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

public class LikeListModel extends AbstractBaseModel implements Parcelable, JacksonPayload {

    public LikeListModel() {
    }

    private long previousCursor = 0L;

    private long nextCursor = 0L;

    private List<LikeItemModel> items = new ArrayList<LikeItemModel>();

    private int totalCount = 0;

    /**
     * Reads in the order writeToParcel writes: previous cursor, next cursor, items, then total
     * count. Changing either side alone misaligns every later field.
     */
    public LikeListModel(Parcel in) {
        previousCursor = in.readLong();
        nextCursor = in.readLong();
        // readTypedList fills the list it is given, so a fresh list is made first.
        items = new ArrayList<LikeItemModel>();
        in.readTypedList(items, LikeItemModel.CREATOR);
        totalCount = in.readInt();
    }

    public static final Parcelable.Creator<LikeListModel> CREATOR = new LikeListModelCreator();

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(previousCursor);
        dest.writeLong(nextCursor);
        dest.writeTypedList(items);
        dest.writeInt(totalCount);
    }

    @Override
    public boolean isEmpty2() {
        if (items.size() == 0 || items == null) {
            return true;
        } else {
            return false;
        }
    }

    public long getNextCursor() {
        return nextCursor;
    }

    public List<LikeItemModel> getItems() {
        return items;
    }

    public int getTotalCount() {
        return totalCount;
    }

    @Override
    public void parse(JsonParser jp) throws IOException {

        // Expects the parser to sit on this object's START_OBJECT. Each pass reads a field name,
        // steps to its value, and the loop stops at the matching END_OBJECT.
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            String key = jp.getCurrentName();
            jp.nextToken();
            // Nested objects are skipped whole, since no kept field is an object.
            if (jp.getCurrentToken() == JsonToken.START_OBJECT) {
                jp.skipChildren();
                continue;
            }

            if (jp.getCurrentToken() == JsonToken.START_ARRAY) {
                if (key.equals("items")) {
                    // Each object in the items array goes to a LikeListItemAdder bound to this
                    // model and parser. Any other array is skipped with its contents.
                    JsonStreamUtils.forEachObjectValue(jp, new LikeListItemAdder(this, jp));
                } else {
                    jp.skipChildren();
                }
                continue;
            }

            if (key.equals("previousCursor")) {
                previousCursor = NumberParser.parseLong(jp.getText());
            } else if (key.equals("nextCursor")) {
                nextCursor = NumberParser.parseLong(jp.getText());
            } else if (key.equals("totalCount")) {
                totalCount = NumberParser.parseInt(jp.getText());
            }
        }
    }
}
