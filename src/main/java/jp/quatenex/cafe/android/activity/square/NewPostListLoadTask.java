/*
 * Loads cafes with their newest posts for the new-post list. A header load fetches recommended
 * cafes, rebuilds the activity's postList and cafeInfo, and takes the first batch from cafeInfo. A
 * footer load takes the next batch from cafeInfo. In both cases buildResult fetches the posts for
 * that batch from the feed source. The callbacks record failure in loadFailed and replace
 * pendingExtras with an empty map on error; completion ends the refresh animation and updates list
 * visibility. Folded and isolated loads return null.
 */
package jp.quatenex.cafe.android.activity.square;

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
import jp.quatenex.cafe.android.util.CafeLog;
import jp.quatenex.common.android.widget.ExRefreshableSectionListView;

final class NewPostListLoadTask extends CafeWithPostsListLoader {
    CafeApi cafeApi = new CafeApiClient();
    final NewPostListActivity activity;
    PostFeedSource feedSource = new FeedPostApi();

    public NewPostListLoadTask(NewPostListActivity activity, Context context, CafeWithPostsLoadingType loadingType,
            CafeWithPostsList model, BaseAdapter adapter, ExRefreshableSectionListView listView, int pageIndex) {
        super(context, loadingType, model, adapter, listView, 0, pageIndex);
        this.activity = activity;
    }

    /**
     * Because postList is cleared first, a header load fully replaces the earlier set. Each item
     * becomes a summary, and its id and name are logged one pair per line.
     */
    public final CafeWithPostsList loadHeader() {
        CafeListModel model = cafeApi.getRecommendedCafeList();
        activity.postList.clear();
        StringBuilder stringBuilder = new StringBuilder();
        for (CafeItemModel cafeItem : model.getItems()) {
            activity.postList.add(CafeItemSummary.fromCafeItem(cafeItem));
            stringBuilder.append(cafeItem.getId()).append(" : ").append(cafeItem.getName()).append("\n");
        }
        CafeLog.debug("NewCafeListDataLoadingCommand.onSucceeded() : " + stringBuilder.toString());
        // cafeInfo receives the new list first, and the returned batch comes from
        // resetAndGetFooterCafes called on it.
        activity.cafeInfo.setCafes(activity.postList);
        return buildResult(activity.cafeInfo.resetAndGetFooterCafes());
    }

    /**
     * No network call happens here unless cafeInfo returns a non-empty batch, in which case
     * buildResult fetches that batch's posts.
     */
    public final CafeWithPostsList loadFooter() {
        return buildResult(activity.cafeInfo.getFooterCafes());
    }

    public final CafeWithPostsList loadFolded() {
        return null;
    }

    public final CafeWithPostsList loadIsolated() {
        return null;
    }

    /**
     * A null or empty batch yields a new empty CafeWithPostsList without calling the feed source.
     * Otherwise the batch is kept in cafeItems, and fetchNew gets the posts for exactly those
     * cafes.
     */
    private CafeWithPostsList buildResult(List<CafeItemSummary> cafeItemSummaries) {
        CafeWithPostsList model;
        if (cafeItemSummaries == null || cafeItemSummaries.isEmpty()) {
            model = new CafeWithPostsList();
        } else {
            this.cafeItems = cafeItemSummaries;
            model = feedSource.fetchNew(this.cafeItems);
        }
        return model;
    }

    public final void onSucceeded() {
        // loadFailed is false on success and true on failure; onComplete passes it to
        // updateListVisibility.
        super.loadFailed = false;
        super.onSucceeded();
    }

    public final void onLoadException(Context context, Exception exception, String str) {
        super.loadFailed = true;
        activity.pendingExtras = new HashMap<String, String>();
        // pendingExtras is replaced with an empty map before the superclass handles the exception.
        super.onLoadException(context, exception, str);
    }

    public final void onFailed() {
        super.loadFailed = true;
        activity.pendingExtras = new HashMap<String, String>();
        super.onFailed();
    }

    /**
     * super.onComplete runs first. Then the refresh animation is ended, and updateListVisibility
     * gets the flag set by onSucceeded, onFailed or onLoadException.
     */
    public final void onComplete() {
        super.onComplete();
        activity.refreshableSectionListView.onRefreshCompleteEnd();
        activity.updateListVisibility(super.loadFailed);
    }
}
