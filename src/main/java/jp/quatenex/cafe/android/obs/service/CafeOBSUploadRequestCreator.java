/*
 * Rebuilds CafeOBSUploadRequest objects from a Parcel through its Parcel constructor and allocates
 * typed arrays for the Parcelable framework.
 */
package jp.quatenex.cafe.android.obs.service;

import android.os.Parcel;
import android.os.Parcelable;

final class CafeOBSUploadRequestCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new CafeOBSUploadRequest(parcel);
    }

    @Override
    public final Object[] newArray(int size) {
        return new CafeOBSUploadRequest[size];
    }
}
