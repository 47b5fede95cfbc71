package jp.quatenex.cafe.android.activity.mypage;

import jp.quatenex.android.common.login.model.LineAuthRequest;
import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.dialog.MessageDialogBuilder;
import jp.quatenex.cafe.android.helper.AsyncJob;
import jp.quatenex.line.android.sdk.auth.LineAuth;
import jp.quatenex.line.android.sdk.auth.b_2;

final class SnsConnectLoginListener implements jp.quatenex.line.android.sdk.auth.o {

    final AbstractSnsConnectActivity activity;

    SnsConnectLoginListener(AbstractSnsConnectActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void a(b_2 e) {
        // Only a LineAuthRequest value shows a dialog, with its token as the message. Closing it
        // goes through ActivityFinishListener. Other values are ignored.
        if ((Object) e instanceof LineAuthRequest) {
            new MessageDialogBuilder(activity).setTitle(R.string.information)
                    .setMessage(((LineAuthRequest) (Object) e).getToken()).setPositiveButton(R.string.close, new ActivityFinishListener(this)).show();
        }
    }

    @Override
    public final void a(LineAuth lineAuth) {
        // The LineAuthTask runs on an AsyncJob bound to the activity.
        AsyncJob task = new AsyncJob(activity, new LineAuthTask(activity, lineAuth));
        task.execute();
    }

    @Override
    public final void a() {}
}
