/*
 * Rebuilds NoteConfigurationModel instances from a Parcel through the model's Parcel constructor,
 * and makes NoteConfigurationModel arrays of the requested size.
 */
package jp.quatenex.cafe.android.api.model.user;

import android.os.Parcel;
import android.os.Parcelable;

final class NoteConfigurationModelCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel source) {
        return new NoteConfigurationModel(source);
    }

    @Override
    public final Object[] newArray(int size) {
        return new NoteConfigurationModel[size];
    }
}
