/*
 * Parcelable creator that rebuilds a LineFriendModel through its Parcel constructor and allocates
 * typed arrays of that model.
 */
package jp.quatenex.cafe.android.api.model.line;

import android.os.Parcel;

final class LineFriendCreator
    implements android.os.Parcelable.Creator
{

    @Override
    public final Object createFromParcel(Parcel parcel)
    {
        return new LineFriendModel(parcel);
    }

    @Override
    public final Object[] newArray(int i)
    {
        return new LineFriendModel[i];
    }
}
