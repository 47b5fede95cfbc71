/*
 * Records which manager types were added to a cafe and which were removed, on top of the status
 * held by AbstractStatusHolderModel. parse reads the "addedManagers" and "removedManagers" string
 * arrays through JsonStreamUtils.forEachStringValue, and passes each array to a parser object
 * built with this model and the same JsonParser. parseFrom wraps a fresh instance around parse. In
 * the parcel form the superclass state comes first and then the two lists in a fixed order, which
 * the Parcel constructor reads back the same way. clone gives the copy lists of its own.
 */
package jp.quatenex.cafe.android.api.model.user;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jp.quatenex.cafe.android.api.http.JacksonPayload;
import jp.quatenex.cafe.android.api.http.JsonStreamUtils;
import jp.quatenex.cafe.android.api.model.AbstractStatusHolderModel;
import jp.quatenex.cafe.android.enums.ManagerType;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public class CafeManagerChangeInfoModel extends AbstractStatusHolderModel implements Parcelable, Cloneable, JacksonPayload {
    /**
     * Both lists start empty and are never null. The Parcel constructor fills these same instances
     * instead of replacing them.
     */
    private List<ManagerType> addedManagers = new ArrayList<ManagerType>();
    private List<ManagerType> removedManagers = new ArrayList<ManagerType>();

    public static final Parcelable.Creator<CafeManagerChangeInfoModel> CREATOR = new CafeManagerChangeInfoModelCreator();

    public CafeManagerChangeInfoModel() {
    }
    
    /**
     * From parcel
     * @param in
     */
    public CafeManagerChangeInfoModel(Parcel in) {
        // The superclass state has to be read before the lists, because writeToParcel writes it
        // first.
        super(in);
        in.readTypedList(this.addedManagers, ManagerType.CREATOR);
        in.readTypedList(this.removedManagers, ManagerType.CREATOR);
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.addedManagers);
        dest.writeTypedList(this.removedManagers);
    }
    
    public final List<ManagerType> getAddedManagers() {
        return addedManagers;
    }
    
    public final List<ManagerType> getRemovedManagers() {
        return removedManagers;
    }
    
    @Override
    public final boolean isEmpty2() {
        // True only when the inherited status is empty and neither list has an entry. One added
        // manager is enough to make the model non-empty.
        return super.isEmpty2() && addedManagers.isEmpty() && removedManagers.isEmpty();
    }
    
    @Override
    public Object clone() throws CloneNotSupportedException {
        // super.clone copies the fields shallowly, so on its own the copy would share both lists
        // with the original.
        final CafeManagerChangeInfoModel copy = (CafeManagerChangeInfoModel) super.clone();
        // With fresh lists, adding to or removing from one copy's lists leaves the other copy
        // unchanged. The ManagerType elements themselves are still shared.
        copy.addedManagers = new ArrayList<ManagerType>(this.addedManagers);
        copy.removedManagers = new ArrayList<ManagerType>(this.removedManagers);
        return copy;
    }
    
    @Override
    public final void parse(JsonParser jp) throws IOException {
        final JsonToken end = JsonToken.END_OBJECT;
        // The parser must sit on this object's START_OBJECT. The loop stops at the first
        // END_OBJECT at this level, because every nested object or array is consumed before the
        // loop goes on.
        while (jp.nextToken() != end) {
            final String key = jp.getCurrentName();
            jp.nextToken();
            final JsonToken token = jp.getCurrentToken();
            // Only the "addedManagers" and "removedManagers" arrays are read. Every object, every
            // other array and every scalar goes to jp.skipChildren() and changes nothing.
            if (token == JsonToken.START_OBJECT) {
                jp.skipChildren();
                continue;
            }
            if (token == JsonToken.START_ARRAY) {
                if (key.equals("addedManagers")) {
                    JsonStreamUtils.forEachStringValue(jp, new CafeManagerAddParser(this, jp));
                } else if (key.equals("removedManagers")) {
                    JsonStreamUtils.forEachStringValue(jp, new CafeManagerRemoveParser(this, jp));
                } else {
                    jp.skipChildren();
                }
            } else {
                jp.skipChildren();
            }
        }
    }
    
    public static CafeManagerChangeInfoModel parseFrom(JsonParser jp) throws IOException {
        final CafeManagerChangeInfoModel changeInfo = new CafeManagerChangeInfoModel();
        changeInfo.parse(jp);
        return changeInfo;
    }

}
