/*
 * Ends the held post detail activity when a dialog is cancelled, so dismissing the dialog also
 * leaves the screen.
 */
package jp.quatenex.cafe.android.activity.post;

import android.content.DialogInterface;

/**
 * ダイアログがキャンセルされたときに{@link PostDetailActivity}を終了するリスナ。
 */
final class FinishOnCancelListener implements DialogInterface.OnCancelListener {

    final PostDetailActivity activity;

    FinishOnCancelListener(PostDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // Skipping finish on an activity that is already finishing avoids a second finish call.
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }
}
