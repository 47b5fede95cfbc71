/*
 * Loads a cafe list for the recommendation screen through the cafe API. Entire and header loads
 * first save the activity's extras as cafe settings, then fetch from cursor 0. Footer loads fetch
 * from the model's next cursor. On completion the task ends the refresh animation, updates view
 * state with the failure flag and dismisses the dialog; on error it replaces extras with an empty
 * map.
 */
package jp.quatenex.cafe.android.activity.square;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.HashMap;

import jp.quatenex.cafe.android.api.cafe.CafeApi;
import jp.quatenex.cafe.android.api.cafe.CafeApiClient;
import jp.quatenex.cafe.android.api.listloader.FilteredCafeListLoader;
import jp.quatenex.cafe.android.api.listloader.FilteredLoadingType;
import jp.quatenex.cafe.android.api.model.cafe.CafeListModel;
import jp.quatenex.common.android.widget.ExRefreshableListView;

final class RecommendCafeLoadTask extends FilteredCafeListLoader {
    final RecommendCafeListActivity activity;
    CafeApi cafeApi = new CafeApiClient();

    public RecommendCafeLoadTask(RecommendCafeListActivity activity, Context context, FilteredLoadingType loadingType,
            CafeListModel listModel, BaseAdapter adapter, ExRefreshableListView listView) {
        // The six-argument form starts at page index 0.
        super(context, loadingType, listModel, adapter, listView, 0);
        this.activity = activity;
    }
    
    public RecommendCafeLoadTask(RecommendCafeListActivity activity, Context context, FilteredLoadingType loadingType,
            CafeListModel listModel, BaseAdapter adapter, ExRefreshableListView listView, int pageIndex) {
        super(context, loadingType, listModel, adapter, listView, pageIndex);
        this.activity = activity;
    }

    /**
     * Identical to loadHeader: extras are saved, then the list is requested from cursor 0L.
     */
    public final CafeListModel loadEntire() {
        cafeApi.saveCafeSettings(activity.extras);
        return cafeApi.getCafeListByCategory(0L);
    }

    public final CafeListModel loadHeader() {
        cafeApi.saveCafeSettings(activity.extras);
        return cafeApi.getCafeListByCategory(0L);
    }

    public final CafeListModel loadFooter() {
        // itemList is the model held by the loader base; its next cursor comes from the page
        // loaded before.
        return cafeApi.getCafeListByCategory(itemList.getNextCursor());
    }

    public final void onComplete() {
        super.onComplete();
        activity.refreshableListView.onRefreshCompleteEnd();
        activity.updateViewState(super.loadFailed);
        activity.dismissDialog();
    }

    public final void onLoadException(Context context, Exception exception, String s) {
        // Because extras are replaced on failure, the next entire or header load saves an empty
        // settings map.
        activity.extras = new HashMap<String, String>();
        super.onLoadException(context, exception, s);
    }

    public final void onFailed() {
        activity.extras = new HashMap<String, String>();
        super.onFailed();
    }
}
