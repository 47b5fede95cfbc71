/*
 * Rebuilds PostListModel objects from a Parcel through that model's Parcel constructor, and
 * allocates typed arrays of it for the Parcelable framework.
 */
package jp.quatenex.cafe.android.api.model.post;

import android.os.Parcel;
import android.os.Parcelable;

final class PostListCreator implements Parcelable.Creator<PostListModel>
{
    @Override
    public final PostListModel createFromParcel(Parcel in)
    {
        return new PostListModel(in);
    }

    @Override
    public final PostListModel[] newArray(int size)
    {
        return new PostListModel[size];
    }
}
