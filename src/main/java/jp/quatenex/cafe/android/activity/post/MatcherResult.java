/*
 * Pairs a regex match's text with its start offset. AbstractWriteActivity uses it to remember
 * where each mention occurrence sits, so the text can be replaced there later. It implements
 * Parcelable so it can be written to and read from a Parcel.
 */
package jp.quatenex.cafe.android.activity.post;

import android.os.Parcel;
import android.os.Parcelable;

public class MatcherResult implements Parcelable {
    private String text;
    private int start;

    /**
     * startIndex is the char offset of the match within the searched text.
     */
    public MatcherResult(String text, int startIndex) {
        this.text = text;
        this.start = startIndex;
    }

    public final String getText() {
        return text;
    }

    public final int getStart() {
        return start;
    }

    @Override
    public int describeContents() {
        // The object holds no file descriptors, so no special content flags apply.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as text, then start. createFromParcel reads in the same order, and the two must
        // change together.
        dest.writeString(text);
        dest.writeInt(start);
    }

    public static final Parcelable.Creator<MatcherResult> CREATOR =
            new Parcelable.Creator<MatcherResult>() {
                @Override
                public MatcherResult createFromParcel(Parcel source) {
                    String text = source.readString();
                    int start = source.readInt();
                    return new MatcherResult(text, start);
                }

                @Override
                public MatcherResult[] newArray(int size) {
                    return new MatcherResult[size];
                }
            };
}
