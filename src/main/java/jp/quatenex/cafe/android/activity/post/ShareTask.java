/*
 * Posts a share to a social network through SnsApi in the background and handles the outcome on
 * the share screen. Success shows a done message, sets result -1 and closes the screen. A false
 * result shows a temporary error, and exceptions go to onException.
 */
package jp.quatenex.cafe.android.activity.post;

import java.text.MessageFormat;

import jp.quatenex.android.common.async.TaskListener;
import jp.quatenex.android.common.exception.HttpStatusException;
import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.api.sns.SnsApi;
import jp.quatenex.cafe.android.api.model.share.SnsPostRequest;
import jp.quatenex.cafe.android.dialog.DialogUtils;
import jp.quatenex.cafe.android.enums.ErrorCode;
import jp.quatenex.cafe.android.helper.ErrorDisplay;

final class ShareTask implements TaskListener {
	final ShareActivity activity;
	SnsPostRequest share;

	public ShareTask(ShareActivity activity, SnsPostRequest share) {
		this.activity = activity;
		this.share = share;
	}

	@Override
	public boolean executeExceptionSafely() {
        SnsApi snsApi = new SnsApi();
        return snsApi.shareSns(share);
	}

	@Override
	public void onSucceeded() {
		ErrorDisplay.showMessage(R.string.done);
		// -1 is Activity.RESULT_OK, which tells the caller the share went through.
		this.activity.setResult(-1);
		this.activity.finish();
	}

	@Override
	public void onFailed() {
		ErrorDisplay.showTemporaryError();
	}

	@Override
	public void onException(Exception e, String message) {
		// Only the not-authorized status code prompts re-authorization, through a confirm dialog
		// naming the social service. Other HTTP statuses and non-HTTP exceptions go
		// to the generic handler.
		if ((e instanceof HttpStatusException)
				&& ((HttpStatusException)e).statusCode == ErrorCode.SOCIAL_API_NOT_AUTHORIZED.getCode()) {
			// The message pattern is formatted with one argument, the label of the activity's
			// social type.
			String strReConfirm = MessageFormat.format(this.activity.getString(R.string.not_authorized_confirm_message), new Object[] { this.activity.getString(this.activity.socialType.getLabelResId()) });

			// Confirming the dialog finishes the share screen through ShareFinishListener.
			DialogUtils.showConfirmDialog(this.activity.context, strReConfirm, new ShareFinishListener(this.activity));
		} else
			ErrorDisplay.showException(this.activity, e);
	}
}
