/*
 * Sends a nickname change to the server and reports the outcome through dialogs.
 * executeExceptionSafely stores the returned model; on success an information dialog is shown, and
 * its dismiss listener reads that model and the activity to hand back the result and close the
 * screen. An exception whose message is "duplicate nickname" gets its own alert and leaves the
 * screen open, other exceptions go to the base class handling, and a null model closes the screen.
 */
package jp.quatenex.cafe.android.activity.setting;

import android.content.Context;

import jp.quatenex.android.base.util.StringUtils;
import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.api.model.user.NickNameModel;
import jp.quatenex.cafe.android.api.user.NickNameApiImpl;
import jp.quatenex.cafe.android.dialog.MessageDialogBuilder;
import jp.quatenex.cafe.android.helper.AbstractTask;

final class NickNameChangeTask extends AbstractTask
{
    long targetId;
    String nickName;
    String cafeName;
    /**
     * Result of the update, assigned before onSucceeded runs and read later by
     * NickNameChangeDismissListener.
     */
    NickNameModel nickNameModel;
    Context context;
    final SettingsNickNameActivity activity;

    public NickNameChangeTask(SettingsNickNameActivity activity, Context context, long targetId, String nickName, String cafeName)
    {
        this.activity = activity;
        this.context = context;
        this.targetId = targetId;
        this.nickName = nickName;
        this.cafeName = cafeName;
    }

    @Override
    public final boolean executeExceptionSafely()
    {
        nickNameModel = new NickNameApiImpl().updateNickName(targetId, nickName, cafeName);
        return nickNameModel != null;
    }

    @Override
    public final void onSucceeded()
    {
        // The dismiss listener is attached to the dialog that show() returns, so it fires however
        // the dialog closes, not only through the close button.
        new MessageDialogBuilder(context).setTitle(R.string.information).setMessage(R.string.done)
                .setPositiveButton(R.string.close, null).show()
                .setOnDismissListener(new NickNameChangeDismissListener(this));
    }

    @Override
    public final void onException(Context context, Exception ee, String message)
    {
        String strMessage = ee.getMessage();
        // The message is trimmed before the exact comparison, so surrounding whitespace still
        // matches; a null or empty message falls through to the generic handler.
        if (StringUtils.isNotEmpty(strMessage) && "duplicate nickname".equals(strMessage.trim()))
        {
            // The dialog is built on the context given at construction, not on the context passed
            // to this method.
            new MessageDialogBuilder(this.context)
                    .setMessage(R.string.duplicate_nickname)
                    .setTitle(R.string.alert_dialog_title_confirm)
                    .setPositiveButton(R.string.alert_dialog_title_confirm, new DuplicateNickNameDismissListener(this))
                    .show();
        }
        else
        {
            super.onException(context, ee, message);
        }
    }

    @Override
    public final void onFailed()
    {
        activity.finish();
    }
}
