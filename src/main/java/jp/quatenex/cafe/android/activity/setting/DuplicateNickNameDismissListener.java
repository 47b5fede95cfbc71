/*
 * Click handler for the button on the duplicate-nickname alert; it only dismisses the dialog and
 * does not finish the nickname screen, so another name can be entered.
 */
package jp.quatenex.cafe.android.activity.setting;

import android.content.DialogInterface;

final class DuplicateNickNameDismissListener implements DialogInterface.OnClickListener
{
    final NickNameChangeTask nickNameTask;
    DuplicateNickNameDismissListener(NickNameChangeTask nickNameTask)
    {
        this.nickNameTask = nickNameTask;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }
}
