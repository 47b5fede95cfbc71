/*
 * Dialog button handler that closes the member list activity of its CafeMemberLoadTask, whichever
 * button was pressed.
 */
package jp.quatenex.cafe.android.activity.cafe.manage.member;

import android.content.DialogInterface;

final class CafeMemberLoadDialogListener implements DialogInterface.OnClickListener {
	final CafeMemberLoadTask owner;
	
	CafeMemberLoadDialogListener(CafeMemberLoadTask owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface dialogInterface, int which) {
        owner.activity.finish();
	}
}
