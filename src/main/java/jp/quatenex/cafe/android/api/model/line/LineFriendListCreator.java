/*
 * Parcelable creator that rebuilds a LineFriendListModel through its Parcel constructor and
 * allocates typed arrays of that model.
 */
package jp.quatenex.cafe.android.api.model.line;

import android.os.Parcel;

final class LineFriendListCreator
    implements android.os.Parcelable.Creator
{

    @Override
    public final Object createFromParcel(Parcel parcel)
    {
        return new LineFriendListModel(parcel);
    }

    @Override
    public final Object[] newArray(int i)
    {
        return new LineFriendListModel[i];
    }
}
