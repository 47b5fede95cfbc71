/*
 * Rebuilds NoteItemModel instances from a Parcel through the model's Parcel constructor, and makes
 * NoteItemModel arrays of the requested size.
 */
package jp.quatenex.cafe.android.api.model.user;

import android.os.Parcel;
import android.os.Parcelable;

final class NoteItemModelCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel source) {
        return new NoteItemModel(source);
    }

    @Override
    public final Object[] newArray(int size) {
        return new NoteItemModel[size];
    }
}
