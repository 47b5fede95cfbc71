/*
 * Loads the favorite cafe list and the newest posts for batches of those cafes into the activity's
 * sectioned list. A header load rebuilds the activity's cafe sections, posts a header refresh to
 * the horizontal scroll view, and starts from the reset footer batch; footer, folded and isolated
 * loads take other batches from the activity's cafe info. Every non-empty batch is marked LOADING
 * and the list redrawn before its posts are fetched. The loading flag set on success or failure
 * decides list visibility in onFinished.
 */
package jp.quatenex.cafe.android.activity.cafe;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.HashMap;
import java.util.List;

import jp.quatenex.cafe.android.api.cafe.CafeApi;
import jp.quatenex.cafe.android.api.cafe.CafeApiClient;
import jp.quatenex.cafe.android.api.feed.FeedPostApi;
import jp.quatenex.cafe.android.api.feed.PostFeedSource;
import jp.quatenex.cafe.android.api.listloader.CafeWithPostsListLoader;
import jp.quatenex.cafe.android.api.listloader.CafeWithPostsLoadingType;
import jp.quatenex.cafe.android.api.model.CafeWithPostsList;
import jp.quatenex.cafe.android.api.model.cafe.CafeItemModel;
import jp.quatenex.cafe.android.api.model.cafe.CafeItemSummary;
import jp.quatenex.cafe.android.api.model.cafe.CafeListModel;
import jp.quatenex.cafe.android.api.model.cafe.LoadState;
import jp.quatenex.cafe.android.util.CafeLog;
import jp.quatenex.common.android.widget.ExRefreshableSectionListView;

final class HotCafeListLoadingCommand extends CafeWithPostsListLoader {
	
	/**
	 * API used only by loadHeader to fetch the favorite cafe list.
	 */
	CafeApi cafeListApi = new CafeApiClient();
    /**
     * Fetches the newest posts for a batch of cafe summaries in buildModel.
     */
    PostFeedSource cafeSectionApi = new FeedPostApi();
    
    final ParticipatedCafeListWithPostsActivity activity;

    public HotCafeListLoadingCommand(ParticipatedCafeListWithPostsActivity activity, Context context, CafeWithPostsLoadingType loadingType, CafeWithPostsList cafeWithSections,
            BaseAdapter baseAdapter, ExRefreshableSectionListView listView, int limit, int step) {
        super(context, loadingType, cafeWithSections, baseAdapter, listView, limit, step);
        this.activity = activity;
    }

    @Override
    public CafeWithPostsList loadHeader() {
        CafeListModel model = cafeListApi.getFavoriteCafeList();
        // Sections are cleared first so repeated header loads do not accumulate duplicate cafes.
        activity.sections.clear();
        StringBuilder builder = new StringBuilder();
        for (CafeItemModel item : model.getItems()) {
            activity.sections.add(CafeItemSummary.fromCafeItem(item));
            builder.append(item.getId()).append(" : ").append(item.getName()).append("\n");
        }
        CafeLog.debug("HotCafeListDataLoadingCommand.onSucceeded() : " + builder.toString());
        activity.cafeInfo.setCafes(activity.sections);
        // Posted to the view so the header helper is rebuilt on the UI thread from the sections
        // filled above.
        activity.horizontalScrollView.post(new HotCafeListRefreshRunnable(this));
        return buildModel(activity.cafeInfo.resetAndGetFooterCafes());
    }

    @Override
    public CafeWithPostsList loadFooter() {
        return buildModel(activity.cafeInfo.getFooterCafes());
    }

    @Override
    public CafeWithPostsList loadFolded() {
        // Folded and isolated loading both take the not-loaded cafes around position visibleItemsLimit.
        return buildModel(activity.cafeInfo.getCafesAround(visibleItemsLimit));
    }

    @Override
    public CafeWithPostsList loadIsolated() {
        return buildModel(activity.cafeInfo.getCafesAround(visibleItemsLimit));
    }

    private CafeWithPostsList buildModel(List<CafeItemSummary> cafeItems) {
        CafeWithPostsList model;
        // A null or empty batch yields an empty list and leaves the previous cafeItems untouched.
        if (cafeItems == null || cafeItems.isEmpty()) {
            model = new CafeWithPostsList();
        } else {
            this.cafeItems = cafeItems;
            for (CafeItemSummary c: this.cafeItems) {
                c.setLoadState(LoadState.LOADING);
            }
            // Redrawing here shows the LOADING state before the fetch below runs.
            activity.refreshList();
            model = cafeSectionApi.fetchJoinedNew(this.cafeItems);
        }
        return model;
    }

    @Override
    public void onSucceeded() {
        loading = false;
        super.onSucceeded();
    }

    @Override
    public void handleException(Context context, Exception exception, String errorMessage) {
        // Both the exception and failure paths set loading to true and reset pendingExtras to a
        // new empty map; onFinished passes the flag to updateListVisibility.
        loading = true;
        activity.pendingExtras = new HashMap<>();
        super.handleException(context, exception, errorMessage);
    }

    @Override
    public void onFailed() {
        loading = true;
        activity.pendingExtras = new HashMap<>();
        super.onFailed();
    }

    @Override
    public void onFinished() {
        super.onFinished();
        activity.refreshableSectionListView.onRefreshCompleteEnd();
        activity.horizontalScrollView.updateViewsInLayout();
        activity.updateListVisibility(loading);
        // An isolated load ends by opening the item at visibleItemsLimit, the same position its
        // batch was taken around.
        if (loadingType == CafeWithPostsLoadingType.ISOLATED_LOADING) {
            activity.openItem(visibleItemsLimit);
        }
    }
}
