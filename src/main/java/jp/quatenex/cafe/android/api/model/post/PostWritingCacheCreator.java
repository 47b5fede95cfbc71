/*
 * Rebuilds PostWritingCacheModel objects from a Parcel by calling the model's Parcel constructor,
 * and allocates typed arrays of it for the Parcelable framework.
 */
package jp.quatenex.cafe.android.api.model.post;

import android.os.Parcel;
import android.os.Parcelable;

final class PostWritingCacheCreator implements Parcelable.Creator<PostWritingCacheModel>
{
    @Override
    public final PostWritingCacheModel createFromParcel(Parcel in)
    {
        return new PostWritingCacheModel(in);
    }

    @Override
    public final PostWritingCacheModel[] newArray(int size)
    {
        return new PostWritingCacheModel[size];
    }
}
