/*
 * Loads hot posts in sections for a set of cafes. A header load fetches the cafe list from
 * getMyCafeList, stores summaries in activity.cafeList and hands them to activity.cafeInfo. It
 * then fetches posts for the cafes cafeInfo returns after a reset. A footer load fetches posts for
 * the next cafes cafeInfo returns. Both paths go through buildResult. The callbacks set loadFailed
 * and empty the activity's pendingExtras on error or failure. onComplete ends the refresh and lets
 * the activity choose its views from loadFailed.
 */
package jp.quatenex.cafe.android.activity.square;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.HashMap;
import java.util.List;

import jp.quatenex.cafe.android.api.listloader.SectionListLoader;
import jp.quatenex.cafe.android.api.listloader.CafeWithPostsLoadingType;
import jp.quatenex.cafe.android.api.model.CafeWithPostsList;
import jp.quatenex.cafe.android.api.model.cafe.CafeItemModel;
import jp.quatenex.cafe.android.api.model.cafe.CafeItemSummary;
import jp.quatenex.cafe.android.api.model.cafe.CafeListModel;
import jp.quatenex.cafe.android.api.cafe.CafeApi;
import jp.quatenex.cafe.android.api.service.cafe.CafeApiImpl;
import jp.quatenex.cafe.android.api.feed.FeedPostApi;
import jp.quatenex.cafe.android.api.feed.PostFeedSource;
import jp.quatenex.cafe.android.util.CafeLog;
import jp.quatenex.common.android.widget.ExRefreshableSectionListView;

final class HotPostListLoadingCommand extends SectionListLoader {
    final HotPostListActivity activity;
    CafeApi cafeListRepository = new CafeApiImpl();
    PostFeedSource hotCafeRepository = new FeedPostApi();

    public HotPostListLoadingCommand(
            HotPostListActivity activity,
            Context context, CafeWithPostsLoadingType loadingType, CafeWithPostsList cafeWithPostsList,
            BaseAdapter sectionAdapter, ExRefreshableSectionListView sectionListView,
            int sort)
    {
        super(context, loadingType, cafeWithPostsList, sectionAdapter,
                sectionListView, 0, sort);
        this.activity = activity;
    }

    @Override
    public CafeWithPostsList loadHeader() {
        CafeListModel model = cafeListRepository.getMyCafeList();
        
        // Cleared first, so a repeated header load replaces the cafes instead of appending to
        // them.
        activity.cafeList.clear();
        StringBuilder builder = new StringBuilder();
        for (CafeItemModel item : model.getItems()) {
            activity.cafeList.add(CafeItemSummary.fromCafeItem(item));
            // The builder only feeds the debug line below and has no effect on the result.
            builder.append(item.getId()).append(" : ").append(item.getName()).append("\n");
        }
        CafeLog.debug("HotCafeListDataLoadingCommand.onSucceeded() : "
                + builder.toString());

        // cafeInfo gets the fresh list before resetAndGetFooterCafes, so the reset starts from the
        // cafes just loaded.
        activity.cafeInfo.setCafes(activity.cafeList);
        return buildResult(activity.cafeInfo.resetAndGetFooterCafes());
    }
    
    @Override
    public CafeWithPostsList loadFooter() {
        // No cafe list is fetched here; it continues from the state cafeInfo kept since the last
        // header load.
        return buildResult(activity.cafeInfo.getFooterCafes());
    }
    
    @Override
    public CafeWithPostsList loadFolded() {
        // Folded loading has no data source in this command.
        return null;
    }
    
    @Override
    public CafeWithPostsList loadIsolated() {
        // Isolated loading has no data source in this command.
        return null;
    }
    
    /**
     * A null or empty batch yields an empty CafeWithPostsList without calling fetchHot, and leaves
     * cafeItems unchanged. Example: a header load that finds no cafes still clears
     * activity.cafeList but sends no feed request.
     */
    private CafeWithPostsList buildResult(List<CafeItemSummary> querying) {
        CafeWithPostsList result;

        if (querying != null && !querying.isEmpty()) {
            // cafeItems is set only when a request is made, so it names the cafes behind the
            // latest fetched result.
            cafeItems = querying;
            result = hotCafeRepository.fetchHot(cafeItems);
        } else {
            result = new CafeWithPostsList();
        }

        return result;
    }
    
    @Override
    public void onSucceeded() {
        // onComplete passes this flag to updateListVisibility, so success must clear it.
        loadFailed = false;
        
        super.onSucceeded();
    }
    
    @Override
    public void onError(Context context, Exception e, String message) {
        loadFailed = true;
        
        // Replaced with an empty map on error, discarding any extras the activity had pending.
        activity.pendingExtras = new HashMap<>();

        super.onError(context, e, message);
    }
    
    @Override
    public void onFailed() {
        loadFailed = true;
        
        activity.pendingExtras = new HashMap<>();

        super.onFailed();
    }
    
    @Override
    public void onComplete() {
        super.onComplete();
        
        // Runs after the superclass in every outcome: the refresh state ends, then the activity
        // picks its views from loadFailed.
        activity.refreshableSectionListView.onRefreshCompleteEnd();
        activity.updateListVisibility(loadFailed);
    }

}
