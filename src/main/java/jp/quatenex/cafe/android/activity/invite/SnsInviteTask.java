/*
 * Sends a social-network invite built from an SnsShareRequest and reports the outcome on the
 * friends activity. The worker step fills in a default message when none was written and returns
 * the API's boolean result. onFailed shows a temporary error. On success an information dialog is
 * shown; once it is dismissed, InviteCompleteDismissListener sets RESULT_OK and finishes the
 * activity.
 */
package jp.quatenex.cafe.android.activity.invite;

import java.text.MessageFormat;

import jp.quatenex.android.common.async.TaskListener;
import jp.quatenex.android.common.exception.HttpStatusException;
import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.api.model.cafe.SnsShareRequest;
import jp.quatenex.cafe.android.api.cafe.CafeApi;
import jp.quatenex.cafe.android.api.cafe.CafeApiClient;
import jp.quatenex.cafe.android.dialog.DialogUtils;
import jp.quatenex.cafe.android.dialog.MessageDialogBuilder;
import jp.quatenex.cafe.android.enums.ErrorCode;
import jp.quatenex.cafe.android.helper.ErrorDisplay;
import jp.quatenex.cafe.android.util.CafeTextUtils;
import jp.quatenex.common.share.service.SocialProvider;

final class SnsInviteTask implements TaskListener {

	@Override
	public boolean executeExceptionSafely() {
		CafeApi callback = new CafeApiClient();
		// The default text is written into the request itself, so the model holds it afterwards as
		// well.
		if (CafeTextUtils.isBlank(model.getMessage()))
			model.setMessage(activity.getString(R.string.invite_default_msg));
		return callback.sendInvite(model);
	}

	@Override
	public void onException(Exception e, String errorMessage) {
		// A not-authorized status offers re-authorization, naming the provider by its label.
		// Other HTTP status codes and other exceptions are shown as a general error.
		if (e instanceof HttpStatusException
				&& ((HttpStatusException) e).statusCode == ErrorCode.SOCIAL_API_NOT_AUTHORIZED.getCode()) {
			String message = MessageFormat.format(
					activity.getString(R.string.not_authorized_confirm_message), 
					activity.getString(activity.socialType.getLabelResId()));
			// The dialog's buttons are handled by SnsInviteErrorListener, which either reconnects
			// the provider or finishes the activity.
			DialogUtils.showConfirmDialog(
					activity, 
					message, 
					new SnsInviteErrorListener(this));
		} else {
			ErrorDisplay.showException(activity, e);
		}
	}

	public void onFailed() {
		ErrorDisplay.showTemporaryError();
	}

	@Override
	public void onSucceeded() {
		// Any provider other than FACEBOOK gets the Twitter completion text.
		int messageId = activity.socialType.equals(SocialProvider.FACEBOOK) ? R.string.invite_complete_facebook : R.string.invite_complete_twitter;
		(new MessageDialogBuilder(activity)).setTitle(R.string.information).setMessage(messageId).setPositiveButton(R.string.close, null).show().setOnDismissListener(new InviteCompleteDismissListener(this));
	}

	public SnsInviteTask(InviteSnsFriendsActivity activity, SnsShareRequest model) {
		this.activity = activity;
		this.model = model;
	}

	final InviteSnsFriendsActivity activity;
	SnsShareRequest model;

}
