/*
 * Fetches the representative cafe list for the activity's category, stores it on the activity, and
 * asks the activity to show its banner once the task completes.
 */
package jp.quatenex.cafe.android.activity.square;

import jp.quatenex.cafe.android.api.cafe.CafeApi;
import jp.quatenex.cafe.android.api.cafe.CafeApiClient;
import jp.quatenex.cafe.android.helper.AbstractTask;

public final class BaseBannerLoadTask extends AbstractTask {
    final BaseBannerActivity activity;

    protected BaseBannerLoadTask(BaseBannerActivity activity) {
        this.activity = activity;
    }

    /**
     * Returns true only when isEmpty2 reports the fetched list as non-empty; the list is stored on
     * the activity in either case.
     */
    public final boolean executeExceptionSafely() {
        CafeApi cafeApi = new CafeApiClient();
        activity.representCafeList = cafeApi.getRepresentCafeList(activity.getCategoryId());
        return !activity.representCafeList.isEmpty2();
    }

    public final void onComplete() {
        activity.showBanner();
    }
}
