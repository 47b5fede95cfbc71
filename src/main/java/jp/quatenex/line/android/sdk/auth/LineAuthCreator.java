/*
 * Rebuilds LineAuth objects from a Parcel through the LineAuth(Parcel) constructor and creates
 * typed arrays; LineAuth exposes it as CREATOR.
 */
package jp.quatenex.line.android.sdk.auth;

import android.os.Parcel;
import android.os.Parcelable;

final class LineAuthCreator implements Parcelable.Creator<LineAuth> {
    /**
     * {@inheritDoc}
     */
    @Override
    public LineAuth createFromParcel(Parcel in) {
        return new LineAuth(in);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public LineAuth[] newArray(int size) {
        return new LineAuth[size];
    }
}
