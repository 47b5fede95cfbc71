/*
 * Background task that checks whether the current user already has a pending join for a chosen
 * cafe and routes the select-list activity by the answer. The worker step stores the check result
 * in joined, and onSucceeded reads it. Certain HTTP error statuses become a dialog or a direct
 * cafe selection instead of the base error display.
 */
package jp.quatenex.cafe.android.activity.invite;

import android.content.Context;

import jp.quatenex.android.common.exception.HttpStatusException;
import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.api.model.cafe.CafeItemModel;
import jp.quatenex.cafe.android.api.cafe.CafeApiClient;
import jp.quatenex.cafe.android.enums.ErrorCode;
import jp.quatenex.cafe.android.helper.AbstractTask;
import jp.quatenex.cafe.android.helper.ErrorDisplay;
import jp.quatenex.common.android.login.LoginManager;

final class JoinCafeTask extends AbstractTask {

	public boolean executeExceptionSafely() {
		CafeApiClient callback = new CafeApiClient();
		// A null second argument is passed, and the returned flag is the only result kept.
		joined = callback.hasPendingJoin(cafe.getId(), null);
		return true;
	}

	public void onError(Context context, Exception e, String errorMessage) {
		if (e instanceof HttpStatusException) {
			HttpStatusException httpException = (HttpStatusException) e;
			if (httpException.statusCode == ErrorCode.JOIN_ALREADY_REQUESTED.getCode()) {
				activity.showDialog(3003);
			} else if (httpException.statusCode == 90106) {
				activity.selectCafe(cafe);
			} else {
				// Any other status, and any exception that is not an HttpStatusException, falls
				// back to the base class error handling.
				super.onError(context, e, errorMessage);
			}
		} else {
			super.onError(context, e, errorMessage);
		}
	}

	public void onSucceeded() {
		// When joined, the cafe is returned only if the login token equals the owner's user hash;
		// otherwise nothing happens. When not joined, the join result screen opens.
		if (joined) {
			// 이미 가입이 되어있다면 알람을 띄워주고 카페를 선택해 준다.
			if (LoginManager.getToken() != null && LoginManager.getToken().equals(cafe.getOwner().getUserHash())) {
				activity.returnCafe(cafe);
				ErrorDisplay.showMessage(R.string.BecomeCafeMember);
			}
		} else {
			activity.startCafeResult(cafe);
		}
	}

	/**
	 * context and activity are kept separately; CafeJoinClickListener passes the same activity as
	 * both.
	 */
	public JoinCafeTask(InviteCafeSelectListActivity activity, Context context, CafeItemModel cafe) {
		super();
		joined = false;
		this.cafe = null;
		this.activity = activity;
		this.context = context;
		this.cafe = cafe;
	}

	private boolean joined;
	CafeItemModel cafe;
	Context context;
	final InviteCafeSelectListActivity activity;

}
