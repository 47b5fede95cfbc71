/*
 * Holds the list of categories parsed from a streamed JSON object, handing each element of the
 * items array to a callback constructed with this model. A scalar timestamp field sets the
 * inherited timestamp. writeToParcel stores only items, so the timestamp is not carried through a
 * Parcel.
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

public class CategoryListModel extends AbstractBaseModel implements Parcelable, JacksonPayload {
    public static final Creator<CategoryListModel> CREATOR = new CategoryListModelCreator();

    private List<CategoryItemModel> items;

    public CategoryListModel() {
        this.items = new ArrayList<CategoryItemModel>();
    }

    public CategoryListModel(Parcel in) {
        items = new ArrayList<CategoryItemModel>();
        in.readTypedList(items, CategoryItemModel.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(items);
    }

    /**
     * Empty means no categories; the timestamp is not considered.
     */
    @Override
    public final boolean isEmpty2() {
        return items.size() == 0;
    }

    public final List<CategoryItemModel> getItems() {
        return items;
    }

    /**
     * Expects the parser on this object's START_OBJECT and reads through its matching END_OBJECT.
     * Nested objects and other arrays are skipped, and scalar names other than timestamp are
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
                    JsonStreamUtils.forEachObjectValue(jp, new CategoryListItemCallback(this, jp));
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
