/*
 * Dialog click listener that finishes the stored activity on any button click; the stored context
 * must be an Activity, or the cast fails.
 */
package jp.quatenex.cafe.android.helper;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

final class FinishActivityListener implements DialogInterface.OnClickListener {
    final Context activity;

    FinishActivityListener(Context activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ((Activity)activity).finish();
    }
}
