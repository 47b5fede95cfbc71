/*
 * Describes one cafe entry: its ids, creation time, a visibility flag, user count, six image URLs
 * in big and small sizes at 320, 480 and 640, and a language match flag. It is filled from a
 * streamed JSON object by parse or from a Parcel. The two image getters choose between the 480 and
 * 640 URLs. Numeric fields go through NumberParser on the token text, while the language flag is
 * read as a JSON boolean.
 */
package jp.quatenex.cafe.android.api.model.cafe;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;

import jp.quatenex.cafe.android.api.http.JacksonPayload;
import jp.quatenex.cafe.android.util.CafeTextUtils;
import jp.quatenex.cafe.android.util.NumberParser;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public class RepresentCafeModel implements Parcelable, JacksonPayload {
    public static final Creator<RepresentCafeModel> CREATOR = new RepresentCafeModelCreator();

    private long cafeId;
    private int categoryId;
    private long created;
    private int id;
    private String showYn;
    private int userCount;
    private String big320Url;
    private String big480Url;
    private String big640Url;
    private String small320Url;
    private String small480Url;
    private String small640Url;
    private boolean matchLanguage;

    /**
     * showYn starts as Y and the URLs as empty strings, so a field missing from the JSON keeps
     * these values.
     */
    public RepresentCafeModel() {
        cafeId = 0;
        categoryId = 0;
        created = 0;
        id = 0;
        showYn = "Y";
        userCount = 0;
        big320Url = "";
        big480Url = "";
        big640Url = "";
        small320Url = "";
        small480Url = "";
        small640Url = "";
        matchLanguage = false;
    }

    /**
     * Reads exactly the order writeToParcel writes, thirteen values from cafeId to matchLanguage.
     */
    public RepresentCafeModel(Parcel in) {
        cafeId = in.readLong();
        categoryId = in.readInt();
        created = in.readLong();
        id = in.readInt();
        showYn = in.readString();
        userCount = in.readInt();
        big320Url = in.readString();
        big480Url = in.readString();
        big640Url = in.readString();
        small320Url = in.readString();
        small480Url = in.readString();
        small640Url = in.readString();
        // matchLanguage travels as the string true or false. Boolean.valueOf returns true only for
        // text equal to true ignoring case, so the written value reads back unchanged.
        matchLanguage = Boolean.valueOf(in.readString());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(cafeId);
        dest.writeInt(categoryId);
        dest.writeLong(created);
        dest.writeInt(id);
        dest.writeString(showYn);
        dest.writeInt(userCount);
        dest.writeString(big320Url);
        dest.writeString(big480Url);
        dest.writeString(big640Url);
        dest.writeString(small320Url);
        dest.writeString(small480Url);
        dest.writeString(small640Url);
        dest.writeString(String.valueOf(matchLanguage));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public final long getCafeId() {
        return cafeId;
    }

    public final int getUserCount() {
        return userCount;
    }

    /**
     * Prefers the 480 URL and falls back to the 640 one when the 480 URL is blank according to
     * CafeTextUtils.isBlank. For example, an empty big480 with a set big640 returns the 640 URL;
     * if both are blank, the blank 640 value is returned.
     */
    public final String getBigImageUrl() {
        return !CafeTextUtils.isBlank(big480Url) ? big480Url : big640Url;
    }

    /**
     * Same rule as getBigImageUrl, applied to the small URLs: the 480 URL when not blank,
     * otherwise the 640 one.
     */
    public final String getSmallImageUrl() {
        return !CafeTextUtils.isBlank(small480Url) ? small480Url : small640Url;
    }

    public final boolean isMatchLanguage() {
        return matchLanguage;
    }

    /**
     * Expects the parser on this object's START_OBJECT and reads through its matching END_OBJECT.
     * Nested objects and arrays are skipped. The JSON keys big320 through small640 map to the
     * fields with a Url suffix.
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
                if (fieldName.equals("cafeId")) {
                    cafeId = NumberParser.parseLong(jp.getText());
                } else if (fieldName.equals("categoryId")) {
                    categoryId = NumberParser.parseInt(jp.getText());
                } else if (fieldName.equals("created")) {
                    created = NumberParser.parseLong(jp.getText());
                } else if (fieldName.equals("id")) {
                    id = NumberParser.parseInt(jp.getText());
                } else if (fieldName.equals("showYn")) {
                    showYn = jp.getText();
                } else if (fieldName.equals("userCount")) {
                    userCount = NumberParser.parseInt(jp.getText());
                } else if (fieldName.equals("big320")) {
                    big320Url = jp.getText();
                } else if (fieldName.equals("big480")) {
                    big480Url = jp.getText();
                } else if (fieldName.equals("big640")) {
                    big640Url = jp.getText();
                } else if (fieldName.equals("small320")) {
                    small320Url = jp.getText();
                } else if (fieldName.equals("small480")) {
                    small480Url = jp.getText();
                } else if (fieldName.equals("small640")) {
                    small640Url = jp.getText();
                } else if (fieldName.equals("matchLanguage")) {
                    // Unlike the other fields, this reads the token as a boolean rather than as
                    // text, so it expects a JSON true or false value.
                    matchLanguage = jp.getBooleanValue();
                }
            }
        }
    }

    /**
     * Creates a default model and fills it from the parser; the parse precondition applies.
     */
    public static RepresentCafeModel fromParser(JsonParser jp) throws IOException {
        RepresentCafeModel obj = new RepresentCafeModel();
        obj.parse(jp);
        return obj;
    }
}
