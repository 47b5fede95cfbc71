/*
 * Holds one page of invitations, with previous, current and next cursor values, a more-pages flag
 * and the list of InvitationItemModel entries. parse reads the cursors and the "items" array,
 * sending each array element to an InvitationItemParser built with this model and the same
 * JsonParser. The inline CREATOR and writeToParcel keep the same field order. clone copies the
 * list container but not the invitations in it.
 */
package jp.quatenex.cafe.android.api.model.user;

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

public class InvitationListModel extends AbstractBaseModel implements Parcelable, Cloneable, JacksonPayload, MarkerModel {
    private long previousCursor = 0;
    private long currentCursor = 0;
    private long nextCursor = 0;
    /**
     * Never null. The CREATOR fills this same list from the parcel, and clone relies on it being
     * an ArrayList.
     */
    private List<InvitationItemModel> items = new ArrayList<InvitationItemModel>();

    private boolean hasMore = false;

    /**
     * Reads fields in exactly the order writeToParcel writes them: the three cursors, the list,
     * then the flag. Moving one field in either place without the other shifts every later value.
     */
    public static final Parcelable.Creator<InvitationListModel> CREATOR = new Parcelable.Creator<InvitationListModel>() {
        @Override
        public InvitationListModel createFromParcel(Parcel in) {
            final InvitationListModel model = new InvitationListModel();
            model.previousCursor = in.readLong();
            model.currentCursor = in.readLong();
            model.nextCursor = in.readLong();
            in.readTypedList(model.items, new InvitationItemModelCreatorAlt());
            // A byte counts as true only when it equals ByteBoolean.toByte(true). Any other byte,
            // including one left by a mismatched write, reads as false.
            model.hasMore = in.readByte() == ByteBoolean.toByte(true);
            return model;
        }

        @Override
        public InvitationListModel[] newArray(int size) {
            return new InvitationListModel[size];
        }
    };

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeLong(previousCursor);
        out.writeLong(currentCursor);
        out.writeLong(nextCursor);
        out.writeTypedList(items);
        out.writeByte(ByteBoolean.toByte(hasMore));
    }

    @Override
    public final boolean isEmpty2() {
        // An entry in the list, or any non-zero cursor, makes the page non-empty. hasMore plays no
        // part.
        return 0 == previousCursor && 0 == currentCursor && 0 == nextCursor && items.size() == 0;
    }

    public final List<InvitationItemModel> getItems() {
        return items;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        final InvitationListModel clone = (InvitationListModel)super.clone();
        // ArrayList.clone copies the list container but not the elements, so both pages share the
        // same InvitationItemModel objects. Adding an item to one list does not change the other.
        clone.items = (List<InvitationItemModel>)((ArrayList<InvitationItemModel>)this.items).clone();
        return clone;
    }

    @Override
    public final void parse(JsonParser jp) throws IOException {
        final JsonToken end = JsonToken.END_OBJECT;
        // The parser must sit on the page's START_OBJECT. currentCursor and hasMore are never set
        // here, so a parsed page keeps 0 and false for them.
        while (jp.nextToken() != end) {
            final String key = jp.getCurrentName();
            jp.nextToken();
            final JsonToken token = jp.getCurrentToken();
            if (token == JsonToken.START_OBJECT) {
                jp.skipChildren();
                continue;
            }
            if (token == JsonToken.START_ARRAY) {
                if (key.equals("items")) {
                    // Each element of "items" is handed to InvitationItemParser together with this
                    // page and the same parser. The parser object is given both so that it can
                    // read the element and attach the result here.
                    JsonStreamUtils.forEachObjectValue(jp, new InvitationItemParser(this, jp));
                } else {
                    jp.skipChildren();
                }
            } else if (key.equals("previousCursor")) {
                final String value = jp.getText();
                this.previousCursor = NumberParser.parseLong(value);
            } else if (key.equals("nextCursor")) {
                final String value = jp.getText();
                this.nextCursor = NumberParser.parseLong(value);
            }
        }
    }
}
