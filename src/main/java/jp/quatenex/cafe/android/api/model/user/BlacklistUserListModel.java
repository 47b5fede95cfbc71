/*
 * Holds one page of blocked users, with a total count and previous and next cursors, filled from a
 * streamed JSON object or a Parcel. It can be cloned so callers hold a separate copy of the list.
 * parse reads the three numbers from scalar fields and passes each element of the "items" array to
 * a BlacklistUserItemParser built with this model. hasNextPage reports whether the next cursor is
 * nonzero, and setNextCursor lets the cursor change after parsing.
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

public class BlacklistUserListModel extends AbstractBaseModel implements Parcelable, Cloneable, JacksonPayload {

    public static final Parcelable.Creator<BlacklistUserListModel> CREATOR = new BlacklistUserListModelCreator();

    private long totalCount;
    private long previousCursor;
    private long nextCursor;
    private List<BlacklistUserModel> items;

    public BlacklistUserListModel() {
        this.totalCount = 0;
        this.previousCursor = 0;
        this.nextCursor = 0;
        this.items = new ArrayList<BlacklistUserModel>();
    }

    /**
     * Reads in writeToParcel's order, and items must exist before readTypedList because that call
     * fills a given list rather than allocating one.
     */
    public BlacklistUserListModel(Parcel p) {
        this.totalCount = p.readLong();
        this.previousCursor = p.readLong();
        this.nextCursor = p.readLong();
        this.items = new ArrayList<BlacklistUserModel>();
        p.readTypedList(this.items, BlacklistUserModel.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.totalCount);
        dest.writeLong(this.previousCursor);
        dest.writeLong(this.nextCursor);
        dest.writeTypedList(this.items);
    }

    @Override
    public final boolean isEmpty2() {
        // Empty only when all three numbers are zero and no items are held; both constructors and
        // clone set items, so size() is not called on null here.
        return 0 == this.totalCount
                && 0 == this.previousCursor
                && 0 == this.nextCursor
                && this.items.size() == 0;
    }
    public final long getNextCursor() {
        return nextCursor;
    }

    public final void setNextCursor(long nextCursor) {
        this.nextCursor = nextCursor;
    }

    public final List<BlacklistUserModel> getItems() {
        return items;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // super.clone copies the numeric fields, then the ArrayList itself is copied so adding or
        // removing items in the clone leaves this list alone; the BlacklistUserModel objects
        // inside stay shared. The cast relies on items being an ArrayList, which both constructors
        // ensure.
        BlacklistUserListModel newInstance = BlacklistUserListModel.class.cast(
                super.clone()
        );
        newInstance.items = (List) ((ArrayList<BlacklistUserModel>) this.items).clone();
        return newInstance;
    }

    public final boolean hasNextPage() {
        // A nextCursor of 0 means there is no further page; a nextCursor of 37 gives true.
        return 0 != this.nextCursor;
    }

    // ----------------------------------------------------------------------------------------
    // Json parse json
    // ----------------------------------------------------------------------------------------
    @Override
    public final void parse(JsonParser jp) throws IOException {
        // Expects jp on the object's START_OBJECT; unknown scalar fields are ignored, and nested
        // objects and other arrays are skipped whole.
        String fieldName;

        // read field name, advance to its value; nested values that are not handled get skipped
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            fieldName = jp.getCurrentName();
            jp.nextToken();
            if (jp.getCurrentToken() == JsonToken.START_OBJECT) {
                jp.skipChildren();
            } else if (jp.getCurrentToken() == JsonToken.START_ARRAY) {
                if (fieldName.equals("items")) {
                    JsonStreamUtils.forEachObjectValue(
                            jp,
                            new BlacklistUserItemParser(this, jp)
                    );
                } else {
                    jp.skipChildren();
                }
            } else {
                if (fieldName.equals("previousCursor")) {
                    this.previousCursor = NumberParser.parseLong(jp.getText());
                } else if (fieldName.equals("nextCursor")) {
                    // A nextCursor in the JSON overwrites any value set earlier through
                    // setNextCursor.
                    this.nextCursor = NumberParser.parseLong(jp.getText());
                } else if (fieldName.equals("totalCount")) {
                    this.totalCount = NumberParser.parseLong(jp.getText());
                }
            }
        }
    }
}
