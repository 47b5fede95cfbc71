/*
 * Android Parcelable creator that rebuilds MediaAttachmentModel from a Parcel and allocates
 * null-filled MediaAttachmentModel arrays.
 */
package jp.quatenex.cafe.android.api.model.post;

import android.os.Parcel;

final class MediaAttachmentModelCreator implements android.os.Parcelable.Creator {
    MediaAttachmentModelCreator() {
    }

    public Object createFromParcel(Parcel parcel) {
        return new MediaAttachmentModel(parcel);
    }

    public Object[] newArray(int i) {
        return new MediaAttachmentModel[i];
    }
}
