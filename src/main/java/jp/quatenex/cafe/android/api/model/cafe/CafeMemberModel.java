/*
 * Pairs one CafeItemModel with a SearchListModel and carries both through a Parcel.
 */
package jp.quatenex.cafe.android.api.model.cafe;

import android.os.Parcel;
import android.os.Parcelable;

import jp.quatenex.cafe.android.api.model.user.SearchListModel;

public class CafeMemberModel implements Parcelable, Cloneable {
    public static final Creator<CafeMemberModel> CREATOR = new CafeMemberModelCreator();

    private CafeItemModel item;
    private SearchListModel searchList;

    public CafeMemberModel() {
        this.item = new CafeItemModel();
        this.searchList = new SearchListModel();
    }

    public CafeMemberModel(Parcel in) {
        // readValue expects the type tag that writeValue wrote, so the read order here must mirror
        // writeToParcel. The class loaders let the nested classes be found.
        item = (CafeItemModel) in.readValue(CafeItemModel.class.getClassLoader());
        searchList = (SearchListModel) in.readValue(SearchListModel.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(item);
        dest.writeValue(searchList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Shallow copy: the clone shares the same item and searchList objects.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return (CafeMemberModel) super.clone();
    }
}
