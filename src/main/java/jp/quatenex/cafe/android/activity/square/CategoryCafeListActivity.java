/*
 * Lists the cafes of one category, with a banner header from BaseBannerActivity. onCreate reads
 * the required "categoryItem" extra and builds the title and the empty message from that category.
 * It adds the footer and the banner header before setAdapter, then starts two jobs: loadData for
 * the banner and loadCafes for the list. The jobs are kept in cafeLoadTask and cafeLoadTask2 and
 * cancelled in onDestroy. onPause schedules a CategoryDeferredRunnable, and onResume restores
 * bitmaps and reshuffles the banner.
 */
package jp.quatenex.cafe.android.activity.square;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;

import java.text.MessageFormat;

import jp.quatenex.analytics.AppContext;
import jp.quatenex.analytics.LogEvent;
import jp.quatenex.android.nstat.event.EventCollector;
import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.activity.cafe.CafePostListActivity;
import jp.quatenex.cafe.android.api.listloader.LoadingType;
import jp.quatenex.cafe.android.api.model.cafe.CafeItemModel;
import jp.quatenex.cafe.android.api.model.cafe.CafeListModel;
import jp.quatenex.cafe.android.api.model.cafe.CategoryItemModel;
import jp.quatenex.cafe.android.enums.CafeCategory;
import jp.quatenex.cafe.android.helper.AsyncJob;
import jp.quatenex.cafe.android.helper.ImageDownloadListener;
import jp.quatenex.cafe.android.helper.ImageUtils;
import jp.quatenex.cafe.android.view.adapter.RecommendCafeListAdapter;
import jp.quatenex.common.android.image.ImageLoader;
import jp.quatenex.common.android.widget.ExRefreshableListView;

public class CategoryCafeListActivity extends BaseBannerActivity implements AdapterView.OnItemClickListener {

	CafeListModel cafeListModel;
	ExRefreshableListView cafeListView;
	RecommendCafeListAdapter cafeAdapter;
	CategoryItemModel categoryItem;
	Context context;
	LinearLayout failView;
	LinearLayout emptyView;
	protected OnRefreshListener refreshListener;
	protected OnLastItemVisibleListener lastItemVisibleListener;
	/**
	 * The list job is kept apart from the inherited banner job cafeLoadTask so that each can be
	 * cancelled.
	 */
	AsyncJob cafeLoadTask2;
	boolean paused;

	public CategoryCafeListActivity() {
		paused = false;
		refreshListener = new CategoryRefreshListener(this);
		lastItemVisibleListener = new CategoryLoadMoreListener(this);
	}

	// Stops pending image loads and releases the banner and list bitmaps
	static void releaseImages(CategoryCafeListActivity activity) {
		ImageUtils.cancelPendingLoads();
		ImageUtils.recycleImageViews(activity.loadedBannerImages);
		ImageUtils.recycleImageView(activity.bannerImage);
		// Detaching the listener's context is undone by restoreBitmaps, which sets it back on
		// resume.
		activity.imageOptions.setContext(null);
		if (activity.cafeAdapter != null) {
			activity.cafeAdapter.releaseBitmap();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cafe_search_result_page);
		context = this;
		cafeListModel = new CafeListModel();
		// The extra is required: categoryItem.getId() is used at once for the title and later by
		// getCategoryId.
		categoryItem = (CategoryItemModel)getIntent().getParcelableExtra("categoryItem");
		imageLoader = eventManager.getBean(ImageLoader.class);
		imageOptions = new ImageDownloadListener(R.drawable.banner_error_img, this);
		String titleText = getString(CafeCategory.getTitleResById((int)categoryItem.getId()));
		TextView titleTextView = (TextView)findViewById(R.id.list_title);
		LinearLayout titleEmptyView = (LinearLayout)findViewById(R.id.title_empty);
		titleTextView.setText(titleText);
		titleEmptyView.setVisibility(View.VISIBLE);

		failView = (LinearLayout)findViewById(R.id.failView);
		TextView emptyText = (TextView)findViewById(R.id.no_cafe_text);
		String template = getString(R.string.msg_no_category_cafes);
		// The category title is formatted into the empty-list template with MessageFormat.
		emptyText.setText(MessageFormat.format(template , titleText));
		emptyView = (LinearLayout)findViewById(R.id.emptyView);

		cafeListView = (ExRefreshableListView)findViewById(R.id.cafe_list);
		cafeAdapter = new RecommendCafeListAdapter(context, cafeListModel.getItems());

		listView = cafeListView.getRefreshableView();
		// The footer and the banner header from updateLocale are both added before setAdapter on
		// the next lines.
		listView.addFooterView(getLayoutInflater().inflate(R.layout.list_item_header_common_empty_space, listView, false), null, false);
		updateLocale();

		listView.setAdapter(cafeAdapter);
		listView.setOnItemClickListener(this);
		cafeListView.setOnRefreshListener(refreshListener);
		cafeListView.setOnLastItemVisibleListener(lastItemVisibleListener);
		showProgressDialog();
		// The banner and the list load as two independent jobs, so either one may finish first.
		loadData();
		loadCafes();
	}

	@Override
	public final int getCategoryId() {
		return (int)categoryItem.getId();
	}

	public final void loadCafes() {
		cafeLoadTask2 = new AsyncJob(context, new CategoryCafeListLoadingCommand(this, context, LoadingType.ENTIRE_LOADING, cafeListModel, cafeAdapter, cafeListView), true);
		cafeLoadTask2.execute();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// Header and footer rows report a negative id, so only real cafe rows log the event and
		// open a cafe.
		if (id >= 0) {
			EventCollector.recordEvent(AppContext.getInstance().getSession(), new LogEvent("hsc_rst", "cafeitem"));
			// getItemAtPosition takes the raw position, which already accounts for the header.
			CafeItemModel cafe = (CafeItemModel)parent.getItemAtPosition(position);
			Intent intent = new Intent(context, CafePostListActivity.class);
			intent.putExtra("cafe", (Parcelable)cafe);
			startActivity(intent);
		}
	}

	public void onClickCafeTopBar(View view) {
		// Scrolls to the top only when the list holds cafes.
		if (listView != null && !cafeListModel.isEmpty2()) {
			// ListViewの先頭に
			listView.setSelection(0);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		ImageUtils.runDelayed(new CategoryDeferredRunnable(this));
		// The paused flag is set after the deferred task has been scheduled and is cleared again
		// in onResume.
		paused = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		paused = false;
		if (cafeListModel != null && cafeAdapter != null && listView != null) {
			// Reattaches the image listener's context and the adapter bitmaps that a release may
			// have dropped.
			restoreBitmaps();
		}
		if (representCafeList != null && !representCafeList.isEmpty2()) {
			restoreBitmaps();
			// Reshuffles on every resume once banner data exists, so the banner shown may change
			// each time.
			shuffleAndShowBanner();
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

	private void restoreBitmaps() {
		imageOptions.setContext(this);
		cafeAdapter.restoreBitmap();
	}

	@Override
	protected void onDestroy() {
		if (cafeListModel != null && cafeListModel.getItems() != null) {
			// Clears the items and cancels both load jobs before the platform teardown.
			cafeListModel.getItems().clear();
		}
		cancelTasks(cafeLoadTask);
		cancelTasks(cafeLoadTask2);
		super.onDestroy();
	}

	@Override
	public final boolean isRefreshVisible() {
		return false;
	}
}
