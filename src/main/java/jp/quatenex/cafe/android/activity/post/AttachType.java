/*
 * Maps each attachment kind to its button labels and to the capture intents that open the camera
 * or the album. Only IMAGE and VIDEO carry real label resources and capture objects. Each of those
 * constants builds its own CameraCapture and AlbumCapture once, when the enum is loaded, and
 * shares them for the life of the process.
 */
package jp.quatenex.cafe.android.activity.post;

import jp.quatenex.cafe.R;

/**
 * 引数はcameraLabelResId(camera:int),albumLabelResId(album:int),cameraCapture(CameraCapture),
 * albumCapture(AlbumCapture)の順。
 */
public enum AttachType {
    IMAGE(
            R.string.button_photo_from_camera,
            R.string.button_media_from_album,
            new CameraCapture(CaptureType.IMAGE),
            new AlbumCapture(CaptureType.IMAGE)
    ),
    VIDEO(
            R.string.button_video_from_camera,
            R.string.button_media_from_album,
            new CameraCapture(CaptureType.VIDEO),
            new AlbumCapture(CaptureType.VIDEO)
    ),
    /**
     * These three kinds have no capture flow. Their label ids are 0 and getCameraCapture returns
     * null, so callers have to check the kind before using either value.
     */
    SETTING_NOTICE(0, 0, null, null),
    LINK(0, 0, null, null),
    UNDEFINED(0, 0, null, null);

    private final int cameraLabelResId;
    private final int albumLabelResId;
    private final MediaCaptureIntent cameraCapture;
    private final MediaCaptureIntent albumCapture;

    AttachType(int cameraLabelResId, int albumLabelResId, MediaCaptureIntent cameraCapture, MediaCaptureIntent albumCapture) {
        this.cameraLabelResId = cameraLabelResId;
        this.albumLabelResId = albumLabelResId;
        this.cameraCapture = cameraCapture;
        this.albumCapture = albumCapture;
    }

    public final int getCameraLabelResId() {
        return cameraLabelResId;
    }

    public final int getAlbumLabelResId() {
        return albumLabelResId;
    }

    public final MediaCaptureIntent getCameraCapture() {
        return cameraCapture;
    }
}
