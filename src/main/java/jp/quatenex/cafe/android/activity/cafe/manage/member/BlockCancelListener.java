/*
 * Dialog button handler that takes no action on click; BlockClickListener passes it to the info
 * dialog shown when blocking is not allowed.
 */
package jp.quatenex.cafe.android.activity.cafe.manage.member;

import android.content.DialogInterface;

final class BlockCancelListener implements DialogInterface.OnClickListener {

    final BlockClickListener parent;

    BlockCancelListener(BlockClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // NOOP
    }
}
