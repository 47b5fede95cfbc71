/*
 * Holds, for each media kind, the MIME filter, camera action, title, description, content URI and
 * request code that the capture intents read. IMAGE and VIDEO point at the external MediaStore
 * collection for their own kind. Their request codes differ, so the two kinds can be told apart in
 * a result.
 */
package jp.quatenex.cafe.android.activity.post;

import android.net.Uri;
import android.provider.MediaStore;

public enum CaptureType {
    /**
     * Placeholder kind. Its contentUri is null and its requestCode is 0, which matches neither
     * real kind.
     */
    UNDEFINED(
            "",
            "",
            "",
            "",
            null,
            0
    ),
    IMAGE(
            "image/*",
            MediaStore.ACTION_IMAGE_CAPTURE,
            "description",
            "title",
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            0x401
    ),
    VIDEO(
            "video/*",
            MediaStore.ACTION_VIDEO_CAPTURE,
            "description",
            "title",
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
            0x403
    );

    private final String mimeType;
    private final String captureAction;
    private final String description;
    private final String title;
    private final Uri contentUri;
    private final int requestCode;

    CaptureType(String mimeType, String captureAction, String description, String title, Uri contentUri, int requestCode) {
        this.mimeType = mimeType;
        this.captureAction = captureAction;
        this.description = description;
        this.title = title;
        this.contentUri = contentUri;
        this.requestCode = requestCode;
    }

    public final String getMimeType() {
        return mimeType;
    }

    public final String getCaptureAction() {
        return captureAction;
    }

    public final String getDescription() {
        return description;
    }

    public final int getRequestCode() {
        return requestCode;
    }

    public final Uri getContentUri() {
        return contentUri;
    }

    public final String getTitle() {
        return title;
    }
}
