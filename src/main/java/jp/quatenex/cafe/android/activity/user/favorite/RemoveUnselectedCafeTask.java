/*
 * Removes one cafe from the unselected list through isCafeHidden, whose boolean result decides
 * success. On success the unselected list is reloaded; on failure only a warning is logged, and
 * both paths then call onComplete.
 */
package jp.quatenex.cafe.android.activity.user.favorite;

import jp.quatenex.cafe.android.api.cafe.CafeApiClient;
import jp.quatenex.cafe.android.helper.AbstractTask;
import jp.quatenex.cafe.android.util.CafeLog;

final class RemoveUnselectedCafeTask extends AbstractTask {
	final UnselectedCafeActivity activity;

    /**
     * cafeId
     */
    private long cafeId;

    public RemoveUnselectedCafeTask(UnselectedCafeActivity activity, long cafeId) {
		this.activity = activity;

		this.cafeId = cafeId;
	}

    @Override
    public final boolean executeExceptionSafely() {
        CafeApiClient api = new CafeApiClient();
        return api.isCafeHidden(cafeId);
    }

    @Override
    public final void onFailed() {
        CafeLog.warn("RemoveUnselectedCafeAsyncTask fail!!!");
        onComplete();
    }

    @Override
    public final void onSucceeded() {
        activity.loadUnselectedCafes();
        onComplete();
    }

}
