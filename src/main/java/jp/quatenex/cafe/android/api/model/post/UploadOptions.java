package jp.quatenex.cafe.android.api.model.post;

import java.io.File;

/**
 * All limits start at zero; maxFileSize and maxDuration change only through the setDefault
 * methods.
 */
public final class UploadOptions {
    private File file;
    private long maxDuration;
    private long maxFileSize;
    private int quality;
    private int thumbnailHeight;
    private int thumbnailWidth;
    private long timestamp;

    public UploadOptions() {
        this.timestamp = 0;
        this.thumbnailWidth = 0;
        this.thumbnailHeight = 0;
        this.quality = 0;
        this.maxFileSize = 0;
        this.maxDuration = 0;
    }

    /**
     * Set by WritePostActivity.buildThumbnailModel: a video goes up unchanged (no resize, no
     * compression); a picture's decode is capped at maxPixels. The output directory is where its
     * working files go: the file that ContentUriTask and VideoUriResolver copy into (getFile).
     */
    private boolean resize = true;
    private boolean compression = true;
    private int maxPixels;

    public final void disableResize() {
        this.resize = false;
    }

    public final boolean isResize() {
        return this.resize;
    }

    public final void disableCompression() {
        this.compression = false;
    }

    public final boolean isCompression() {
        return this.compression;
    }

    public final void setOutputDirectory(File dir) {
        this.file = dir;
    }

    public final void setMaxPixels(int maxPixels) {
        this.maxPixels = maxPixels;
    }

    public final int getMaxPixels() {
        return this.maxPixels;
    }

    public final void setThumbnailWidth(int i) {
        this.thumbnailWidth = i;
    }

    public final int getThumbnailWidth() {
        return this.thumbnailWidth;
    }

    public final void setThumbnailHeight(int i) {
        this.thumbnailHeight = i;
    }

    public final int getThumbnailHeight() {
        return this.thumbnailHeight;
    }

    // 100 MB
    public final void setDefaultMaxFileSize() {
        // 100 × 1024 × 1024 = 104857600 bytes.
        this.maxFileSize = 104857600;
    }

    public final long getMaxFileSize() {
        return this.maxFileSize;
    }

    // 181 seconds, in milliseconds
    public final void setDefaultMaxDuration() {
        this.maxDuration = 181000L;
    }

    public final long getMaxDuration() {
        return this.maxDuration;
    }

    public final void setQuality(int i) {
        this.quality = i;
    }

    public final int getQuality() {
        return this.quality;
    }

    /**
     * Null until setFile or setOutputDirectory is called.
     */
    public final File getFile() {
        return this.file;
    }

    public final void setFile(File file) {
        this.file = file;
    }
}
