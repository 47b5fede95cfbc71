/*
 * Shows posts that match the "q" search string, fetched by SearchResultPostsLoadTask through
 * AsyncJob into a SearchPostListModel and its adapter. updateViewState chooses between the list,
 * the fail view with a retry button and the empty view. Sort buttons switch between accuracy and
 * recent update and rerun the search. Taps on a row and on its thumbnail, board, location or cafe
 * name open post detail, user info, the cafe's post list or a map. Pausing, resuming and
 * destroying handle bitmaps and the load job as the cafe search screen does.
 */
package jp.quatenex.cafe.android.activity.square;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.HashMap;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.activity.BaseActivity;
import jp.quatenex.cafe.android.activity.cafe.CafePostListActivity;
import jp.quatenex.cafe.android.activity.post.PostDetailActivity;
import jp.quatenex.cafe.android.activity.post.spot.SpotMapActivity;
import jp.quatenex.cafe.android.activity.user.UserInfoActivity;
import jp.quatenex.cafe.android.api.listloader.SearchPostLoadingType;
import jp.quatenex.cafe.android.api.model.cafe.CafeItemModel;
import jp.quatenex.cafe.android.api.model.post.LocationModel;
import jp.quatenex.cafe.android.api.model.post.PostItemModel;
import jp.quatenex.cafe.android.api.model.post.SearchPostListModel;
import jp.quatenex.cafe.android.enums.CafeSortOrder;
import jp.quatenex.cafe.android.enums.FeedTabType;
import jp.quatenex.cafe.android.helper.AsyncJob;
import jp.quatenex.cafe.android.helper.ImageUtils;
import jp.quatenex.cafe.android.view.adapter.SearchPostListAdapter;
import jp.quatenex.common.android.safefilter.ui.NetworkTestUi;
import jp.quatenex.common.android.widget.ExRefreshableListView;

public class SearchResultPostsActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    Context context;

    SearchPostListModel listModel;

    SearchPostListAdapter adapter;

    ExRefreshableListView listView;

    private LinearLayout failView;
    private LinearLayout emptyView;

    private ListView innerListView;

    /**
     * Holds only the latest load job, so onDestroy can cancel it.
     */
    private AsyncJob loadTask;

    LinearLayout sortByAccuracyLayout;
    LinearLayout sortByUpdateLayout;

    CafeSortOrder sortOrder = CafeSortOrder.ACCURACY;

    String query;

    /**
     * Created empty and never filled here.
     */
    HashMap<String, String> params = new HashMap<String, String>();

    public static void startSearch(Context context, String query) {

        Intent searchIntent = new Intent(context, SearchResultPostsActivity.class);
        searchIntent.putExtra("q", query);
        context.startActivity(searchIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_result_posts_page);

        context = this;

        listModel = new SearchPostListModel();

        query = this.getIntent().getStringExtra("q");
        TextView titleView = (TextView) findViewById(R.id.list_title);
        LinearLayout titleEmptyLayout = (LinearLayout) findViewById(R.id.title_empty);
        titleView.setText(query);
        titleEmptyLayout.setVisibility(View.VISIBLE);

        sortByAccuracyLayout = (LinearLayout) findViewById(R.id.sort_by_accuracy_layout);
        sortByUpdateLayout = (LinearLayout) findViewById(R.id.sort_by_update_layout);
        sortByAccuracyLayout.setSelected(true);
        listView = (ExRefreshableListView) findViewById(R.id.search_list);
        adapter = new SearchPostListAdapter(context, listModel.getItems(), 1);

        innerListView = listView.getRefreshableView();
        // Unlike the cafe search, this list has a spacer header as well as a footer. List
        // positions therefore run one ahead of adapter indexes, which onClickUserThumb corrects
        // for.
        innerListView.addHeaderView(getLayoutInflater().inflate(R.layout.list_item_header_common_empty_space,
                innerListView, false), null, false);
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
     * Both the first load and every re-sort start a new ENTIRE_LOADING job and overwrite loadTask.
     */
    public final void loadResults() {
        loadTask = new AsyncJob(context, new SearchResultPostsLoadTask(this, context, SearchPostLoadingType.ENTIRE_LOADING,
                listModel, adapter, listView));
        loadTask.execute();
    }

    /**
     * Example: error true with empty false falls to the last branch and keeps the existing posts
     * visible. Error with an empty list hides the list and empty view, hands failView to
     * NetworkTestUi, then points the retry button at loadResults.
     */
    public final void updateViewState(boolean error, boolean empty) {

        if (error && empty) {
            innerListView.setVisibility(View.GONE);

            NetworkTestUi.bindErrorButtons(SearchResultPostsActivity.this, failView);

            emptyView.setVisibility(View.GONE);

            Button buttonRetry = (Button) findViewById(R.id.retryButton);

            // findViewById searches the whole screen for the retry button, and the listener is set
            // again on every failure.
            if (buttonRetry != null) {
                buttonRetry.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        loadResults();
                    }
                });
            }
        } else if (!error && empty) {
            innerListView.setVisibility(View.GONE);
            failView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            innerListView.setVisibility(View.VISIBLE);
            failView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
        }
    }

    public void onClickCafeTopBar(View v) {
    }

    public void onClickSort(View v) {

        // Only two sort layouts exist here, so an order other than ACCURACY or RECENT_UPDATE
        // leaves both unselected.
        sortOrder = CafeSortOrder.fromLabel((String) v.getTag());
        boolean sortAccuracy = CafeSortOrder.ACCURACY == sortOrder;
        boolean sortRecent = CafeSortOrder.RECENT_UPDATE == sortOrder;

        sortByAccuracyLayout.setSelected(sortAccuracy);
        sortByUpdateLayout.setSelected(sortRecent);

        loadResults();
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long id) {
        // The id indexes the adapter; the header and footer spacers give a negative id and are
        // skipped.
        if (id >= 0) {

            PostItemModel postItem = adapter.getItem((int) id);

            Intent intent = new Intent(context, PostDetailActivity.getActivityClass());
            intent.putExtra("cafeId", postItem.getBoard().getCafe().getId());
            intent.putExtra("postId", postItem.getPostId());
            intent.putExtra("post", (Parcelable) postItem);
            // The detail screen gets the post object as well as its cafe id and post id, plus the
            // SEARCH_RESULT tab code.
            intent.putExtra("slideType", FeedTabType.SEARCH_RESULT.getCode());

            startActivity(intent);
        }
    }

    public void onClickUserThumb(View v) {
        // The thumbnail's tag holds the user hash.
        final String userHash = v.getTag().toString();
        final int pos = innerListView.getPositionForView(v);
        // getPositionForView counts the header, so it is subtracted. Example: with one header, a
        // thumbnail in the first post row is at position 1, which gives adapter item 0.
        final long cafeId = adapter.getItem(pos - innerListView.getHeaderViewsCount()).getBoard().getCafe().getId();
        if (!TextUtils.isEmpty(userHash)) {
            final Intent intent = new Intent(context, UserInfoActivity.getActivityClass());
            intent.putExtra("userHash", userHash);
            // cafeId is added only when positive; the user screen opens without it otherwise.
            if (cafeId > 0) {
                intent.putExtra("cafeId", cafeId);
            }
            startActivity(intent);
        }
    }

    public void onClickBoard(View v) {
        // The board view's tag is the whole post, which carries both the board and its cafe.
        PostItemModel post = (PostItemModel) v.getTag();

        Intent intent = new Intent(context, CafePostListActivity.class);
        intent.putExtra("cafe", (Parcelable) post.getBoard().getCafe());
        intent.putExtra("selectedBoard", (Parcelable) post.getBoard());
        startActivity(intent);
    }

    public void onClickLocation(View v) {
        // The tag is the row's position (SearchPostListAdapter.processLocation); its post has the place.
        LocationModel location = adapter.getItem((Integer) v.getTag()).getLocation();

        // A post without a place opens nothing.
        if (location != null) {
            Intent i = new Intent(context, SpotMapActivity.class);
            i.putExtra("location", (Parcelable) location);
            startActivity(i);
        }
    }

    public void onClickCafeNameLayout(View v) {
        // The cafe-name view's tag is the cafe model itself.
        CafeItemModel cafeItemModel = (CafeItemModel) v.getTag();
        Intent i = new Intent(context, CafePostListActivity.class);
        i.putExtra("cafe", (Parcelable) cafeItemModel);
        startActivity(i);
    }

    protected PullToRefreshBase.OnLastItemVisibleListener lastItemListener = new SearchResultPostsLastItemListener(this);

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
        // The delayed runnable takes over cleanup; onPauseCleanup finishes this activity.
        ImageUtils.runDelayed(new SearchResultPostsRunnable(this));
        paused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        paused = false;
        // This is skipped only if onCreate never set these fields.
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

        // Items are cleared before the load job is cancelled.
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
