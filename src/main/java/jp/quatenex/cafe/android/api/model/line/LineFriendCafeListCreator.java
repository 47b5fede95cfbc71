/*
 * Parcelable creator that rebuilds a LineFriendCafeListModel through its Parcel constructor and
 * allocates typed arrays of that model.
 */
package jp.quatenex.cafe.android.api.model.line;

import android.os.Parcel;

final class LineFriendCafeListCreator
    implements android.os.Parcelable.Creator
{

    @Override
    public final Object createFromParcel(Parcel parcel)
    {
        return new LineFriendCafeListModel(parcel);
    }

    @Override
    public final Object[] newArray(int i)
    {
        return new LineFriendCafeListModel[i];
    }
}
