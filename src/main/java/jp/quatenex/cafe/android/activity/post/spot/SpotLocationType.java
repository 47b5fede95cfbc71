/*
 * Names where the chosen pin came from, the current position or a dropped point, each tied to a
 * string resource used as the pin's title.
 */
package jp.quatenex.cafe.android.activity.post.spot;

import android.content.Context;

import jp.quatenex.cafe.R;

public enum SpotLocationType {
    HERE(R.string.current_location),
    DROPPED(R.string.dropped_location);

    int labelResId;

    SpotLocationType(final int labelResId) {
        this.labelResId = labelResId;
    }

    public final String getLabel(final Context context) {
        return context.getString(labelResId);
    }
}
