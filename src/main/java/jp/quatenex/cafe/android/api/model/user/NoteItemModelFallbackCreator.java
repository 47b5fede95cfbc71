/*
 * A second Parcelable creator for NoteItemModel that reads through the same Parcel constructor and
 * returns NoteItemModel arrays.
 */
package jp.quatenex.cafe.android.api.model.user;

import android.os.Parcel;
import android.os.Parcelable;

final class NoteItemModelFallbackCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel source) {
        return new NoteItemModel(source);
    }

    @Override
    public final Object[] newArray(int size) {
        return new NoteItemModel[size];
    }
}
