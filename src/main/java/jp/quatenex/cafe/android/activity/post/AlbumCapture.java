package jp.quatenex.cafe.android.activity.post;

import android.content.Intent;

/**
 * 端末内データから選択するモードの{@link MediaCaptureIntent}
 */
public final class AlbumCapture extends MediaCaptureIntent {

    /**
     * @param captureType 選択対象。
     */
    public AlbumCapture(CaptureType captureType) {
        super(captureType);
        intent.setType(getCaptureType().getMimeType());
    }

    @Override
    protected final String getIntentAction() {
        return Intent.ACTION_GET_CONTENT;
    }
}
