/*
 * Holds one page of approval entries, with paging cursors and counters, filled either from a
 * streamed JSON object by parse or from a Parcel. parse walks the object's fields once and reads
 * the numeric fields from scalar tokens. It hands each element of the "items" array to an
 * ApprovalUserItemParser built with this model. writeToParcel and the Parcel constructor must keep
 * the same field order, with the typed item list placed between the cursors and the last two
 * counters.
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

public class ApprovalUserListModel extends AbstractBaseModel implements Parcelable, JacksonPayload {

    public static final Parcelable.Creator<ApprovalUserListModel> CREATOR = new ApprovalUserListCreator();

    private long totalCount;
    private long previousCursor;
    private long nextCursor;
    private List<ApprovalUserModel> items;
    private long nextNewItemCursor;
    private long totalUnreadCount;

    public ApprovalUserListModel() {
        this.totalCount = 0;
        this.previousCursor = 0;
        this.nextCursor = 0;
        this.items = new ArrayList<ApprovalUserModel>();
        this.nextNewItemCursor = 0;
        this.totalUnreadCount = 0;
    }

    public ApprovalUserListModel(Parcel p) {
        // Calling this() first gives items a fresh ArrayList, which readTypedList fills in place;
        // the reads then follow writeToParcel's order exactly, so a field added to one method must
        // be added to the other at the same position.
        this();
        this.totalCount = p.readLong();
        this.previousCursor = p.readLong();
        this.nextCursor = p.readLong();
        p.readTypedList(this.items, ApprovalUserModel.CREATOR);
        this.nextNewItemCursor = p.readLong();
        this.totalUnreadCount = p.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.totalCount);
        dest.writeLong(this.previousCursor);
        dest.writeLong(this.nextCursor);
        dest.writeTypedList(this.items);
        dest.writeLong(this.nextNewItemCursor);
        dest.writeLong(this.totalUnreadCount);
    }

    public final long getTotalCount() {
        return totalCount;
    }

    public final long getNextCursor() {
        return nextCursor;
    }

    public final List<ApprovalUserModel> getItems() {
        return items;
    }

    // ----------------------------------------------------------------------------------------
    // Json parse json
    // ----------------------------------------------------------------------------------------
    @Override
    public final void parse(JsonParser jp) throws IOException {
        // Expects jp on this object's START_OBJECT: each pass reads a field name, steps onto its
        // value and dispatches on the value's token type, and the loop ends at the matching
        // END_OBJECT because nested values are consumed whole. Fields absent from the JSON keep
        // the constructor's zero defaults.
        String fieldName;

        // read field name, advance to its value; nested values that are not handled get skipped
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            fieldName = jp.getCurrentName();
            jp.nextToken();
            if (jp.getCurrentToken() == JsonToken.START_OBJECT) {
                // skipChildren moves past the whole nested object, so the next nextToken lands on
                // the following field name.
                jp.skipChildren();
            } else if (jp.getCurrentToken() == JsonToken.START_ARRAY) {
                if (fieldName.equals("items")) {
                    // JsonStreamUtils.forEachObjectValue drives the array, passing each element to
                    // an ApprovalUserItemParser that gets this model and the same parser; the loop
                    // relies on jp being past the array afterwards.
                    JsonStreamUtils.forEachObjectValue(
                            jp,
                            new ApprovalUserItemParser(this, jp)
                    );
                } else {
                    jp.skipChildren();
                }
            } else {
                if (fieldName.equals("previousCursor")) {
                    // getText gives the token's text for JSON numbers and strings alike, so
                    // "nextCursor": 42 and "nextCursor": "42" both reach NumberParser as "42".
                    this.previousCursor = NumberParser.parseLong(jp.getText());
                } else if (fieldName.equals("nextCursor")) {
                    this.nextCursor = NumberParser.parseLong(jp.getText());
                } else if (fieldName.equals("totalCount")) {
                    this.totalCount = NumberParser.parseLong(jp.getText());
                } else if (fieldName.equals("nextNewItemCursor")) {
                    this.nextNewItemCursor = NumberParser.parseLong(jp.getText());
                } else if (fieldName.equals("totalUnreadCount")) {
                    this.totalUnreadCount = NumberParser.parseLong(jp.getText());
                } else {
                    // On a scalar token skipChildren does nothing, so unknown scalar fields are
                    // simply passed over.
                    jp.skipChildren();
                }
            }
        }

    }

    @Override
    public final boolean isEmpty2() {
        // Only the item list counts here: a page with totalCount 10 but no items still reports
        // empty.
        return this.items == null || this.items.isEmpty();
    }
}
