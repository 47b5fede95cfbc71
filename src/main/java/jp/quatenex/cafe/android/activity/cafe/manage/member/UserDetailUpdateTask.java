/*
 * Sends a reject request for the shown user with the cafe id, the activity's resultMessage and the
 * user hash, and the API's boolean decides success. Success shows the done message, sets RESULT_OK
 * and finishes. Failure shows the error and keeps the screen open.
 */
package jp.quatenex.cafe.android.activity.cafe.manage.member;

import android.app.Activity;

import jp.quatenex.android.common.async.ResultCallback;
import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.api.cafe.CafeApiClient;
import jp.quatenex.cafe.android.helper.ErrorDisplay;

final class UserDetailUpdateTask implements ResultCallback {

    final UserDetailActivity activity;

    UserDetailUpdateTask(UserDetailActivity argActivity) {
        this.activity = argActivity;
    }

    @Override
    public boolean executeExceptionSafely() {
        CafeApiClient api = new CafeApiClient();

        // resultMessage is read when the task runs, not when the task is built.
        return api.rejectRequest(activity.cafe.getId(), activity.resultMessage, activity.user.getUserHash());
    }

    @Override
    public void onResult(boolean success, Exception exception) {
        if (!success) {
            ErrorDisplay.showException(activity, exception);
        } else {
            ErrorDisplay.showMessage(R.string.done);

            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }
    }
}
