/*
 * Holds a post being written: text, a position, location, media, attach type, title, links and
 * tags. It can travel as a Parcelable through PostWritingCacheCreator or be stored through Java
 * serialization. The Parcel constructor and writeToParcel must agree on field order. The transient
 * dirty flag is set to true by both constructors and again by markDirty.
 */
package jp.quatenex.cafe.android.api.model.post;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import jp.quatenex.cafe.android.activity.post.AttachType;
import jp.quatenex.cafe.android.api.model.MediaModel;

public class PostWritingCacheModel implements Parcelable, Serializable {
    private String text;
    private int position;
    private LocationModel location;
    private List<MediaModel> media;
    private AttachType postType;
    private String title;
    private List<LinkModel> links;
    private List<String> tags;

    /**
     * Transient, and Java deserialization does not run this class's constructors, so a
     * deserialized copy holds false here until markDirty is called.
     */
    private transient boolean dirty;

    public static final Parcelable.Creator<PostWritingCacheModel> CREATOR = new PostWritingCacheCreator();

    /**
     * Starts with empty media, link and tag lists so callers can add to them at once. Text, title,
     * location and postType stay null.
     */
    public PostWritingCacheModel() {
        media = new ArrayList<MediaModel>();
        links = new ArrayList<LinkModel>();
        tags = new ArrayList<String>();
        dirty = true;
    }

    /**
     * Reads text, position, location, the media array, the postType ordinal, title, the links
     * array and then tags, which is the order writeToParcel writes them. The checked-free lists
     * are created first so the loops below can append.
     */
    public PostWritingCacheModel(Parcel in) {
        media = new ArrayList<MediaModel>();
        links = new ArrayList<LinkModel>();
        tags = new ArrayList<String>();
        dirty = true;

        text = in.readString();
        position = in.readInt();
        location = in.readParcelable(getClass().getClassLoader());
        Parcelable[] ps = in.readParcelableArray(getClass().getClassLoader());
        // A null or empty array leaves media as the empty list created above.
        if (ps != null && ps.length > 0) {
            for (Parcelable p : ps) {
                media.add((MediaModel)p);
            }
        }
        // The attach type travels as its enum ordinal, so ordinal 2 comes back as
        // AttachType.values()[2]. Reordering the AttachType constants changes what existing
        // parcels decode to.
        postType = AttachType.values()[in.readInt()];
        title = in.readString();
        ps = in.readParcelableArray(getClass().getClassLoader());
        if (ps != null && ps.length > 0) {
            for (Parcelable p : ps) {
                links.add((LinkModel)p);
            }
        }
        // readStringList fills the existing tags list in place.
        in.readStringList(tags);
    }
    public final String getText() {
        return text;
    }

    public final void setText(String text) {
        this.text = text;
    }

    public final int getPosition() {
        return position;
    }

    public final void setPosition(int position) {
        this.position = position;
    }

    public final LocationModel getLocation() {
        return location;
    }

    public final void setLocation(LocationModel location) {
        this.location = location;
    }

    public final List<MediaModel> getMedia() {
        return media;
    }

    public final void setMedia(List<MediaModel> media) {
        this.media = media;
    }

    public final AttachType getPostType() {
        return postType;
    }

    public final void setPostType(AttachType postType) {
        this.postType = postType;
    }

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final List<LinkModel> getLinks() {
        return links;
    }

    public final void setLinks(List<LinkModel> links) {
        this.links = links;
    }

    public final List<String> getTags() {
        return tags;
    }

    public final void setTags(List<String> tags) {
        this.tags = tags;
    }

    public final boolean isDirty() {
        return dirty;
    }

    public final void markDirty() {
        dirty = true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
        dest.writeInt(position);
        dest.writeParcelable(location, flags);
        // A null media list is replaced with an empty one before conversion, so the model itself
        // is changed as a side effect of writing.
        if (media == null) {
            media = new ArrayList<MediaModel>();
        }
        dest.writeParcelableArray(media.toArray(new MediaModel[media.size()]), flags);
        // Requires postType to be set. A null value makes ordinal() throw NullPointerException.
        dest.writeInt(postType.ordinal());
        dest.writeString(title);
        // A null or empty list is swapped for a fresh empty list, so an empty array is written in
        // either case.
        if (links == null || links.isEmpty()) {
            links = new ArrayList<LinkModel>();
        }
        dest.writeParcelableArray(links.toArray(new LinkModel[links.size()]), flags);
        // Tags are handled the same way as links: null or empty becomes a new empty list before
        // writeStringList.
        if (tags == null || tags.isEmpty()) {
            tags = new ArrayList<String>();
        }
        dest.writeStringList(tags);
    }

}
