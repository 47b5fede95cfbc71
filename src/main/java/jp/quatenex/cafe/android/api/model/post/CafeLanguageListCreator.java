/*
 * Rebuilds CafeLanguageListModel objects from a Parcel by calling that model's Parcel constructor,
 * and allocates typed arrays of it for the Parcelable framework.
 */
package jp.quatenex.cafe.android.api.model.post;

import android.os.Parcel;
import android.os.Parcelable;

final class CafeLanguageListCreator implements Parcelable.Creator<CafeLanguageListModel>
{
    @Override
    public final CafeLanguageListModel createFromParcel(Parcel in)
    {
        return new CafeLanguageListModel(in);
    }

    @Override
    public final CafeLanguageListModel[] newArray(int size)
    {
        return new CafeLanguageListModel[size];
    }
}
