/*
 * Groups a note item with the items before and after it so a screen can step between notes. parse
 * reads only the three nested objects named item, nextItem and prevItem; every other value is
 * skipped. The parcel form writes the three items in order without any superclass state, and the
 * Parcel constructor reads them back in that order. Emptiness depends only on the current item.
 */
package jp.quatenex.cafe.android.api.model.user;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;

import jp.quatenex.cafe.android.api.http.JacksonPayload;
import jp.quatenex.cafe.android.api.model.AbstractBaseModel;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public class NavigableNoteItemtModel extends AbstractBaseModel implements Parcelable, JacksonPayload {

    private NoteItemModel item = new NoteItemModel();
    private NoteItemModel nextItem = new NoteItemModel();
    private NoteItemModel prevItem = new NoteItemModel();

    public NavigableNoteItemtModel() {
    }

    /**
     * Calls no superclass Parcel constructor, matching writeToParcel, which writes no superclass
     * state.
     */
    public NavigableNoteItemtModel(Parcel source) {
        item  = NoteItemModel.class.cast(source.readValue(NoteItemModel.class.getClassLoader()));
        nextItem  = NoteItemModel.class.cast(source.readValue(NoteItemModel.class.getClassLoader()));
        prevItem  = NoteItemModel.class.cast(source.readValue(NoteItemModel.class.getClassLoader()));
    }

	@Override
	public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(item);
        dest.writeValue(nextItem);
        dest.writeValue(prevItem);
	}

	@Override
	public final boolean isEmpty2() {
		// A model with next or previous items but an empty current item still counts as empty.
		return item.isEmpty2();
	}

	public final NoteItemModel getItem() {
		return item;
	}

	public final NoteItemModel getNextItem() {
		return nextItem;
	}

	public final NoteItemModel getPrevItem() {
		return prevItem;
	}

	@Override
    public final void parse(JsonParser jp) throws IOException {
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jp.getCurrentName();

            jp.nextToken();

            if (jp.getCurrentToken() == JsonToken.START_OBJECT) {
                if (fieldName.equals("item")) {
                    // A JSON null for any of the three names is not START_OBJECT, so the default
                    // empty NoteItemModel stays.
                    item = NoteItemModel.fromJson(jp);

                } else if (fieldName.equals("nextItem")) {
                	nextItem = NoteItemModel.fromJson(jp);

                } else if (fieldName.equals("prevItem")) {
                    prevItem = NoteItemModel.fromJson(jp);

                } else {
                    jp.skipChildren();
                }

            } else if (jp.getCurrentToken() == JsonToken.START_ARRAY) {
                jp.skipChildren();

            } else {
                // Jackson's skipChildren does nothing for scalar tokens, so scalars such as ids
                // are ignored.
                jp.skipChildren();
            }

        }

    }
	

    public static final Parcelable.Creator<NavigableNoteItemtModel> CREATOR = new NavigableNoteItemModelCreator();


}
