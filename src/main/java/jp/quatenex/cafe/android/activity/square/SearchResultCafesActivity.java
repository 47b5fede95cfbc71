/*
 * Shows the cafes that match a search string passed in the "q" extra, fetched by
 * SearchResultCafesLoadTask through AsyncJob into listModel and its adapter. Each sort button
 * reads its tag into sortOrder, marks only the matching layout as selected and reruns the full
 * search. Tapping a row opens CafePostListActivity for that cafe. Pausing queues a delayed
 * SearchResultCafesRunnable and sets paused, resuming restores the adapter's bitmaps, and
 * onDestroy clears the items and cancels the running load.
 */
package jp.quatenex.cafe.android.activity.square;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import jp.quatenex.android.nstat.event.EventCollector;
import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.activity.BaseActivity;
import jp.quatenex.cafe.android.activity.cafe.CafePostListActivity;
import jp.quatenex.cafe.android.api.listloader.LoadingType;
import jp.quatenex.cafe.android.api.model.cafe.CafeItemModel;
import jp.quatenex.cafe.android.api.model.cafe.CafeListModel;
import jp.quatenex.cafe.android.enums.CafeSortOrder;
import jp.quatenex.cafe.android.helper.AsyncJob;
import jp.quatenex.cafe.android.helper.ImageUtils;
import jp.quatenex.cafe.android.view.adapter.RecommendCafeListAdapter;
import jp.quatenex.common.android.widget.ExRefreshableListView;
import jp.quatenex.analytics.AppContext;
import jp.quatenex.analytics.LogEvent;

public class SearchResultCafesActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    Context context;

    CafeListModel listModel;

    RecommendCafeListAdapter adapter;

    ExRefreshableListView listView;

    LinearLayout failView;
    LinearLayout emptyView;

    private ListView innerListView;

    /**
     * Only the most recent job from loadResults is kept, so onDestroy cancels just that one.
     */
    private AsyncJob loadTask;

    LinearLayout sortByAccuracyLayout;
    LinearLayout sortByUpdateLayout;

    LinearLayout sortByMembersLayout;

    /**
     * Starts as ACCURACY, matching the accuracy layout that onCreate marks as selected.
     */
    CafeSortOrder sortOrder = CafeSortOrder.ACCURACY;

    String query;

    /**
     * Callers should use this helper so the query goes under the "q" key that onCreate reads back.
     */
    public static void startSearch(Context context, String query) {

        Intent searchIntent = new Intent(context, SearchResultCafesActivity.class);
        searchIntent.putExtra("q", query);
        context.startActivity(searchIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_result_cafes_page);

        context = this;

        listModel = new CafeListModel();

        // A missing extra gives a null query, which is still set as the title.
        query = this.getIntent().getStringExtra("q");
        TextView titleView = (TextView) findViewById(R.id.list_title);
        LinearLayout titleEmptyLayout = (LinearLayout) findViewById(R.id.title_empty);
        titleView.setText(query);
        titleEmptyLayout.setVisibility(View.VISIBLE);

        sortByAccuracyLayout = (LinearLayout) findViewById(R.id.sort_by_accuracy_layout);
        sortByUpdateLayout = (LinearLayout) findViewById(R.id.sort_by_update_layout);
        sortByMembersLayout = (LinearLayout) findViewById(R.id.sort_by_members_layout);

        sortByAccuracyLayout.setSelected(true);
        listView = (ExRefreshableListView) findViewById(R.id.search_list);
        // The trailing 1 is passed as given to the adapter.
        adapter = new RecommendCafeListAdapter(context, listModel.getItems(), 1);

        innerListView = listView.getRefreshableView();
        // The inert spacer footer goes in before setAdapter, so the list ends with blank space.
        innerListView.addFooterView(getLayoutInflater().inflate(R.layout.list_item_header_common_empty_space,
                innerListView, false), null, false);
        innerListView.setAdapter(adapter);
        innerListView.setOnItemClickListener(this);
        listView.setOnLastItemVisibleListener(lastItemListener);

        failView = (LinearLayout) findViewById(R.id.failView);
        emptyView = (LinearLayout) findViewById(R.id.emptyView);

        loadResults();
    }

    /**
     * Every call, whether first load or re-sort, replaces loadTask with a new ENTIRE_LOADING job
     * over the same model and adapter.
     */
    public final void loadResults() {
        loadTask = new AsyncJob(context, new SearchResultCafesLoadTask(this, context, LoadingType.ENTIRE_LOADING,
                listModel, adapter, listView));
        loadTask.execute();
    }

    public void onClickCafeTopBar(View v) {

    }

    public void onClickSort(View v) {

        // The tapped view's tag text is mapped to a sort order. Exactly one of the three layouts
        // is then selected when it is ACCURACY, RECENT_UPDATE or MEMBER_COUNT.
        sortOrder = CafeSortOrder.fromLabel((String) v.getTag());
        boolean sortAccuracy = CafeSortOrder.ACCURACY == sortOrder;
        boolean sortRecent = CafeSortOrder.RECENT_UPDATE == sortOrder;
        boolean sortMembers = CafeSortOrder.MEMBER_COUNT == sortOrder;

        sortByAccuracyLayout.setSelected(sortAccuracy);
        sortByUpdateLayout.setSelected(sortRecent);
        sortByMembersLayout.setSelected(sortMembers);

        loadResults();
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long id) {

        // The id, not pos, indexes the adapter. The footer row reports a negative id, so tapping
        // it does nothing.
        if (id >= 0) {

            EventCollector.recordEvent(AppContext.getInstance().getContext(), new LogEvent("hsc_rst", "cafeitem"));

            CafeItemModel cafe = adapter.getItem((int) id);
            Intent intent = new Intent(context, CafePostListActivity.class);
            intent.putExtra("cafe", (Parcelable) cafe);
            startActivity(intent);
        }
    }

    protected PullToRefreshBase.OnLastItemVisibleListener lastItemListener = new SearchResultCafesLastItemListener(this);

    boolean paused = false;

    // Frees cached images once the screen is no longer visible.
    void releaseResources() {
        ImageUtils.clearImageDownloader();
        if (adapter != null) {
            adapter.releaseBitmap();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The runnable is queued before paused is set; onPauseCleanup finishes the activity.
        ImageUtils.runDelayed(new SearchResultCafesRunnable(this));
        paused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        paused = false;
        // Restores bitmaps only once onCreate has built the model, adapter and list.
        if (listModel != null && adapter != null && innerListView != null) {
            adapter.restoreBitmap();
        }
    }

    @Override
    public final void onPauseCleanup() {
        finish();
    }

    @Override
    protected final boolean shouldRunOnPause() {
        return false;
    }

    @Override
    protected void onDestroy() {

        // The result list is emptied before the load job is cancelled.
        if (listModel != null && listModel.getItems() != null) {
            listModel.getItems().clear();
        }

        cancelTasks(loadTask);
        super.onDestroy();
    }

    @Override
    public final boolean isRefreshVisible() {
        // This screen never shows the refresh control.
        return false;
    }

}
