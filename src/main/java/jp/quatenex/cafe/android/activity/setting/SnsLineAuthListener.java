/*
 * Handles the LINE login result on the SNS settings screen. A success starts LineAccountLinkTask
 * with the auth. A LineAuthRequest failure shows a message whose close button finishes the screen.
 * Other failures and cancel do nothing.
 */
package jp.quatenex.cafe.android.activity.setting;

import jp.quatenex.cafe.R;
import jp.quatenex.android.common.login.model.LineAuthRequest;
import jp.quatenex.cafe.android.dialog.MessageDialogBuilder;
import jp.quatenex.line.android.sdk.auth.LineAuth;
import jp.quatenex.line.android.sdk.auth.LineAuthException;
import jp.quatenex.line.android.sdk.auth.LoginListener;
import jp.quatenex.cafe.android.helper.AsyncJob;

final class SnsLineAuthListener implements LoginListener {
    final SettingsSnsActivity activity;

    SnsLineAuthListener(SettingsSnsActivity activity) {
        this.activity = activity;
    }
	@Override
    public final void onSuccess(LineAuth lineAuth) {
	    // The linking network call runs through AsyncJob rather than inside this callback.
	    new AsyncJob(this.activity, new LineAccountLinkTask(activity, lineAuth)).execute();
    }

	@Override
    public final void onFailure(LineAuthException e) {
	    // Failures of any other type are dropped without a message.
	    if (e instanceof LineAuthRequest) {
	        MessageDialogBuilder messageBuilder = new MessageDialogBuilder(this.activity);
	        messageBuilder.setTitle(R.string.information);
	        // The dialog text is the exception's token value.
	        messageBuilder.setMessage(((LineAuthRequest) e).getToken());
	        messageBuilder.setPositiveButton(R.string.close, new AuthErrorDismissListener(this));
	        messageBuilder.show();
	    }
    }

	@Override
    public final void onCancel() {
    }
}
