package jp.quatenex.cafe.android.api.model.post;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds ReplyItemModel through its Parcel constructor, and creates typed arrays.
 */
final class ReplyItemCreator implements Parcelable.Creator<ReplyItemModel>
{
    @Override
    public final ReplyItemModel createFromParcel(Parcel in)
    {
        return new ReplyItemModel(in);
    }

    @Override
    public final ReplyItemModel[] newArray(int size)
    {
        return new ReplyItemModel[size];
    }
}
