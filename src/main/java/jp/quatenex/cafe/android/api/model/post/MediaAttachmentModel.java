/*
 * Holds one attachment being composed for a post: an optional caption, a bitmap shown as the
 * thumbnail, a media model, a link model, a uri, an enabled flag, and a local file path with its
 * upload state. It moves between components as a Parcel, written by writeToParcel and read back by
 * the Parcel constructor in the same order. A link counts as present only when the link model is
 * non-null and not empty. The upload task is runtime state and is not parceled.
 */
package jp.quatenex.cafe.android.api.model.post;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Parcel;
import android.os.Parcelable;

import jp.quatenex.cafe.android.api.model.MediaModel;
import jp.quatenex.cafe.android.enums.ByteBoolean;

public class MediaAttachmentModel implements Parcelable {
    private String text = "";

    /**
     * May stay null. writeParcelable and readParcelable carry a null through the Parcel and return
     * it as null.
     */
    private Bitmap bitmap = null;

    private MediaModel media = new MediaModel();

    private LinkModel link = new LinkModel();

    private Uri uri = null;

    private boolean enabled = true;

    /**
     * Not written to the Parcel, so a rebuilt instance has no task attached.
     */
    private transient AsyncTask<Void, Void, Boolean> uploadTask;

    public MediaAttachmentModel() {
    }

    /**
     * The default empty LinkModel keeps this false until a link with a url or source url is set.
     */
    public boolean hasLink() {
        return link != null && !link.isEmpty2();
    }

    /**
     * Same order as writeToParcel: text, bitmap, media, link, uri, enabled, path, local. Each Parcelable is
     * read with its own class's loader.
     */
    public MediaAttachmentModel(Parcel in) {
        text = in.readString();
        bitmap = Bitmap.class.cast(in.readParcelable(Bitmap.class.getClassLoader()));
        media = MediaModel.class.cast(in.readParcelable(MediaModel.class.getClassLoader()));
        link = LinkModel.class.cast(in.readParcelable(LinkModel.class.getClassLoader()));
        uri = Uri.class.cast(in.readParcelable(Uri.class.getClassLoader()));
        // Booleans travel as single bytes converted through ByteBoolean, matching the writeByte
        // calls in writeToParcel.
        enabled = ByteBoolean.toBoolean(in.readByte());
        path = in.readString();
        local = ByteBoolean.toBoolean(in.readByte());
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setMedia(MediaModel media) {
        this.media = media;
    }

    public MediaModel getMedia() {
        return media;
    }

    public LinkModel getLink() {
        return link;
    }

    public void setLink(LinkModel link) {
        this.link = link;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    // Path of the local file this attachment was made from, and whether it still has to be uploaded.
    private String path = "";
    private boolean local = false;

    public String getPath() {
        return path;
    }

    /**
     * Returns the same field as getPath.
     */
    public String getFilePath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isLocal() {
        return local;
    }

    public void setLocal(boolean local) {
        this.local = local;
    }

    public boolean isLink() {
        // Same result as hasLink.
        return hasLink();
    }

    public Bitmap getThumbnail() {
        return bitmap;
    }

    public static final Parcelable.Creator<MediaAttachmentModel> CREATOR = new MediaAttachmentModelCreator();

    public AsyncTask<Void, Void, Boolean> getUploadTask() {
        return uploadTask;
    }

    public void setUploadTask(AsyncTask<Void, Void, Boolean> uploadTask) {
        this.uploadTask = uploadTask;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
        // Each nested Parcelable is written with the caller's flags. The bitmap and uri may be
        // null here.
        dest.writeParcelable(bitmap, flags);
        dest.writeParcelable(media, flags);
        dest.writeParcelable(link, flags);
        dest.writeParcelable(uri, flags);
        dest.writeByte(ByteBoolean.toByte(enabled));
        dest.writeString(path);
        dest.writeByte(ByteBoolean.toByte(local));
    }
}
