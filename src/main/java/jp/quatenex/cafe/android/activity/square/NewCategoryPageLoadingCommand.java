/*
 * Fetches the represent cafe list with argument 0 into the activity's representCafeList. On
 * completion it shows the cafes that pickBannerCafes chooses and dismisses the dialog.
 */
package jp.quatenex.cafe.android.activity.square;

import jp.quatenex.cafe.android.api.cafe.CafeApi;
import jp.quatenex.cafe.android.api.service.cafe.CafeApiImpl;
import jp.quatenex.cafe.android.helper.AbstractTask;

final class NewCategoryPageLoadingCommand extends AbstractTask
{
    final NewCategoryListActivity activity;

    NewCategoryPageLoadingCommand(NewCategoryListActivity activity) {
        this.activity = activity;
    }

    NewCategoryPageLoadingCommand(NewCategoryListActivity activity, byte accessTag) {
        this(activity);
    }
    
    @Override
    public boolean executeExceptionSafely() {
        CafeApi representCafeListService = new CafeApiImpl();
        activity.representCafeList = representCafeListService.getRepresentCafeList(0);
        // An empty list returns false, yet onComplete still shows whatever the activity picks.
        return !activity.representCafeList.isEmpty();
    }
    
    @Override
    public void onComplete() {
        // Runs in every outcome; if the fetch threw, representCafeList keeps its earlier value.
        activity.showRepresentCafes(activity.pickBannerCafes());
        activity.dismissDialog();
    }
}
