package jp.quatenex.line.android.sdk.auth;

import android.content.Context;
import android.content.Intent;

import jp.quatenex.line.android.sdk.LineSdk;

/**
 * Takes the login result when the process died while LINE was open: the activity that started the
 * login is opened again, with the LineAuth under "lineAuth" on success.
 */
final class KilledProcessLogin implements KilledProcessLoginListener {

    private final String activityName;

    private Context context;

    KilledProcessLogin(String activityName) {
        this.activityName = activityName;
    }

    @Override
    public final void onProcessRestarted(LineAuthCompleteActivity activity) {
        context = activity.getApplicationContext();
    }

    @Override
    public final void onCancel() {
        restart(null);
    }

    @Override
    public final void onSuccess(LineAuth auth) {
        restart(auth);
    }

    @Override
    public final void onFailure(LineAuthException exception) {
        LineSdk.log.warn("[KilledProcessLogin] login failed : " + exception.getDetail());
        restart(null);
    }

    private void restart(LineAuth auth) {
        if (context == null || activityName == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(context, activityName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (auth != null) {
            intent.putExtra("lineAuth", auth);
        }
        context.startActivity(intent);
    }
}
