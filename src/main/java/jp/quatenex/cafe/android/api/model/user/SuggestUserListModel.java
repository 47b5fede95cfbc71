/*
 * Holds one page of suggested users together with a total count and previous and next cursors,
 * filled either from a Jackson stream by parse or from a Parcel. parse walks the object's fields,
 * hands the "items" array to SuggestUserItemParser and reads the three numbers through
 * NumberParser. The Parcel constructor and writeToParcel share one fixed field order.
 */
package jp.quatenex.cafe.android.api.model.user;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;
import jp.quatenex.cafe.android.api.http.JacksonPayload;
import jp.quatenex.cafe.android.api.http.JsonStreamUtils;
import jp.quatenex.cafe.android.api.model.AbstractBaseModel;
import jp.quatenex.cafe.android.util.NumberParser;

public class SuggestUserListModel extends AbstractBaseModel implements Parcelable, JacksonPayload {

    public static final Parcelable.Creator<SuggestUserListModel> CREATOR =
            new SuggestUserListModelCreator();

    /**
     * The counts and cursors start at 0 and stay 0 when the JSON leaves the field out.
     */
    private long totalCount = 0;
    private long previousCursor = 0;
    private long nextCursor = 0;
    private List<SuggestUserModel> items = new ArrayList<SuggestUserModel>();

    public SuggestUserListModel() {
    }

    /**
     * Reads totalCount, previousCursor, nextCursor and then the typed item list, in exactly the
     * order writeToParcel writes them; reordering either side misaligns every later value.
     */
    public SuggestUserListModel(Parcel in) {
        totalCount = in.readLong();
        previousCursor = in.readLong();
        nextCursor = in.readLong();
        items = new ArrayList<SuggestUserModel>();
        in.readTypedList(items, SuggestUserModel.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(totalCount);
        dest.writeLong(previousCursor);
        dest.writeLong(nextCursor);
        dest.writeTypedList(items);
    }

    @Override
    public final boolean isEmpty2() {
        // True only when all three numbers are 0 and no item was read, as for a page parsed from
        // an empty object.
        return 0 == totalCount && 0 == previousCursor && 0 == nextCursor && items.size() == 0;
    }

    public final List<SuggestUserModel> getItems() {
        return items;
    }

    @Override
    public final void parse(JsonParser p) throws IOException {
        // p current token : START_OBJECT
        while (p.nextToken() != JsonToken.END_OBJECT) {
            String field = p.getCurrentName();
            p.nextToken();
            // A nested object is skipped whole, so the loop resumes at the next field name of this
            // object.
            if (p.getCurrentToken() == JsonToken.START_OBJECT) {
                p.skipChildren();
                continue;
            }
            // Only the array under "items" is read into this model. Other arrays and any nested
            // object go to p.skipChildren() and leave the fields unchanged.
            if (p.getCurrentToken() == JsonToken.START_ARRAY) {

                if (field.equals("items")) {
                    // Each element of the array is handed to SuggestUserItemParser, built with
                    // this model and the shared parser; the loop then continues after the array.
                    JsonStreamUtils.forEachObjectValue(p, new SuggestUserItemParser(this, p));
                    continue;
                } else {
                    p.skipChildren();
                    continue;
                }
            }

            // Scalar values are read as text and turned into longs; names other than these three
            // are passed over.
            if (field.equals("previousCursor")) {
                previousCursor = NumberParser.parseLong(p.getText());
            } else if (field.equals("nextCursor")) {
                nextCursor = NumberParser.parseLong(p.getText());
            } else if (field.equals("totalCount")) {
                totalCount = NumberParser.parseLong(p.getText());
            }
        }
    }
}
