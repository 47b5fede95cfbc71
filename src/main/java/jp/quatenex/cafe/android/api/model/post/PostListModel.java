/*
 * One page of posts from a cursor-paged list, parsed from a streaming Jackson parser and carried
 * as a Parcelable. parse walks the top-level fields: the "items" array is turned into
 * PostItemModel entries through PostItemParseCallback, and the three numeric cursor fields are
 * read as scalars. hasNextPage and isEmpty2 derive their answers from the cursors and the item
 * count, and markFinished sets a flag that is parceled but never parsed.
 */
package jp.quatenex.cafe.android.api.model.post;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;
import jp.quatenex.cafe.android.api.http.JacksonPayload;
import jp.quatenex.cafe.android.api.http.JsonStreamUtils;
import jp.quatenex.cafe.android.api.model.AbstractBaseModel;
import jp.quatenex.cafe.android.api.model.MarkerModel;
import jp.quatenex.cafe.android.enums.ByteBoolean;
import jp.quatenex.cafe.android.util.NumberParser;

public class PostListModel extends AbstractBaseModel implements Parcelable, Cloneable, JacksonPayload,
        MarkerModel {
    /**
     * Each cursor uses zero to mean "none"; parse reads previousCursor, nextCursor and
     * nextNewItemCursor, while cursor is only restored from a parcel.
     */
    private long previousCursor = 0;

    private long cursor = 0;

    private long nextCursor = 0;

    private long nextNewItemCursor = 0;

    private List<PostItemModel> items = new ArrayList<PostItemModel>();

    /**
     * Set only by markFinished; parse never changes it.
     */
    private boolean finished = false;

    public PostListModel() {
        super();
    }

    /**
     * Reads in the same order writeToParcel writes: four cursors, the typed item list, then the
     * finished byte.
     */
    public PostListModel(Parcel in) {
        previousCursor = in.readLong();
        cursor = in.readLong();
        nextCursor = in.readLong();
        nextNewItemCursor = in.readLong();
        items = new ArrayList<PostItemModel>();
        in.readTypedList(items, PostItemModel.CREATOR);
        finished = ByteBoolean.toBoolean(in.readByte());
    }

    public static final Parcelable.Creator<PostListModel> CREATOR = new PostListCreator();

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(previousCursor);
        dest.writeLong(cursor);
        dest.writeLong(nextCursor);
        dest.writeLong(nextNewItemCursor);
        dest.writeTypedList(items);
        dest.writeByte(ByteBoolean.toByte(finished));
    }

    @Override
    public final boolean isEmpty2() {
        // A fresh list is empty; after parsing a page with one item but all cursors 0,
        // items.size() is 1, so this returns false.
        return 0 == previousCursor && 0 == cursor && 0 == nextCursor && 0 == items.size();
    }

    public final long getNextCursor() {
        return nextCursor;
    }

    public final void setNextCursor(long nextCursor) {
        this.nextCursor = nextCursor;
    }

    public final long getNextNewItemCursor(){
        return nextNewItemCursor;
    }

    public final List<PostItemModel> getItems() {
        return items;
    }

    public final boolean hasNextPage() {
        // A nextCursor of 0 from the server marks the last page.
        return 0 != nextCursor;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        PostListModel clone = (PostListModel) super.clone();
        // Copy the list so the clone does not share it; the items themselves are shared.
        clone.items = (List<PostItemModel>) ((ArrayList<PostItemModel>) items).clone();
        return clone;
    }

    public final boolean isFinished() {
        return finished;
    }

    public final void markFinished() {
        finished = true;
    }

    /**
     * Nested objects are skipped entirely, and arrays other than "items" are skipped too; each
     * "items" element is handed to the callback, which is bound to this list and the same parser.
     */
    @Override
    public final void parse(final JsonParser jp) throws IOException {
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            final String curName = jp.getCurrentName();
            jp.nextToken();
            if (jp.getCurrentToken() == JsonToken.START_OBJECT) {
                jp.skipChildren();
            } else if (jp.getCurrentToken() == JsonToken.START_ARRAY) {
                if (curName.equals("items")) {
                    JsonStreamUtils.forEachObjectValue(jp, new PostItemParseCallback(this, jp));
                } else {
                    jp.skipChildren();
                }
            } else {
                if (curName.equals("previousCursor")) {
                    previousCursor = NumberParser.parseLong(jp.getText());
                } else if (curName.equals("nextCursor")) {
                    nextCursor = NumberParser.parseLong(jp.getText());
                } else if (curName.equals("nextNewItemCursor")){
                    nextNewItemCursor = NumberParser.parseLong(jp.getText());
                }
            }
        }
    }

    /**
     * The parser must be positioned at the page's opening brace before this is called.
     */
    public static PostListModel parseFromReader(final JsonParser jp) throws IOException {
        PostListModel postListModel = new PostListModel();
        postListModel.parse(jp);
        return postListModel;
    }
}
