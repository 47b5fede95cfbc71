/*
 * Loads one manager's detail for the activity's cafe and user, then shows it or reports the error.
 * executeExceptionSafely fetches the model into detailModel, and onResult later reads that field,
 * so the fetch must run before the result is delivered. A status equal to the no-privilege code
 * gets an info dialog with the localized message and the code, and dismissing that dialog closes
 * the activity. Every other failure goes to the shared error display.
 */
package jp.quatenex.cafe.android.activity.cafe.manage.manager;

import jp.quatenex.android.common.async.ResultCallback;
import jp.quatenex.android.common.exception.HttpStatusException;
import jp.quatenex.cafe.android.api.cafe.CafeApiClient;
import jp.quatenex.cafe.android.api.model.user.ManagerDetailModel;
import jp.quatenex.cafe.android.dialog.DialogUtils;
import jp.quatenex.cafe.android.enums.ErrorCode;
import jp.quatenex.cafe.android.helper.ErrorDisplay;

final class ManagerDetailLoadTask implements ResultCallback {

	final ManagerDetailActivity activity;

	ManagerDetailModel detailModel;

	ManagerDetailLoadTask(ManagerDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean executeExceptionSafely() {
		CafeApiClient api = new CafeApiClient();
		detailModel = api.getManagerDetail(activity.cafeId,
				activity.user.getUserHash());
		// A null or empty model counts as failure even though no exception was thrown, so onResult
		// reaches the generic error display branch.
		if (detailModel == null || detailModel.isEmpty2()) {
			return false;
		}
		return true;
	}

	@Override
	public final void onResult(boolean succeed, Exception exception) {
		if (!succeed) {
			if (exception instanceof HttpStatusException) {
				HttpStatusException httpException = (HttpStatusException) exception;
				if (httpException.statusCode == ErrorCode.AUTHORISATION_NO_PRIVILEGES
						.getCode()) {
					ErrorCode errorCode = ErrorCode
							.fromCode(httpException.statusCode);
					int messageId = errorCode.getMessageResId();
					String message = String.format("%s\n(%s)", activity
							.getResources().getString(messageId),
							httpException.statusCode);
					DialogUtils.showInfoDialog(activity, message, new ManagerDetailErrorDismissListener(this));
				} else {
					ErrorDisplay.showException(activity,
							exception);
				}
			} else {
				ErrorDisplay.showException(activity, exception);
			}
		} else {
			ManagerDetailActivity.showManagerDetail(activity, detailModel);
		}
	}
}
