/*
 * Describes one category together with paging cursors and a total count, built from a streamed
 * JSON object or a Parcel. parse reads the nested category object through
 * CategoryItemModel.fromParser and takes the cursors and count from scalar fields. Every array,
 * including cafes, is skipped, so no cafe entries are kept.
 */
package jp.quatenex.cafe.android.api.model.cafe;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;

import jp.quatenex.cafe.android.api.http.JacksonPayload;
import jp.quatenex.cafe.android.util.NumberParser;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public class CategoryCafeListModel implements Parcelable, JacksonPayload {
    public static final Creator<CategoryCafeListModel> CREATOR = new CategoryCafeListModelCreator();

    private CategoryItemModel category;

    private long nextCursor;
    private long previousCursor;
    private int totalCount;

    /**
     * Starts with an empty category and zero cursors and count; fields absent from the JSON keep
     * these values.
     */
    public CategoryCafeListModel() {
        this.category = new CategoryItemModel();
        this.nextCursor = 0;
        this.previousCursor = 0;
        this.totalCount = 0;
    }

    public CategoryCafeListModel(Parcel in) {
        // Order must match writeToParcel: category, nextCursor, previousCursor, totalCount.
        // readValue pairs with the type-tagged writeValue used for the category.
        category = (CategoryItemModel) in.readValue(CategoryItemModel.class.getClassLoader());
        nextCursor = in.readLong();
        previousCursor = in.readLong();
        totalCount = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(category);
        dest.writeLong(nextCursor);
        dest.writeLong(previousCursor);
        dest.writeInt(totalCount);
    }

    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * Expects the parser on this object's START_OBJECT and stops at its matching END_OBJECT.
     * Scalar names other than the three below are ignored.
     */
    @Override
    public final void parse(JsonParser jp) throws IOException {
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            final String fieldName = jp.getCurrentName();
            jp.nextToken(); // move to value, or START_OBJECT/START_ARRAY

            if (jp.getCurrentToken() == JsonToken.START_OBJECT) {
                if (fieldName.equals("category")) {
                    // fromParser consumes the nested object up to its own END_OBJECT, which leaves
                    // this loop ready for the next field.
                    category = CategoryItemModel.fromParser(jp);
                } else {
                    jp.skipChildren(); // skip recursively
                }
            } else if (jp.getCurrentToken() == JsonToken.START_ARRAY) {
                if (fieldName.equals("cafes")) {
                    jp.skipChildren(); // skip recursively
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
                }
            }
        }
    }

    /**
     * Creates a default model and fills it from the parser; the parse precondition applies.
     */
    public static CategoryCafeListModel fromParser(JsonParser jp) throws IOException {
        CategoryCafeListModel obj = new CategoryCafeListModel();
        obj.parse(jp);
        return obj;
    }
}
