/*
 * Sends a cafe invite through the cafe API and shows the outcome to the user.
 * executeExceptionSafely fills in a default message when the request's message is blank, stores
 * the API's boolean answer in inviteDone and returns true. onSucceeded reads that flag: on success
 * it shows an information dialog whose dismissal, through InviteDismissListener, finishes the
 * activity with RESULT_OK; otherwise a temporary error appears. Exceptions go to ErrorDisplay, and
 * onFailed does nothing.
 */
package jp.quatenex.cafe.android.api.listloader;

import android.app.Activity;

import jp.quatenex.android.common.async.TaskListener;
import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.api.model.cafe.CafeShareRequest;
import jp.quatenex.cafe.android.api.cafe.CafeApi;
import jp.quatenex.cafe.android.api.cafe.CafeApiClient;
import jp.quatenex.cafe.android.dialog.MessageDialogBuilder;
import jp.quatenex.cafe.android.helper.ErrorDisplay;
import jp.quatenex.cafe.android.util.CafeTextUtils;

/*
 * カフェ招待タスク
 */
public final class InviteTask implements TaskListener {
    /**
     * 呼び出し元のアクティビティ
     */
    Activity activity;

    /**
     * 招待が完了したかどうか
     */
    boolean inviteDone;

    /**
     * 招待モデル
     */
    private CafeShareRequest inviteModel;

    /**
     * 招待タスクコンストラクタ
     * @param activity activity
     * @param inviteModel 招待モデル
     */
    public InviteTask(final Activity activity, final CafeShareRequest inviteModel) {
        this.activity = activity;
        this.inviteModel = inviteModel;
    }

    /**
     * (non-Javadoc)
     * @see jp.quatenex.android.common.async.TaskListener#executeExceptionSafely()
     */
    @Override
    public boolean executeExceptionSafely() {
        // A new API client is made on each run.
        CafeApi cafeApi = new CafeApiClient();

        // A blank message is replaced with the default text before sending; this changes the
        // request object passed in.
        if (CafeTextUtils.isBlank(inviteModel.getMessage())) {
            inviteModel.setMessage(activity.getString(R.string.invite_default_msg));
        }

        // カフェ招待
        inviteDone = cafeApi.sendInvite(inviteModel);
        // Always true, so a refused invite shows up through inviteDone in onSucceeded, not through
        // onFailed.
        return true;
    }

    /**
     * (non-Javadoc)
     * @see jp.quatenex.android.common.async.TaskListener#onSucceeded()
     */
    @Override
    public void onSucceeded() {
        // 招待が完了したかどうかを判断
        if (inviteDone) {
            // 友達一覧からのメッセージか、LINE友達一覧からのメッセージかで別のメッセージを表示。
            int resId = inviteModel.getLineUsers().size() > 0 ? R.string.e4_line_invite_complete_msg : R.string.invite_complete;

            // Any LINE users in the request pick the LINE completion message; getLineUsers must
            // not return null here. The close button has no listener of its own, so closing
            // dismisses the dialog and fires InviteDismissListener.
            new MessageDialogBuilder(activity).setTitle(R.string.information).setMessage(resId)
                    .setPositiveButton(R.string.close, null)
                    .show().setOnDismissListener(new InviteDismissListener(this));
        } else {
            // A refused invite leaves the activity open.
            ErrorDisplay.showTemporaryError();
        }
    }

    /**
     * (non-Javadoc)
     * @see jp.quatenex.android.common.async.TaskListener#onFailed()
     */
    @Override
    public void onFailed() {
    }

    /**
     * (non-Javadoc)
     * @see jp.quatenex.android.common.async.TaskListener#onException(java.lang.Exception, java.lang.String)
     */
    @Override
    public void onException(final Exception exception, final String errCode) {
        ErrorDisplay.showException(activity, exception);
    }

}
