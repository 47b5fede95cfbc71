/*
 * Holds a LINE login result (mid, access token, refresh token and an expire value) as a mutable
 * bean that can travel in a Parcel. writeToParcel and the Parcel constructor use the same field
 * order, and CREATOR, a LineAuthCreator, calls that constructor when a LineAuth is read back.
 * isValid() checks only the three strings.
 */
package jp.quatenex.line.android.sdk.auth;

import android.os.Parcel;
import android.os.Parcelable;

import static jp.quatenex.android.base.util.StringUtils.isNotEmpty;

/**
 * LINE認証情報.
 */
public final class LineAuth implements Parcelable {

    /**
     * Android's Parcelable mechanism finds this public static field by name when it reads a
     * LineAuth from a Parcel.
     */
    public static final Parcelable.Creator<LineAuth> CREATOR = new LineAuthCreator();

    /**
     * LINE MID.(line user id)
     */
    private String mid;

    /**
     * アクセス・トークン
     */
    private String accessToken;

    /**
     * Stored and parceled as a raw long; isValid() ignores it, so a LineAuth with expire 0 can
     * still count as valid.
     */
    private long expire;

    /**
     * リフレッシュ・トークン
     */
    private String refreshToken;

    public LineAuth() {
    }

    /**
     * Reads must follow writeToParcel's order exactly (mid, accessToken, expire, refreshToken);
     * swapping two string reads would put values into the wrong fields without any error.
     */
    public LineAuth(Parcel in) {
        mid = in.readString();
        accessToken = in.readString();
        expire = in.readLong();
        refreshToken = in.readString();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * True only when mid, accessToken and refreshToken all pass isNotEmpty; one empty value makes
     * the whole result invalid.
     */
    public boolean isValid() {
        return isNotEmpty(mid) && isNotEmpty(accessToken) && isNotEmpty(refreshToken);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        // Output shows every field, including both tokens, one per line inside braces after the
        // simple class name.
        StringBuilder b = new StringBuilder(256);
        b.append(getClass().getSimpleName()).append("{\n");
        b.append(" mid=").append(mid).append(",\n");
        b.append(" accessToken=").append(accessToken).append(",\n");
        b.append(" expire=").append(expire).append(",\n");
        b.append(" refreshToken=").append(refreshToken).append("\n");
        b.append("}");
        return b.toString();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is the contract the Parcel constructor reads back; a change here needs the
        // same change there.
        dest.writeString(mid);
        dest.writeString(accessToken);
        dest.writeLong(expire);
        dest.writeString(refreshToken);
    }

    /**
     * @return LINE MID.(line user id)
     */
    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    /**
     * @return アクセス・トークン
     */
    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public long getExpire() {
        return expire;
    }

    public void setExpire(long expire) {
        this.expire = expire;
    }

    /**
     * @return リフレッシュ・トークン
     */
    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }
}
