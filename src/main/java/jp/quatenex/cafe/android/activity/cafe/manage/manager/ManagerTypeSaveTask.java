/*
 * Saves which manager permission types are switched on for the activity's user in its cafe. The
 * toggle states are read when the task runs, not when it is created. Success closes the activity,
 * a false result shows a temporary error, and an exception goes to the shared error display.
 */
package jp.quatenex.cafe.android.activity.cafe.manage.manager;

import java.util.ArrayList;
import java.util.List;

import jp.quatenex.android.common.async.TaskListener;
import jp.quatenex.cafe.android.api.cafe.CafeApiClient;
import jp.quatenex.cafe.android.enums.ManagerType;
import jp.quatenex.cafe.android.helper.ErrorDisplay;

final class ManagerTypeSaveTask implements TaskListener {

	final ManagerDetailActivity activity;

	public ManagerTypeSaveTask(ManagerDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean executeExceptionSafely() {

		ArrayList<ManagerType> selectedTypes = new ArrayList<ManagerType>();
		if (activity.managerToggle.isSelected()) {
			selectedTypes.add(ManagerType.ADMINISTRATOR);
		}
		if (activity.memberToggle.isSelected()) {
			selectedTypes.add(ManagerType.MEMBER);
		}
		if (activity.contentsToggle.isSelected()) {
			selectedTypes.add(ManagerType.CONTENT);
		}

		CafeApiClient api = new CafeApiClient();
		boolean result;
		// With no toggle selected, the user's manager permission is deleted rather than updated
		// with an empty list. For example, only the member toggle on sends [MEMBER] to
		// updateManagerAuth.
		if (selectedTypes.isEmpty()) {
			result = api.deleteManagerAuth(activity.cafeId,
					activity.user.getUserHash());
		} else {
			result = api.updateManagerAuth(activity.cafeId, selectedTypes,
					activity.user.getUserHash());
		}
		return result;
	}

	@Override
	public final void onException(Exception e, String message) {
		ErrorDisplay
				.showException(activity, e);
	}

	@Override
	public final void onSucceeded() {
		activity.finish();
	}

	@Override
	public final void onFailed() {
		ErrorDisplay.showTemporaryError();
	}
}
