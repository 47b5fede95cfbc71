/*
 * Capture mode that takes a new photo or video. It uses the capture type's camera action as the
 * intent action, such as MediaStore.ACTION_IMAGE_CAPTURE for IMAGE.
 */
package jp.quatenex.cafe.android.activity.post;

/**
 * 新しく写真・動画を撮るモードの{@link MediaCaptureIntent}
 */
public final class CameraCapture extends MediaCaptureIntent {

    /**
     * @param captureType 撮影対象。
     */
    public CameraCapture(CaptureType captureType) {
        super(captureType);
    }

    @Override
    protected final String getIntentAction() {
        return getCaptureType().getCaptureAction();
    }
}
