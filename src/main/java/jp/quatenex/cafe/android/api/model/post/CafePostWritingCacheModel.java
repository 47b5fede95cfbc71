/*
 * Carries the state of a post being written or edited: write mode, target board, post id, a second
 * title and a hidden flag, on top of the parent cache model's fields. fromPostItem seeds a MODIFY
 * cache from an existing post. loadFromStorage restores a cache saved through SerializedCache and
 * marks it dirty, and matchesWritingCache checks that mark. The Parcel holds the parent's fields,
 * then postId, board, write-mode ordinal, title2 and the hidden byte, and the Parcel constructor
 * reads them in that same order.
 */
package jp.quatenex.cafe.android.api.model.post;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;

import jp.quatenex.cafe.android.activity.post.AttachType;
import jp.quatenex.cafe.android.activity.post.PostWriteMode;
import jp.quatenex.cafe.android.api.model.board.BoardModel;
import jp.quatenex.cafe.android.enums.ByteBoolean;
import jp.quatenex.cafe.android.helper.CacheLocation;
import jp.quatenex.cafe.android.helper.SerializedCache;

public class CafePostWritingCacheModel extends PostWritingCacheModel implements Parcelable, Serializable {

    public final PostWriteMode getWriteType() {
        return writeType;
    }

    public final void setWriteType(PostWriteMode writeType) {
        this.writeType = writeType;
    }

    public final BoardModel getBoard() {
        return board;
    }

    public final void setBoard(BoardModel board) {
        this.board = board;
    }

    public final long getPostId() {
        return postId;
    }

    public final void setPostId(long postId) {
        this.postId = postId;
    }

    public final String getTitle2() {
        return title2;
    }

    public final void setTitle2(String title) {
        this.title2 = title;
    }

    public final boolean isHidden() {
        return hidden;
    }

    public final void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    private PostWriteMode writeType;
    private BoardModel board;
    private long postId;
    /**
     * Kept apart from the parent's title: fromPostItem puts the post's title here and sets the
     * parent title to "".
     */
    private String title2;
    private boolean hidden;

    public CafePostWritingCacheModel() {}

    // ============================================================================
    // Parcelable implementation

    public static final Parcelable.Creator<CafePostWritingCacheModel> CREATOR = new CafePostWritingCacheModelCreator();

    /**
     * super(in) must run first so that the parent's fields are read before this class's, matching
     * writeToParcel, where super.writeToParcel runs first.
     */
    public CafePostWritingCacheModel(Parcel in) {
        super(in);
        postId = in.readLong();
        board = (BoardModel) in.readParcelable(getClass().getClassLoader());
        // A null write mode was written as 0, so it comes back as the first PostWriteMode
        // constant, not null.
        writeType = PostWriteMode.values()[in.readInt()];
        title2 = in.readString();
        hidden = ByteBoolean.toBoolean(in.readByte());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(postId);
        dest.writeParcelable(board, flags);
        dest.writeInt(null == writeType ? 0 : writeType.ordinal());
        dest.writeString(title2);
        dest.writeByte(ByteBoolean.toByte(hidden));
    }
    
    /**
     * Media and links are copied only when non-null, and the location only when it is present and
     * not empty. The post's notice flag becomes hidden. The cursor goes to the end of the body, so
     * a 12-character body sets position 12; an empty or null body leaves the position unset.
     */
    public static CafePostWritingCacheModel fromPostItem(PostItemModel post) {
        CafePostWritingCacheModel cache = new CafePostWritingCacheModel();
        cache.writeType = PostWriteMode.MODIFY;
        cache.title2 = post.getTitle();
        cache.postId = post.getPostId();
        cache.board = post.getBoard();
        cache.hidden = post.isNotice();
        if (null != post.getMedias()) {
            cache.setMedia(post.getMedias());
        }
        if (null != post.getLinks()) {
            cache.setLinks(post.getLinks());
        }
        if (null != post.getLocation() && !post.getLocation().isEmpty2()) {
            cache.setLocation(post.getLocation());
        }
        
        String body = post.getText();
        cache.setText(body);
        if (!TextUtils.isEmpty(body)) {
            cache.setPosition(body.length());
        }
        
        cache.setPostType(AttachType.UNDEFINED);
        cache.setTitle("");

        return cache;
    }

    /**
     * Returns null when the object stored under the key is missing or of another class. The dirty
     * mark is what matchesWritingCache later looks for.
     */
    public static CafePostWritingCacheModel loadFromStorage(CacheLocation location, String key) {
        Serializable o = SerializedCache.load(location, key);
        if (o instanceof CafePostWritingCacheModel) {
            CafePostWritingCacheModel writingCache = (CafePostWritingCacheModel) o;
            writingCache.markDirty();
            return writingCache;
        }
        
        return null;
    }

    /**
     * True only for a dirty cache model. Any other object, null included, gives false.
     */
    public static boolean matchesWritingCache(Object readObject) {
        if (readObject instanceof CafePostWritingCacheModel) {
            CafePostWritingCacheModel cache = (CafePostWritingCacheModel) readObject;
            if (cache.isDirty()) {
                return true;
            }
        }
        
        return false;
    }
}
