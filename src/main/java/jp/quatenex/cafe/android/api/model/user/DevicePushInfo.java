/*
 * Holds a device's push registration values set through setters and turns three of them into a
 * JSON object: toJson writes deviceToken, pushAppType and deviceType, while pushSubtype is only
 * kept and read back through its own getter.
 */
package jp.quatenex.cafe.android.api.model.user;

import org.json.JSONException;
import org.json.JSONObject;

import jp.quatenex.cafe.android.util.CafeTextUtils;

public final class DevicePushInfo {
    private String deviceToken = "";
    private String pushAppType = "";
    private String deviceType = "";
    private String pushSubtype = "";

    @Override
    public String toString() {
        return CafeTextUtils.reflectToString(this);
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setPushAppType(String pushAppType) {
        this.pushAppType = pushAppType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * Each call builds a new object with all three keys, empty strings by default; a field set to
     * null is dropped because JSONObject.put removes the key for null.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("deviceToken", deviceToken);
        json.put("pushAppType", pushAppType);
        json.put("deviceType", deviceType);
        return json;
    }

    /**
     * pushSubtype getter<br />
     * @return pushSubtype<br />
     */
    public String getPushSubtype() {
        return pushSubtype;
    }

    /**
     * pushSubtype setter<br />
     * @param pushSubtype push subtype<br />
     */
    public void setPushSubtype(String pushSubtype) {
        this.pushSubtype = pushSubtype;
    }
}
