/*
 * Represents one category with its name, id, display order, emoji code, status and two numeric
 * times. It is filled from a streamed JSON object by parse, from an org.json JSONObject by
 * fromJson, or from a Parcel. Only scalar JSON fields are read, and nested objects and arrays are
 * skipped. The extra field is set only when reading a Parcel; neither parse nor fromJson touches
 * it.
 */
package jp.quatenex.cafe.android.api.model.cafe;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;

import jp.quatenex.cafe.android.api.http.JacksonPayload;
import jp.quatenex.cafe.android.api.model.AbstractBaseModel;
import jp.quatenex.cafe.android.util.CafeTextUtils;
import jp.quatenex.cafe.android.util.NumberParser;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

import org.json.JSONObject;

public class CategoryItemModel extends AbstractBaseModel implements Parcelable, JacksonPayload {
    public static final Creator<CategoryItemModel> CREATOR = new CategoryItemModelCreator();

    private String name;
    private long id;
    private int showOrder;
    private int emojiCode;
    private String status;
    private long created;
    private long modified;
    private int extra;

    /**
     * Name and status start as empty strings and every number as zero; a field keeps these values
     * when the JSON lacks it.
     */
    public CategoryItemModel() {
        name = "";
        status = "";
    }

    /**
     * Reads in writeToParcel's order, where extra sits between id and showOrder. Moving a field on
     * one side only shifts every later value.
     */
    public CategoryItemModel(Parcel in) {
        name = in.readString();
        id = in.readLong();
        extra = in.readInt();
        showOrder = in.readInt();
        emojiCode = in.readInt();
        status = in.readString();
        created = in.readLong();
        modified = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeLong(id);
        dest.writeInt(extra);
        dest.writeInt(showOrder);
        dest.writeInt(emojiCode);
        dest.writeString(status);
        dest.writeLong(created);
        dest.writeLong(modified);
    }

    /**
     * A category counts as empty whenever id is zero, whatever its name or other fields hold.
     */
    @Override
    public final boolean isEmpty2() {
        return 0 == id;
    }

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final long getId() {
        return id;
    }

    public final void setId(long id) {
        this.id = id;
    }

    public final int getShowOrder() {
        return showOrder;
    }

    /**
     * Expects the parser on this object's START_OBJECT and consumes tokens through its matching
     * END_OBJECT, which lets CategoryCafeListModel continue with its own fields afterwards.
     * Numbers come through getText, so both JSON numbers and numeric strings reach NumberParser.
     */
    @Override
    public final void parse(JsonParser jp) throws IOException {
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            final String fieldName = jp.getCurrentName();
            jp.nextToken(); // move to value, or START_OBJECT/START_ARRAY

            if (jp.getCurrentToken() == JsonToken.START_OBJECT) {
                jp.skipChildren(); // skip recursively
            } else if (jp.getCurrentToken() == JsonToken.START_ARRAY) {
                jp.skipChildren(); // skip recursively
            } else {
                if (fieldName.equals("name")) {
                    name = jp.getText();
                } else if (fieldName.equals("id")) {
                    id = NumberParser.parseLong(jp.getText());
                } else if (fieldName.equals("showOrder")) {
                    showOrder = NumberParser.parseInt(jp.getText());
                } else if (fieldName.equals("emojiCode")) {
                    emojiCode = NumberParser.parseInt(jp.getText());
                } else if (fieldName.equals("status")) {
                    status = jp.getText();
                } else if (fieldName.equals("created")) {
                    created = NumberParser.parseLong(jp.getText());
                } else if (fieldName.equals("modified")) {
                    modified = NumberParser.parseLong(jp.getText());
                }
            }
        }
    }

    public static CategoryItemModel fromParser(JsonParser jp) throws IOException {
        CategoryItemModel obj = new CategoryItemModel();
        obj.parse(jp);
        return obj;
    }

    /**
     * A null JSONObject yields the default model. Missing string keys come back from optString as
     * empty strings and missing int keys from optInt as zero. created and modified are parsed only
     * when their text is non-empty according to CafeTextUtils.isEmpty; otherwise they stay zero.
     */
    public static CategoryItemModel fromJson(JSONObject json) {
        final CategoryItemModel model = new CategoryItemModel();
        if (null != json) {
            model.name = json.optString("name");
            // id is read as a string and then parsed, so it accepts either a JSON number or a
            // numeric string.
            model.id = NumberParser.parseLong(json.optString("id"));
            model.showOrder = json.optInt("showOrder");
            model.emojiCode = json.optInt("emojiCode");
            model.status = json.optString("status");

            String str = json.optString("created");
            if (!CafeTextUtils.isEmpty(str)) {
                model.created = NumberParser.parseLong(str);
            }
            str = json.optString("modified");
            if (!CafeTextUtils.isEmpty(str)) {
                model.modified = NumberParser.parseLong(str);
            }
        }
        return model;
    }
}
