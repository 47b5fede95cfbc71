/*
 * Holds one page of cafe list results, filled either from a streamed JSON object by parse or from
 * a Parcel, with paging cursors, popularity indexes and three lists of CafeItemModel. Both entry
 * points end in insertExtraItems, which puts synthetic entries wrapping the joined and related
 * cafe lists at the front of items. writeToParcel strips those entries out again, so a parcel
 * round trip does not repeat them. Elements of the array fields go to callback objects constructed
 * with this model, while scalar fields are assigned directly.
 */
package jp.quatenex.cafe.android.api.model.cafe;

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

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public class CafeListModel extends AbstractBaseModel implements Parcelable, Cloneable, JacksonPayload, MarkerModel {
    public static final Creator<CafeListModel> CREATOR = new CafeListModelCreator();

    /**
     * Zero means no cursor. previousCursor, reserved and nextCursor all take part in isEmpty2, and
     * reserved is set only by the constructors, never from JSON.
     */
    private long previousCursor;

    private long reserved;

    private long nextCursor;

    /**
     * Holds the parsed cafes. After insertExtraItems it also holds up to two synthetic entries at
     * the front: a CafeHeaderItemModel for joined cafes and a CafeRelatedItemModel for related
     * cafes.
     */
    private List<CafeItemModel> items;

    private boolean enabled;
    private int totalCount;
    private String highlightTags;
    private long nextPopularIndex;
    private long prevPopularIndex;
    private List<CafeItemModel> joinedCafes;
    private List<CafeItemModel> relatedCafes;

    public CafeListModel() {
        previousCursor = 0L;
        reserved = 0L;
        nextCursor = 0L;
        items = new ArrayList<CafeItemModel>();
        enabled = false;
        totalCount = 0;
        highlightTags = "";
        nextPopularIndex = 0L;
        prevPopularIndex = 0L;
        joinedCafes = new ArrayList<CafeItemModel>();
        relatedCafes = new ArrayList<CafeItemModel>();
    }

    /**
     * Reads fields in the same order writeToParcel writes them, so changing either side alone
     * misaligns every later read. The parceled item list holds only plain items, so
     * insertExtraItems runs again here to rebuild the front entries from joinedCafes and
     * relatedCafes.
     */
    public CafeListModel(Parcel in) {
        previousCursor = in.readLong();
        reserved = in.readLong();
        nextCursor = in.readLong();
        items = new ArrayList<CafeItemModel>();
        in.readTypedList(items, CafeItemModel.CREATOR);
        enabled = ByteBoolean.toBoolean(in.readByte());
        totalCount = in.readInt();
        highlightTags = in.readString();
        nextPopularIndex = in.readLong();
        prevPopularIndex = in.readLong();
        joinedCafes = new ArrayList<CafeItemModel>();
        in.readTypedList(joinedCafes, CafeItemModel.CREATOR);
        relatedCafes = new ArrayList<CafeItemModel>();
        in.readTypedList(relatedCafes, CafeItemModel.CREATOR);
        insertExtraItems();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(previousCursor);
        dest.writeLong(reserved);
        dest.writeLong(nextCursor);
        // Filters out the entries added by insertExtraItems, because they are rebuilt on read and
        // writing them would duplicate them. For example, items [header, related, A, B] is written
        // as [A, B].
        List<CafeItemModel> baseItems = new ArrayList<CafeItemModel>();
        for (CafeItemModel item : items) {
            if (!(item instanceof CafeRelatedItemModel) && !(item instanceof CafeHeaderItemModel)) {
                baseItems.add(item);
            }
        }
        dest.writeTypedList(baseItems);
        dest.writeByte(ByteBoolean.toByte(enabled));
        dest.writeInt(totalCount);
        dest.writeString(highlightTags);
        dest.writeLong(nextPopularIndex);
        dest.writeLong(prevPopularIndex);
        dest.writeTypedList(joinedCafes);
        dest.writeTypedList(relatedCafes);
    }

    /**
     * True only when previousCursor, reserved, nextCursor and totalCount are all zero and items is
     * empty. enabled, highlightTags and the popular indexes are not checked, though a non-empty
     * joined or related list already makes items non-empty through insertExtraItems.
     */
    @Override
    public final boolean isEmpty2() {
        return 0 == previousCursor && 0 == reserved && 0 == nextCursor && items.size() == 0 && totalCount == 0;
    }

    public final long getNextCursor() {
        return nextCursor;
    }

    public final void setNextCursor(long nextCursor) {
        this.nextCursor = nextCursor;
    }

    public final List<CafeItemModel> getItems() {
        return items;
    }

    public final List<CafeItemModel> getJoinedCafes() {
        return joinedCafes;
    }

    public final List<CafeItemModel> getRelatedCafes() {
        return relatedCafes;
    }

    public final void clearRelatedCafes() {
        relatedCafes = null;
    }

    /**
     * The copy gets its own ArrayList for items, so adding or removing entries does not affect the
     * original. The elements themselves and the joinedCafes and relatedCafes lists stay shared.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        CafeListModel model = (CafeListModel) super.clone();
        model.items = (List<CafeItemModel>) ((ArrayList<CafeItemModel>) items).clone();
        return model;
    }

    /**
     * A next page exists when nextCursor is non-zero, so a JSON nextCursor of 0, or one absent
     * from a freshly constructed model, reads as the last page.
     */
    public final boolean hasNextCursor() {
        return 0 != nextCursor;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final void setNextPopularIndex(long nextPopularIndex) {
        this.nextPopularIndex = nextPopularIndex;
    }

    public final long getNextPopularIndex() {
        return nextPopularIndex;
    }

    public final void setPrevPopularIndex(long prevPopularIndex) {
        this.prevPopularIndex = prevPopularIndex;
    }

    public final long getPrevPopularIndex() {
        return prevPopularIndex;
    }

    /**
     * Expects the parser on this object's START_OBJECT and consumes tokens through its matching
     * END_OBJECT. Nested objects and unknown arrays are skipped whole, scalar names not listed
     * below are ignored, and reserved and enabled are never read from JSON.
     */
    @Override
    public final void parse(JsonParser jp) throws IOException {
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            final String fieldName = jp.getCurrentName();
            jp.nextToken(); // move to value, or START_OBJECT/START_ARRAY

            if (jp.getCurrentToken() == JsonToken.START_OBJECT) {
                jp.skipChildren(); // skip recursively
            } else if (jp.getCurrentToken() == JsonToken.START_ARRAY) {
                if (fieldName.equals("items")) {
                    // Each element of these four arrays goes to a callback constructed with this
                    // model and the same parser.
                    JsonStreamUtils.forEachObjectValue(jp, new CafeListItemCallback(this, jp));
                } else if (fieldName.equals("favoriteCafes")) {
                    JsonStreamUtils.forEachObjectValue(jp, new CafeListEntryCallback(this, jp));
                } else if (fieldName.equals("relatedCafes")) {
                    JsonStreamUtils.forEachObjectValue(jp, new CafeListRelatedCafeCallback(this, jp));
                } else if (fieldName.equals("joinedCafes")) {
                    JsonStreamUtils.forEachObjectValue(jp, new CafeListJoinedCafeCallback(this, jp));
                } else {
                    jp.skipChildren(); // skip recursively
                }
            } else {
                if (fieldName.equals("previousCursor")) {
                    previousCursor = NumberParser.parseLong(jp.getText());
                } else if (fieldName.equals("nextCursor")) {
                    nextCursor = NumberParser.parseLong(jp.getText());
                } else if (fieldName.equals("highlightTags")) {
                    highlightTags = jp.getText();
                } else if (fieldName.equals("nextPopularIndex")) {
                    nextPopularIndex = NumberParser.parseLong(jp.getText());
                } else if (fieldName.equals("prevPopularIndex")) {
                    prevPopularIndex = NumberParser.parseLong(jp.getText());
                } else if (fieldName.equals("totalCount")) {
                    totalCount = NumberParser.parseInt(jp.getText());
                }
            }
        }

        // Runs after the whole object is read, so the joined and related lists are complete
        // wherever those arrays appear in the JSON.
        insertExtraItems();
    }

    /**
     * Order matters: the related entry is inserted at index 0 first and the header second. With
     * both lists non-empty and parsed items [A, B], the result is [header, related, A, B]. Calling
     * this twice on the same model inserts the entries twice.
     */
    private void insertExtraItems() {
        // 관련카페 삽입
        if (relatedCafes.size() > 0) {
            CafeRelatedItemModel item = new CafeRelatedItemModel();
            item.setId(-99999L);
            CafeListModel list = new CafeListModel();
            // The nested model holds the relatedCafes list object itself rather than a copy, so
            // later changes to relatedCafes show through the related entry.
            list.items = relatedCafes;
            item.setList(list);
            items.add(0, item);
        }

        // header item for the joined cafes, placed in front of everything
        if (joinedCafes.size() > 0) {
            CafeHeaderItemModel item = new CafeHeaderItemModel();
            item.setId(-99998L);
            CafeListModel list = new CafeListModel();
            list.items = joinedCafes;
            item.setCafeList(list);
            items.add(0, item);
        }

    }

    /**
     * Builds a fresh model and fills it from the parser; the same parser precondition as parse
     * applies.
     */
    public static CafeListModel fromParser(JsonParser jp) throws IOException {
        CafeListModel obj = new CafeListModel();
        obj.parse(jp);
        return obj;
    }


}
