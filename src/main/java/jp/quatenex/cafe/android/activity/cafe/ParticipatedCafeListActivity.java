/*
 * Shows a pull-to-refresh list of cafes backed by a shared CafeListModel and CafeListAdapter, with
 * an inflated header row, an empty view and a fail view whose retry button triggers a reload.
 * onCreate wires the listeners and starts a cache loader on a background thread. Every load goes
 * through an AsyncJob running a ParticipatedCafeListTask, which receives the model, adapter and
 * list view. Clicks look up the tapped cafe by id in the model, including lists nested inside
 * header and related items, and open CafePostListActivity. onPause stores the model in DataCache,
 * trimmed to 102 items, and disables it. updateVisibility sets hasContent, which decides whether
 * onRefresh reloads.
 */
package jp.quatenex.cafe.android.activity.cafe;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;

import jp.quatenex.analytics.AppContext;
import jp.quatenex.analytics.LogEvent;
import jp.quatenex.android.nstat.event.EventCollector;
import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.Callback;
import jp.quatenex.cafe.android.activity.BaseActivity;
import jp.quatenex.cafe.android.activity.invite.InviteActivity;
import jp.quatenex.cafe.android.activity.user.favorite.EditFavoriteCafeActivity;
import jp.quatenex.cafe.android.api.listloader.FilteredLoadingType;
import jp.quatenex.cafe.android.api.model.cafe.CafeHeaderItemModel;
import jp.quatenex.cafe.android.api.model.cafe.CafeItemModel;
import jp.quatenex.cafe.android.api.model.cafe.CafeListModel;
import jp.quatenex.cafe.android.api.model.cafe.CafeRelatedItemModel;
import jp.quatenex.cafe.android.api.model.cafe.ParticipatedCafeHeaderItemModel;
import jp.quatenex.cafe.android.cache.DataCache;
import jp.quatenex.cafe.android.helper.AsyncJob;
import jp.quatenex.cafe.android.helper.ImageUtils;
import jp.quatenex.cafe.android.util.CafeLog;
import jp.quatenex.cafe.android.util.ListUtils;
import jp.quatenex.cafe.android.util.ScreenSizeUtil;
import jp.quatenex.cafe.android.view.adapter.CafeListAdapter;
import jp.quatenex.common.android.safefilter.ui.NetworkTestUi;
import jp.quatenex.common.android.widget.ExRefreshableListView;

public class ParticipatedCafeListActivity extends BaseActivity implements AdapterView.OnItemLongClickListener, Callback {

    /**
     * Shared with the load tasks, which receive it as a constructor argument. The click handlers
     * read it without a null check, while onResume, onPause and onRefresh check it first.
     */
    CafeListModel cafeListModel;
    ExRefreshableListView refreshableListView;
    ListView listView;
    CafeListAdapter cafeListAdapter;
    private LayoutInflater inflater;
    private LinearLayout emptyView;
    private LinearLayout failView;
    /**
     * Overwritten with the tapped cafe's id by both cafe click handlers, even when no matching
     * model is found.
     */
    long selectedCafeId = 0;
    /**
     * True from onPause until the next onResume.
     */
    boolean isPaused = false;
    /**
     * Written only by updateVisibility. While false, onRefresh always reloads.
     */
    protected boolean hasContent;
    protected PullToRefreshBase.OnRefreshListener refreshListener = new ParticipatedCafeRefreshListener(this);
    protected PullToRefreshBase.OnLastItemVisibleListener lastItemVisibleListener = new ParticipatedCafeLoadMoreListener(this);

    /**
     * Static entry point that forwards to the private loadData, as does reloadDataAtFirst.
     */
    static void loadDataAtFirst(ParticipatedCafeListActivity activity) {
        activity.loadData();
    }

    // Inserts a participated-cafe header after the leading header/related items;
    // its id tells whether cafe items follow it.
    @SuppressWarnings("unchecked")
    static void insertParticipatedHeader(CafeListModel model) {
        // Examples: [header, related, cafe] inserts at 2 with id -99997; [header, related] inserts
        // at 2 with -99996; [header] inserts at 1 with -99996; [cafe] inserts at 0 with -99997. An
        // empty list gets nothing.
        int insertIndex = 0;
        boolean hasCafeItems = true;
        if (model.getItems().size() != 0) {
            // Reached with a first item that is neither header nor related. The header then goes
            // to index 0, marked with cafes only if that item is a CafeItemModel.
            if (!(model.getItems().get(0) instanceof CafeHeaderItemModel)
                    && !(model.getItems().get(0) instanceof CafeRelatedItemModel)) {
                if (!(model.getItems().get(0) instanceof CafeItemModel)) {
                    hasCafeItems = false;
                }
            } else if (model.getItems().size() >= 2) {
                if (model.getItems().get(1) instanceof CafeRelatedItemModel) {
                    if (model.getItems().size() >= 3 && model.getItems().get(2) instanceof CafeItemModel) {
                        insertIndex = 2;
                    } else {
                        hasCafeItems = false;
                        insertIndex = 2;
                    }
                } else if (model.getItems().get(1) instanceof CafeItemModel) {
                    insertIndex = 1;
                } else {
                    insertIndex = 1;
                    hasCafeItems = false;
                }
            } else {
                insertIndex = 1;
                hasCafeItems = false;
            }
            if (hasCafeItems) {
                ParticipatedCafeHeaderItemModel header = new ParticipatedCafeHeaderItemModel();
                header.setId(-99997L);
                model.getItems().add(insertIndex, header);
            } else {
                ParticipatedCafeHeaderItemModel header = new ParticipatedCafeHeaderItemModel();
                header.setId(-99996L);
                model.getItems().add(insertIndex, header);
            }
        }
    }

    static void reloadDataAtFirst(ParticipatedCafeListActivity activity) {
        activity.loadData();
    }

    /**
     * Null-safe, so it can run before any adapter exists.
     */
    static void releaseBitmap(ParticipatedCafeListActivity activity) {
        if (activity.cafeListAdapter != null) {
            activity.cafeListAdapter.releaseBitmap();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The inflater must exist before the header row is inflated below.
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setContentView(R.layout.participated_cafe_list);

        refreshableListView = (ExRefreshableListView) findViewById(R.id.listview);
        refreshableListView.setOnRefreshListener(refreshListener);
        refreshableListView.setOnLastItemVisibleListener(lastItemVisibleListener);

        // The inner ListView receives the long-click listener and the header row. The refresh
        // listeners stay on the pull-to-refresh wrapper.
        listView = refreshableListView.getRefreshableView();
        listView.setOnItemLongClickListener(this);

        LinearLayout cafeHeaderView = (LinearLayout) inflater.inflate(R.layout.list_item_cafe_make_header, null, false);
        // Added in onCreate, before any adapter is attached. Because the header counts as a list
        // position, call() selects position 1.
        listView.addHeaderView(cafeHeaderView);

        emptyView = (LinearLayout) findViewById(R.id.emptyView);
        failView = (LinearLayout) findViewById(R.id.failViewWrapper);
        failView.findViewById(R.id.retryButton).setOnClickListener(new ParticipatedCafeRefreshClickListener(this));

        // Started only after every view field is assigned, because the loader gets this activity.
        ParticipatedCafeCacheLoader loader = new ParticipatedCafeCacheLoader(this);
        new Thread(null, loader, "ParticipatedCafePage").start();
    }

    /**
     * Hides the new-flag icon at once, then searches top-level items by id (logging "cfl_all"),
     * then items nested in related items (logging "cfl_sug"). The first match gets its new flag
     * cleared and is passed to CafePostListActivity as the "cafe" Parcelable. If nothing matches,
     * no screen opens.
     */
    @SuppressWarnings("unchecked")
    public void onClickCafeItem(View view) {

        ImageView newIcon = (ImageView) ((RelativeLayout) view).findViewById(R.id.new_flag);
        newIcon.setVisibility(View.GONE);

        TextView cafeNameTextView = (TextView) view.findViewById(R.id.cafe_name);
        // The cafe id is read from the tag on the name view, not on the row itself.
        long cafeId = (Long) cafeNameTextView.getTag();
        selectedCafeId = cafeId;
        CafeItemModel tempCafe = null;

        for (CafeItemModel cafeItem : cafeListModel.getItems()) {
            if (cafeItem.getId() == cafeId) {
                tempCafe = cafeItem;
                EventCollector.recordEvent(AppContext.getInstance().getContext(), new LogEvent("cfl_all", "cafeitem"));
                break;
            }
        }

        if (tempCafe == null) {
            outer: for (CafeItemModel cafeModel : cafeListModel.getItems()) {
                if (cafeModel instanceof CafeRelatedItemModel) {
                    for (CafeItemModel cafeItem : ((CafeRelatedItemModel) cafeModel).getList().getItems()) {
                        if (cafeItem.getId() == cafeId) {
                            tempCafe = cafeItem;
                            EventCollector.recordEvent(AppContext.getInstance().getContext(), new LogEvent("cfl_sug", "cafethumb"));
                            break outer;
                        }
                    }
                }
            }
        }

        if (tempCafe != null) {
            tempCafe.setNewFlag(false);
            Intent intent = new Intent(this, CafePostListActivity.class);
            intent.putExtra("cafe", (Parcelable) tempCafe);
            startActivity(intent);
        }
    }

    /**
     * Differs from onClickCafeItem in three ways: the id tag sits on the tapped view itself, only
     * cafe lists inside CafeHeaderItemModel entries are searched, and the event is logged before
     * the lookup even if nothing matches.
     */
    @SuppressWarnings("unchecked")
    public void onClickFavoriteCafeItem(View view) {
        EventCollector.recordEvent(AppContext.getInstance().getContext(), new LogEvent("cfl_fav", "cafethumb"));
        ImageView newIcon = (ImageView) view.findViewById(R.id.new_badge);
        newIcon.setVisibility(View.GONE);
        long cafeId = (Long) view.getTag();
        selectedCafeId = cafeId;
        CafeItemModel tempCafe = null;
        outer: for (CafeItemModel cafeModel : cafeListModel.getItems()) {
            if (cafeModel instanceof CafeHeaderItemModel) {
                for (CafeItemModel cafeItem : ((CafeHeaderItemModel) cafeModel).getCafeList().getItems()) {
                    if (cafeItem.getId() == cafeId) {
                        tempCafe = cafeItem;
                        break outer;
                    }
                }
            }
        }

        if (tempCafe != null) {
            tempCafe.setNewFlag(false);
            Intent intent = new Intent(this, CafePostListActivity.class);
            intent.putExtra("cafe", (Parcelable) tempCafe);
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        if (listView != null) {
            listView.onWindowFocusChanged(false);
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPaused = false;
        // All three are null on a resume that comes before the first load finishes, so that resume
        // does nothing. Later resumes restore bitmaps, reset both related-cafe selections to -1,
        // redraw, and reload the full list.
        if (cafeListAdapter != null && listView != null && cafeListModel != null) {
            cafeListAdapter.restoreBitmap();
            cafeListAdapter.setFirstRelatedCafe(-1);
            cafeListAdapter.setSecondRelatedCafe(-1);
            cafeListAdapter.notifyDataSetChanged();
            loadEntire();
        }
    }

    @Override
    protected void onPause() {

        // Image downloads are stopped and the deferred runnable is queued before the model is
        // cached.
        ImageUtils.clearImageDownloader();
        ImageUtils.runDelayed(new ParticipatedCafeDeferredRunnable(this));
        isPaused = true;

        // A disabled model is skipped. The live model is disabled at the end of this block, so a
        // second pause without re-enabling writes no cache.
        if (cafeListModel != null && cafeListModel.isEnabled()) {
            CafeListModel cachedList = cafeListModel;

            try {
                // Lists of 103 or more items are replaced by a trimmed clone. Otherwise cachedList
                // is the live model itself.
                if (cachedList.getItems().size() > 102) {
                    cachedList = createTrimmedCopy();
                }
                cachedList.setEnabled(false);
                // Compact screens write the cache synchronously and remove the key if the put
                // throws, so no entry is left behind after a failed write. Other screens save on a
                // separate named thread.
                if (ScreenSizeUtil.isCompactScreen()) {
                    try {
                        DataCache.getInstance().put("ParticipatedCafe", cachedList, "ParticipatedCafe");
                    } catch (Exception e) {
                        DataCache.getInstance().remove("ParticipatedCafe");
                        e.printStackTrace();
                    }
                } else {
                    ParticipatedCafeCacheSaver saver = new ParticipatedCafeCacheSaver(this, cachedList);
                    new Thread(null, saver, "save participated cafe cache").start();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            cafeListModel.setEnabled(false);
        }

        super.onPause();
    }

    @Override
    public final boolean useEventListener() {
        return false;
    }

    @Override
    public final void onRefresh() {
        // Example: hasContent is false, so it reloads. hasContent is true but the model is empty
        // or the adapter is null, so the pull is ignored.
        if (!hasContent || (cafeListAdapter != null && cafeListModel != null && cafeListModel.getItems().size() != 0)) {
            loadEntire();
        }
    }

    private void loadData() {
        CafeLog.debug("loadDataAtFirst");
        // When this activity is embedded in a parent activity, that parent hosts the job. Unlike
        // loadEntire, no extra int or boolean flag is passed.
        new AsyncJob(getParent() == null ? ParticipatedCafeListActivity.this : getParent(), new ParticipatedCafeListTask(
                ParticipatedCafeListActivity.this, ParticipatedCafeListActivity.this, FilteredLoadingType.ENTIRE_LOADING,
                cafeListModel, cafeListAdapter, refreshableListView)).execute();
    }

    // Returns a copy of the list cut to 102 items; the list itself if it cannot be cloned.
    private CafeListModel createTrimmedCopy() {

        // Starts as the live model, so the method returns it unchanged when cloning fails.
        CafeListModel cachedList = cafeListModel;
        try {
            cachedList = (CafeListModel) cafeListModel.clone();
            int index;
            if (ListUtils.isEmpty(cachedList.getItems())) {
                index = 0;
            } else {
                index = cachedList.getItems().size();
            }
            // Example: 150 items gives a start index of 149. Indices 149 down to 102 are removed,
            // leaving 102 items. Removing from the end keeps the lower indices stable. An empty
            // list starts at -1 and skips the loop.
            index = index - 1;
            while (index >= 102) {
                cachedList.getItems().remove(index);
                index--;
            }
        } catch (CloneNotSupportedException e) {
            cachedList = cafeListModel;
        }

        return cachedList;
    }

    /**
     * Used by onResume and onRefresh. Unlike loadData, it passes 1 to the task and true to
     * AsyncJob.
     */
    final void loadEntire() {
        new AsyncJob(getParent() == null ? ParticipatedCafeListActivity.this : getParent(), new ParticipatedCafeListTask(
                ParticipatedCafeListActivity.this, ParticipatedCafeListActivity.this, FilteredLoadingType.ENTIRE_LOADING,
                cafeListModel, cafeListAdapter, refreshableListView, 1), true).execute();
    }

    @Override
    public final void call() {
        // Header views count toward ListView positions, so position 1 is the first row after the
        // header at position 0.
        listView.setSelection(1);
    }

    /**
     * Sends the nested list of the first related item as the "cafe" extra, cast to ArrayList for
     * putParcelableArrayListExtra. With no related item, SimpleCafeListActivity starts without
     * that extra.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void onClickRelatedCafeDetail(View view) {
        EventCollector.recordEvent(AppContext.getInstance().getContext(), new LogEvent("cfl_sug", "viewmorecafe"));

        Intent i = new Intent(this, SimpleCafeListActivity.class);
        for (CafeItemModel cafeModel : cafeListModel.getItems()) {
            if (cafeModel instanceof CafeRelatedItemModel) {
                i.putParcelableArrayListExtra("cafe", (ArrayList) ((CafeRelatedItemModel) cafeModel).getList().getItems());
                break;
            }
        }
        startActivity(i);
    }

    public void onClickCafeInform(View view) {

        // Each toolbar button below logs a "cfl_ttb" event with its own label before starting its
        // screen. The favorite editor at the end logs nothing.
        EventCollector.recordEvent(AppContext.getInstance().getContext(), new LogEvent("cfl_ttb", "pr"));
        
        Intent i = new Intent(this, AnnounceCafeActivity.class);
        startActivity(i);
    }

    public void onClickCafeInvitationActivity(View view) {

        EventCollector.recordEvent(AppContext.getInstance().getContext(), new LogEvent("cfl_ttb", "invite"));

        Intent i = new Intent(this, InviteActivity.class);
        startActivity(i);
    }

    public void onClickCafeMakeActivity(View view) {

        EventCollector.recordEvent(AppContext.getInstance().getContext(), new LogEvent("cfl_ttb", "create"));

        Intent i = new Intent(this, CafeMakeActivity.class);
        startActivity(i);
    }

    public void onClickEditFavoriteCafe(View view) {
        Intent i = new Intent(this, EditFavoriteCafeActivity.class);
        startActivity(i);
    }

    /**
     * "No content" means the adapter is null or empty, or the model exists with zero items. A
     * refresh with no content hides the list and empty view and passes the fail view to
     * NetworkTestUi, without setting its visibility here. A normal update with no content shows
     * the empty view instead.
     */
    protected final void updateVisibility(boolean isRefresh) {
        if (isRefresh) {
            if (cafeListAdapter == null || cafeListAdapter.isEmpty() || (cafeListModel != null && cafeListModel.getItems().size() == 0)) {
                hasContent = false;
                refreshableListView.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                NetworkTestUi.bindErrorButtons(ParticipatedCafeListActivity.this, failView);
            } else {
                hasContent = true;
                refreshableListView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                failView.setVisibility(View.GONE);
            }
        } else {
            if (cafeListAdapter == null || cafeListAdapter.isEmpty() || (cafeListModel != null && cafeListModel.getItems().size() == 0)) {
                hasContent = false;
                refreshableListView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                failView.setVisibility(View.GONE);
            } else {
                hasContent = true;
                refreshableListView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                failView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long itemId) {
        // Returning false leaves the long press unconsumed.
        return false;
    }
}
