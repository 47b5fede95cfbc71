/*
 * Loads one cafe by id into the profile activity's cafe field, treating a null result as failure,
 * and then has the activity render it. On error it calls loadData first in every case. A
 * deleted-cafe HTTP status then closes the screen and skips the base error handling.
 */
package jp.quatenex.cafe.android.activity.cafe;

import android.content.Context;

import jp.quatenex.android.common.exception.HttpStatusException;
import jp.quatenex.cafe.android.api.cafe.CafeApi;
import jp.quatenex.cafe.android.api.cafe.CafeApiClient;
import jp.quatenex.cafe.android.enums.ErrorCode;
import jp.quatenex.cafe.android.helper.AbstractTask;

final class CafeProfileTask extends AbstractTask {
	final AbstractCafeProfileActivity activity;
	long cafeId;

	public CafeProfileTask(final AbstractCafeProfileActivity activity, final long cafeId) {
		this.activity = activity;
		this.cafeId = cafeId;
	}

	@Override
	public final boolean executeExceptionSafely() {
		CafeApi cafeApi = new CafeApiClient();
		activity.cafe = cafeApi.getCafeById(cafeId);
		return activity.cafe != null;
	}

	@Override
	public final void onSucceeded() {
		onComplete();
		activity.loadProfileContent();
	}

	@Override
	public final void onTaskError(final Context context, final Exception e, final String apiName) {
		activity.loadData();
		
		if (e instanceof HttpStatusException) {
			HttpStatusException httpException = (HttpStatusException) e;
			
			// Only a status code equal to CAFE_DELETED returns early; every other exception, HTTP
			// or not, falls through to the base handler.
			if (httpException.statusCode == ErrorCode.CAFE_DELETED.getCode()) {
				activity.finish();
				return;
			}
		}
		
		super.onTaskError(context, e, apiName);
	}
}
