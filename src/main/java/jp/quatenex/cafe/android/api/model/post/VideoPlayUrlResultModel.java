package jp.quatenex.cafe.android.api.model.post;

import android.os.Parcel;
import android.text.TextUtils;

import java.io.IOException;

import jp.quatenex.cafe.android.api.http.JacksonPayload;
import jp.quatenex.cafe.android.api.model.AbstractBaseModel;

import a.a.a.g;
import a.a.a.k;

/**
 * Result of a video play URL request: the video id, the URL and an expiry in seconds.
 */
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

    /**
     * Nothing is written, so no state survives a Parcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }


    /* (non-Javadoc)
     * @see jp.quatenex.cafe.android.api.model.post.VideoPlayUrlResultModel#isEmpty2()
     */
    @Override
    public final boolean isEmpty2() {
        // Empty when videoId is null or "", even if videoUrl is set.
        return TextUtils.isEmpty(videoId);
    }

    @Override
    public final void parse(g jp) throws IOException {
        while (jp.a() != k.END_OBJECT) {
            String fieldName = jp.d();
            jp.a();

            // Fields are matched by name only; other names are ignored.
            if (fieldName.equals("expireSecond")) {
                expireSecond = jp.g();
            } else if (fieldName.equals("videoId")) {
                videoId = jp.f();
            } else if (fieldName.equals("videoUrl")) {
                videoUrl = jp.f();
            }
        }
    }
}
