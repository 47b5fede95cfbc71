/*
 * Removes the shown user from the cafe's blacklist using the cafe id and the user hash, and the
 * API's boolean becomes the task's success. On success it shows the done message, sets RESULT_OK
 * and finishes, so the calling screen receives OK. On failure the error is shown and the screen
 * stays open.
 */
package jp.quatenex.cafe.android.activity.cafe.manage.member;

import android.app.Activity;

import jp.quatenex.android.common.async.ResultCallback;
import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.api.cafe.CafeApiClient;
import jp.quatenex.cafe.android.helper.ErrorDisplay;

final class UserDetailDeleteTask implements ResultCallback {
    final UserDetailActivity activity;

    UserDetailDeleteTask(UserDetailActivity argActivity) {
        this.activity = argActivity;
    }

    @Override
    public boolean executeExceptionSafely() {
        CafeApiClient api = new CafeApiClient();

        return api.removeFromBlacklist(activity.cafe.getId(), activity.user.getUserHash());
    }

    @Override
    public void onResult(boolean success, Exception exception) {
        if (success) {
            ErrorDisplay.showMessage(R.string.done);

            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        } else {
            ErrorDisplay.showException(activity, exception);
        }
    }
}
