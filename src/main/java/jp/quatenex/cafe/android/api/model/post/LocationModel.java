/*
 * Represents a place with coordinates, a name, an address, an objectSrl string and a distance. It
 * extends a status-holding base model whose state is parceled before these fields. Coordinates may
 * sit at top level or inside a nested point object, and both parse and fromJson accept either
 * shape. Two locations are equal when latitude and longitude match exactly, and hashCode is built
 * from the same two values so the pair can serve as a set or map key. A location with both
 * coordinates at zero counts as empty.
 */
package jp.quatenex.cafe.android.api.model.post;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;

import jp.quatenex.cafe.android.api.http.JacksonPayload;
import jp.quatenex.cafe.android.api.model.AbstractStatusHolderModel;

import org.json.JSONException;
import org.json.JSONObject;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public class LocationModel extends AbstractStatusHolderModel implements Parcelable, JacksonPayload {
    private long id = 0L;

    private double latitude = 0f;

    private double longitude = 0f;

    private String name = "";

    private String address = "";

    private String objectSrl = "";

    private double distance = 0f;

    public LocationModel() {
    }

    /**
     * super(in) must run first because the base class's fields come before these in the Parcel,
     * matching the super call in writeToParcel.
     */
    public LocationModel(Parcel in) {
        super(in);
        id = in.readLong();
        latitude = in.readDouble();
        longitude = in.readDouble();
        name = in.readString();
        address = in.readString();
        objectSrl = in.readString();
        distance = in.readDouble();
    }

    public static final Parcelable.Creator<LocationModel> CREATOR = new LocationModelCreator();

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(id);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeString(name);
        dest.writeString(address);
        dest.writeString(objectSrl);
        dest.writeDouble(distance);
    }

    @Override
    public boolean isEmpty2() {
        // The float zero widens to the double 0.0, so only exact zeros on both axes count as
        // empty. A point at latitude 0 and longitude 10 is not empty.
        return 0f == latitude && 0f == longitude;
    }

    public void setId(long id) {
        this.id = id;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    @Override
    public void parse(JsonParser jp) throws IOException {
        // Fields apply in stream order. When both top-level coordinates and a point object are
        // present, whichever comes later wins.
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            String key = jp.getCurrentName();
            jp.nextToken();

            if (jp.getCurrentToken() == JsonToken.START_OBJECT) {
                // The point object is read field by field here instead of being skipped. Its loop
                // ends on the point's own END_OBJECT, which leaves the outer loop ready for the
                // next field name.
                if (key.equals("point")) {
                    while (jp.nextToken() != JsonToken.END_OBJECT) {
                        String pointKey = jp.getCurrentName();
                        jp.nextToken();
                        if (pointKey.equals("latitude")) {
                            latitude = jp.getDoubleValue();
                        } else if (pointKey.equals("longitude")) {
                            longitude = jp.getDoubleValue();
                        }
                    }
                } else {
                    jp.skipChildren();
                }
            } else {
                // Scalar values are matched by key, and unknown keys are left without action.
                if (key.equals("name")) {
                    name = jp.getText();
                } else if (key.equals("address")) {
                    address = jp.getText();
                } else if (key.equals("distance")) {
                    distance = jp.getDoubleValue();
                } else if (key.equals("latitude")) {
                    latitude = jp.getDoubleValue();
                } else if (key.equals("longitude")) {
                    longitude = jp.getDoubleValue();
                } else if (key.equals("objectSrl")) {
                    objectSrl = jp.getText();
                }
            }
        }
    }

    public static LocationModel parseFrom(JsonParser jp) throws IOException {
        LocationModel m = new LocationModel();
        m.parse(jp);
        return m;
    }

    public static LocationModel fromJson(JSONObject json) throws JSONException {
        LocationModel m = new LocationModel();
        m.address = json.optString("address");
        m.name = json.optString("name");
        m.distance = json.optDouble("distance");
        m.latitude = json.optDouble("latitude", 0);
        m.longitude = json.optDouble("longitude", 0);
        m.objectSrl = json.optString("objectSrl");
        // Here "point" always overrides the top-level coordinates because it is applied last. Its
        // values are converted with optDouble, and a missing one counts as 0.
        if (json.has("point")) {
            JSONObject p = json.getJSONObject("point");
            m.latitude = p.optDouble("latitude", 0);
            m.longitude = p.optDouble("longitude", 0);
        }
        return m;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof LocationModel) {
            LocationModel l = (LocationModel) o;
            return latitude == l.latitude && longitude == l.longitude;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Adding 0.0 turns -0.0 into 0.0. Values that == treats as equal then share the same bits,
        // so -0.0 and 0.0 hash alike, matching equals.
        long lat = Double.doubleToLongBits(latitude + 0.0);
        long lng = Double.doubleToLongBits(longitude + 0.0);
        // Each long is folded to an int by XOR of its high and low 32 bits. The latitude part is
        // multiplied by 31 before the longitude part is added.
        return 31 * (int) (lat ^ (lat >>> 32)) + (int) (lng ^ (lng >>> 32));
    }
}
