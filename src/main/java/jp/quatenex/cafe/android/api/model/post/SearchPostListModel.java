package jp.quatenex.cafe.android.api.model.post;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jp.quatenex.cafe.android.api.http.JacksonPayload;
import jp.quatenex.cafe.android.api.http.JsonStreamUtils;
import jp.quatenex.cafe.android.api.model.AbstractBaseModel;
import jp.quatenex.cafe.android.api.model.MarkerModel;
import jp.quatenex.cafe.android.enums.ByteBoolean;
import jp.quatenex.cafe.android.util.NumberParser;

import a.a.a.g;
import a.a.a.k;

/**
 * Page of search results. It has regular and new-item cursors in both directions, plus a
 * hasNewItems flag.
 */
public class SearchPostListModel extends AbstractBaseModel implements Parcelable, Cloneable, JacksonPayload, MarkerModel {

    private long previousCursor;
    private long previousNewItemCursor;
    private long nextCursor;
    private long nextNewItemCursor;
    private List<SearchPostItemModel> items;
    private boolean hasNewItems;

    public SearchPostListModel() {
        super();
        this.previousCursor = 0;
        this.previousNewItemCursor = 0;
        this.nextCursor = 0;
        this.nextNewItemCursor = 0;
        this.items = new ArrayList<SearchPostItemModel>();
        this.hasNewItems = false;
}

    public static final Parcelable.Creator<SearchPostListModel> CREATOR = new SearchPostListModelCreator();

    /**
     * Read order must mirror writeToParcel. hasNewItems travels as a single byte through
     * ByteBoolean.
     */
    public SearchPostListModel(Parcel in) {
        super();
        previousCursor = in.readLong();
        previousNewItemCursor = in.readLong();
        nextCursor = in.readLong();
        nextNewItemCursor = in.readLong();
        this.items = new ArrayList<SearchPostItemModel>();
        in.readTypedList(items, SearchPostItemModel.CREATOR);
        hasNewItems = ByteBoolean.toBoolean(in.readByte());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(previousCursor);
        dest.writeLong(previousNewItemCursor);
        dest.writeLong(nextCursor);
        dest.writeLong(nextNewItemCursor);
        dest.writeTypedList(items);
        dest.writeByte(ByteBoolean.toByte(hasNewItems));
    }

    /* (non-Javadoc)
     * @see jp.quatenex.cafe.android.api.model.post.SearchPostListModel#isEmpty2()
     */
    @Override
    public final boolean isEmpty2() {
        // nextNewItemCursor and hasNewItems are not checked. A page with only those set counts as
        // empty.
        return 0 == previousCursor && 0 == previousNewItemCursor
            && 0 == nextCursor
            && items.size() == 0;
    }

    /* (non-Javadoc)
     * @see jp.quatenex.cafe.android.api.model.post.SearchPostListModel#getNextCursor()
     */
    public final long getNextCursor() {
        return nextCursor;
    }

    public final void setNextCursor(long nextCursor) {
        this.nextCursor = nextCursor;
    }

    /* (non-Javadoc)
     * @see jp.quatenex.cafe.android.api.model.post.SearchPostListModel#getItems()
     */
    public final List<SearchPostItemModel> getItems() {
        return items;
    }

    /**
     * 다음 커서가 있는지 체크한다.
     *
     * @return 다음 커서의 존재 여부
     */

    public final boolean hasNextCursor() {
        // Zero means there is no further page.
        return 0 != nextCursor;
    }
    @Override
    public final void parse(g jp) throws IOException {
        // Only items and three of the cursors are taken from the stream. Object-valued fields and
        // other arrays are passed to jp.b().
        while (jp.a() != k.END_OBJECT) {
            String fieldName = jp.d();
            jp.a();

            if (jp.c() == k.START_OBJECT) {
                jp.b();
            } else if (jp.c() == k.START_ARRAY) {
                if (fieldName.equals("items")) {
                    // Items are appended to the existing list.
                    JsonStreamUtils.forEachObjectValue(jp, new SearchPostListItemAdder(this, jp));
                } else {
                    jp.b();
                }
            } else {
                if (fieldName.equals("previousCursor")) {
                    previousCursor = NumberParser.parseLong(jp.f());
                } else if (fieldName.equals("nextCursor")) {
                    nextCursor = NumberParser.parseLong(jp.f());
                } else if (fieldName.equals("nextNewItemCursor")) {
                    nextNewItemCursor = NumberParser.parseLong(jp.f());
                }
            }

        }
    }

    public static SearchPostListModel read(g jp) throws IOException {
        SearchPostListModel result = new SearchPostListModel();
        result.parse(jp);
        return result;
    }
}
