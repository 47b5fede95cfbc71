/*
 * Runs when the dialog shown after a nickname change is dismissed, and it closes the nickname
 * screen in every case. Before closing, it sets an OK result carrying the new nickname under the
 * "nickname" extra, but only when the changed model's cafe id equals the activity's cafeId;
 * otherwise no result is set.
 */
package jp.quatenex.cafe.android.activity.setting;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

final class NickNameChangeDismissListener implements DialogInterface.OnDismissListener
{
    final NickNameChangeTask nickNameTask;
    NickNameChangeDismissListener(NickNameChangeTask nickNameTask)
    {
        this.nickNameTask = nickNameTask;
    }

    @Override
    public final void onDismiss(DialogInterface dialog)
    {
        if (nickNameTask.nickNameModel.getCafeId() == nickNameTask.activity.cafeId)
        {
            Intent intent = new Intent();
            intent.putExtra("nickname", nickNameTask.nickNameModel.getNickname());
            nickNameTask.activity.setResult(Activity.RESULT_OK, intent);
        }
        nickNameTask.activity.finish();
    }
}
