/*
 * Dialog button handler whose onClick does nothing, so the button has no effect beyond the
 * dialog's own handling.
 */
package jp.quatenex.cafe.android.activity.post;

import android.content.DialogInterface;

final class NoOpDialogClickListener implements DialogInterface.OnClickListener {
    final PostMenuClickListener parent;

    NoOpDialogClickListener(final PostMenuClickListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
    }
}
