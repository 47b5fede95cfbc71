/*
 * Mutable holder for one media set's id, item count, name and thumbnail url, with a getter and
 * setter for each and no checks. Unset fields stay at 0 or null.
 */
package jp.quatenex.gallery.android.media;

/**
 * One folder's line in the gallery's cache file: id, item count, name and cover thumbnail url.
 */
public class MediaSetCacheModel {
    private long mediaId;
    /**
     * A stored number that does not follow any MediaSet; it changes only through setItemCount.
     */
    private int itemCount;
    private String mediaName;
    private String thumnailUrl;

    public long getMediaId() {
        return mediaId;
    }

    public void setMediaId(long mediaId) {
        this.mediaId = mediaId;
    }

    public int getItemCount() {
        return itemCount;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public String getMediaName() {
        return mediaName;
    }

    public void setMediaName(String mediaName) {
        this.mediaName = mediaName;
    }

    public String getThumnailUrl() {
        return thumnailUrl;
    }

    public void setThumnailUrl(String thumnailUrl) {
        this.thumnailUrl = thumnailUrl;
    }
}
