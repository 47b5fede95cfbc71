/*
 * Holds a list of CategoryCafeListModel entries, one per category, read from the items array of a
 * streamed JSON object or from a Parcel. Each items element goes to a callback constructed with
 * this model and the parser, and a scalar timestamp sets the inherited timestamp. Only the list is
 * parceled, so the timestamp does not survive a Parcel round trip.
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

public class CategoryListWithCafesModel extends AbstractBaseModel implements Parcelable, JacksonPayload {
    public static final Creator<CategoryListWithCafesModel> CREATOR = new CategoryListWithCafesCreator();

    private List<CategoryCafeListModel> items;

    public CategoryListWithCafesModel() {
        this.items = new ArrayList<CategoryCafeListModel>();
    }

    /**
     * Pairs with writeTypedList in writeToParcel; each entry is rebuilt through
     * CategoryCafeListModel.CREATOR.
     */
    public CategoryListWithCafesModel(Parcel in) {
        items = new ArrayList<CategoryCafeListModel>();
        in.readTypedList(items, CategoryCafeListModel.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(items);
    }

    @Override
    public final boolean isEmpty2() {
        return items.size() == 0;
    }

    /**
     * A model holding at least one category is valid.
     */
    public final boolean isValid() {
        return !isEmpty2();
    }

    public final List<CategoryCafeListModel> getItems() {
        return items;
    }

    /**
     * Expects the parser on this object's START_OBJECT and reads through its matching END_OBJECT.
     * Nested objects and arrays other than items are skipped, and scalar names other than
     * timestamp are ignored.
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
                    JsonStreamUtils.forEachObjectValue(jp, new CategoryCafeListCallback(this, jp));
                } else {
                    jp.skipChildren(); // skip recursively
                }
            } else {
                if (fieldName.equals("timestamp")) {
                    setTimestamp(NumberParser.parseLong(jp.getText()));
                }
            }
        }
    }
}
