/*
 * Extends a cafe entry with a nested CafeListModel; CafeListModel uses it to present its related
 * cafes as one entry in its item list.
 */
package jp.quatenex.cafe.android.api.model.cafe;

import android.os.Parcel;
import android.os.Parcelable;

public class CafeRelatedItemModel extends CafeItemModel implements Parcelable {
    public static final Creator<CafeRelatedItemModel> CREATOR = new CafeRelatedItemModelCreator();

    private CafeListModel list;

    public CafeRelatedItemModel() {
        this.list = new CafeListModel();
    }

    /**
     * Reads exactly what writeToParcel writes, which is the cafe fields and then the nested list.
     */
    public CafeRelatedItemModel(Parcel in) {
        super(in);
        list = (CafeListModel) in.readValue(CafeListModel.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeValue records the type, so readValue rebuilds the nested list through that list's
        // own parcel logic.
        dest.writeValue(list);
    }


    public final void setList(CafeListModel list) {
        this.list = list;
    }

    public final CafeListModel getList() {
        return list;
    }
}
