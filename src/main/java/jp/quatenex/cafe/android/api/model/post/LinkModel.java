/*
 * Describes a web link attached to a post: its title, summary, target url, redirect target, domain
 * and image, plus the url it was made from on the client. A model comes from one of four routes.
 * parse or parseFrom reads a streamed Jackson object, fromJson reads an org.json object,
 * fromScrapResult reads a page-scrape response, and fromUrl takes a bare url. getBestUrl picks the
 * address to open, and isEmpty2 tells whether any url is known. The dismissed flag is client state
 * that is not written to a Parcel.
 */
package jp.quatenex.cafe.android.api.model.post;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.IOException;

import jp.quatenex.cafe.android.api.http.JacksonPayload;
import jp.quatenex.cafe.android.api.model.AbstractBaseModel;
import jp.quatenex.cafe.android.util.CafeLog;
import jp.quatenex.cafe.android.util.NumberParser;

import org.json.JSONException;
import org.json.JSONObject;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public class LinkModel extends AbstractBaseModel implements Parcelable, JacksonPayload {

    // server payload
    private long id = 0;

    private String title = "";

    private String summary = "";

    private String url = "";

    private String redirected = "";

    private String domain = "";

    private String image = "";

    // Non-payload
    private String sourceUrl = "";

    /**
     * Reset to false whenever a model is rebuilt from a Parcel, so a dismissal lasts only as long
     * as this instance.
     */
    private transient boolean dismissed = false;

    public LinkModel() {
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public String getUrl() {
        return url;
    }

    public String getRedirected() {
        return redirected;
    }

    public String getDomain() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public boolean isDismissed() {
        return dismissed;
    }

    public void dismiss() {
        this.dismissed = true;
    }

    /**
     * Prefers the redirect target, then the server url, then the client source url. For example,
     * with redirected empty and url set, url is returned. TextUtils.isEmpty treats both null and
     * empty as missing.
     */
    public String getBestUrl() {
        if (!TextUtils.isEmpty(redirected)) {
            return redirected;
        } else if (!TextUtils.isEmpty(url)) {
            return url;
        } else {
            return sourceUrl;
        }
    }

    /**
     * Reads the eight fields in the order writeToParcel writes them. dismissed is not in the
     * Parcel.
     */
    public LinkModel(Parcel in) {
        id = in.readLong();
        title = in.readString();
        summary = in.readString();
        url = in.readString();
        redirected = in.readString();
        domain = in.readString();
        image = in.readString();
        sourceUrl = in.readString();
        dismissed = false;
    }

    public static final Parcelable.Creator<LinkModel> CREATOR = new LinkModelCreator();

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(title);
        dest.writeString(summary);
        dest.writeString(url);
        dest.writeString(redirected);
        dest.writeString(domain);
        dest.writeString(image);
        dest.writeString(sourceUrl);
    }

    /**
     * The result object is fetched before the code is checked, so it must be present even when the
     * scrape failed. On code 0 the parsed url is replaced by source. Any other code is logged with
     * the server message and yields a model that holds only source, as sourceUrl.
     */
    public static LinkModel fromScrapResult(JSONObject jobj, String source) throws JSONException {
        JSONObject result = jobj.getJSONObject("result");
        int errorCode = jobj.getInt("code");
        if (errorCode == 0) {
            LinkModel model = fromJson(result);
            model.url = source;
            return model;

        } else {
            CafeLog.warn("page scrap failed : " + jobj.getString("message") + " (" + errorCode + ")");
            return fromUrl(source);
        }
    }

    /**
     * optString gives an empty string for absent keys, so missing fields stay empty rather than
     * null. sourceUrl is left empty.
     */
    public static LinkModel fromJson(JSONObject json) {
        LinkModel m = new LinkModel();
        m.id = NumberParser.parseLong(json.optString("id"));
        m.image = json.optString("image");
        m.summary = json.optString("summary");
        m.title = json.optString("title");
        m.url = json.optString("url");
        m.redirected = json.optString("redirected");
        m.domain = json.optString("domain");
        return m;
    }

    public static LinkModel parseFrom(JsonParser jp) throws IOException {
        LinkModel model = new LinkModel();
        model.parse(jp);
        return model;
    }

    @Override
    public void parse(JsonParser jp) throws IOException {
        // Consumes tokens up to this object's END_OBJECT. Nested objects and arrays are skipped,
        // since every kept field is a scalar.
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            String key = jp.getCurrentName();
            jp.nextToken();
            if (jp.getCurrentToken() == JsonToken.START_OBJECT) {
                jp.skipChildren();
                continue;
            }

            if (jp.getCurrentToken() == JsonToken.START_ARRAY) {
                jp.skipChildren();
                continue;
            }

            if (key.equals("id")) {
                id = NumberParser.parseLong(jp.getText());
            } else if (key.equals("title")) {
                title = jp.getText();
            } else if (key.equals("summary")) {
                summary = jp.getText();
            } else if (key.equals("url")) {
                url = jp.getText();
            } else if (key.equals("redirected")) {
                redirected = jp.getText();
            } else if (key.equals("domain")) {
                domain = jp.getText();
            } else if (key.equals("image")) {
                image = jp.getText();
            } else {
                jp.skipChildren();
            }
        }
    }

    @Override
    public boolean isEmpty2() {
        // Only sourceUrl and url are checked, so a model with just a redirect target still counts
        // as empty.
        return TextUtils.isEmpty(sourceUrl) && TextUtils.isEmpty(url);
    }

    public static LinkModel fromUrl(String urlString) {
        LinkModel model = new LinkModel();
        model.sourceUrl = urlString;
        return model;
    }
}
