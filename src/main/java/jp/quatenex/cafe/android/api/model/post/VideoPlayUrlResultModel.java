/*
 * Holds an expiry in seconds, a video id and a video URL, filled by streaming parse. isEmpty2
 * looks only at videoId. writeToParcel writes nothing, so a parcelled copy carries none of these
 * fields.
 */
package jp.quatenex.cafe.android.api.model.post;

import android.os.Parcel;
import android.text.TextUtils;

import java.io.IOException;

import jp.quatenex.cafe.android.api.http.JacksonPayload;
import jp.quatenex.cafe.android.api.model.AbstractBaseModel;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public class VideoPlayUrlResultModel extends AbstractBaseModel implements JacksonPayload {

    private int expireSecond;
    private String videoId;
    private String videoUrl;

    public VideoPlayUrlResultModel() {
        super();
        this.expireSecond = 0;
        this.videoId = "";
        this.videoUrl = "";
    }

    public final String getVideoUrl() {
        return videoUrl;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }


    /* (non-Javadoc)
     * @see jp.quatenex.cafe.android.api.model.post.VideoPlayUrlResultModel#isEmpty2()
     */
    @Override
    public final boolean isEmpty2() {
        // TextUtils.isEmpty is true for null or "". A response without videoId therefore stays at
        // "" and counts as empty even when videoUrl is set.
        return TextUtils.isEmpty(videoId);
    }

    @Override
    public final void parse(JsonParser jp) throws IOException {
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jp.getCurrentName();
            jp.nextToken();

            if (fieldName.equals("expireSecond")) {
                // getIntValue needs a numeric token; a quoted number here makes Jackson throw
                // JsonParseException.
                expireSecond = jp.getIntValue();
            } else if (fieldName.equals("videoId")) {
                videoId = jp.getText();
            } else if (fieldName.equals("videoUrl")) {
                videoUrl = jp.getText();
            } else {
                // skipChildren skips a whole object or array and does nothing on a scalar, so the
                // loop stays aligned on field names whatever the value type.
                jp.skipChildren();
            }
        }
    }
}
