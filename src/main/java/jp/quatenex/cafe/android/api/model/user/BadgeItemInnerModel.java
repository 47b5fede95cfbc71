/*
 * Holds one notification-type counter with its total and modification time, read from JSON by
 * parse and carried across a Parcel in the order notificationType, totalCount, modifiedTime.
 * Nested objects and arrays are skipped, so only these three scalar fields are ever filled.
 */
package jp.quatenex.cafe.android.api.model.user;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;

import jp.quatenex.cafe.android.api.http.JacksonPayload;
import jp.quatenex.cafe.android.api.model.AbstractBaseModel;
import jp.quatenex.cafe.android.util.NumberParser;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public class BadgeItemInnerModel extends AbstractBaseModel implements Parcelable, JacksonPayload {

    public static final Parcelable.Creator<BadgeItemInnerModel> CREATOR = new BadgeItemInnerModelCreator();

    private String notificationType;
    private int totalCount;
    private long modifiedTime;

    public BadgeItemInnerModel() {
        this.notificationType = "";
        this.totalCount = 0;
        this.modifiedTime = 0;
    }

    /**
     * No defaults are applied first; every field comes from the parcel, in writeToParcel's order.
     */
    public BadgeItemInnerModel(Parcel p) {
        this.notificationType = p.readString();
        this.totalCount = p.readInt();
        this.modifiedTime = p.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.notificationType);
        dest.writeInt(this.totalCount);
        dest.writeLong(this.modifiedTime);
    }

    @Override
    public final boolean isEmpty2() {
        // True only while all three fields still hold the no-arg constructor's values; a
        // totalCount of 0 with a nonzero modifiedTime is not empty.
        return this.totalCount == 0
                && 0 == this.modifiedTime
                && "".equals(this.notificationType);
    }

    public final String getNotificationType() {
        return notificationType;
    }

    public final int getTotalCount() {
        return totalCount;
    }

    public final long getModifiedTime() {
        return modifiedTime;
    }

    // ----------------------------------------------------------------------------------------
    // Json parse json
    // ----------------------------------------------------------------------------------------
    @Override
    public final void parse(JsonParser jp) throws IOException {
        // Expects jp on the object's START_OBJECT; unknown scalar fields are ignored, and the loop
        // ends on the matching END_OBJECT.
        String fieldName;

        // read field name, advance to its value; nested values get skipped
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            fieldName = jp.getCurrentName();
            jp.nextToken();
            if (jp.getCurrentToken() == JsonToken.START_OBJECT) {
                jp.skipChildren();
            } else if (jp.getCurrentToken() == JsonToken.START_ARRAY) {
                jp.skipChildren();
            } else {
                if (fieldName.equals("notificationType")) {
                    this.notificationType = jp.getText();
                } else if (fieldName.equals("totalCount")) {
                    // totalCount is parsed as an int, unlike the long modifiedTime.
                    this.totalCount = NumberParser.parseInt(jp.getText());
                } else if (fieldName.equals("modifiedTime")) {
                    this.modifiedTime = NumberParser.parseLong(jp.getText());
                }
            }
        }
    }

    /**
     * Fields missing from the JSON keep the no-arg constructor's defaults.
     */
    public static BadgeItemInnerModel fromJson(JsonParser jp) throws IOException {
        BadgeItemInnerModel model = new BadgeItemInnerModel();
        model.parse(jp);
        return model;
    }
}
