/*
 * Shows the square's category list under a header of up to three representative cafe banners, and
 * hands the same screen over to the inherited search mode. onCreate builds models and adapter
 * (loadData), then views and headers (updateLocale), then registers with ModeNotifier and starts
 * two AsyncJobs, one for banner cafes and one for categories. pickBannerCafes draws up to three
 * cafes from representCafeList, and showRepresentCafes binds them to the big or small banner
 * slots. The listMode field decides whether refresh and scroll-to-top act on the category list or
 * re-run the search. onPauseState clears the banner listeners' contexts and onResume restores
 * them, re-picking banners or reloading them if the saved languages changed.
 */
package jp.quatenex.cafe.android.activity.square;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Random;

import jp.quatenex.android.nstat.event.NstatTracker;
import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.Callback;
import jp.quatenex.cafe.android.activity.MainTab;
import jp.quatenex.cafe.android.activity.cafe.CafePostListActivity;
import jp.quatenex.cafe.android.api.model.cafe.CategoryItemModel;
import jp.quatenex.cafe.android.api.model.cafe.CategoryListModel;
import jp.quatenex.cafe.android.api.model.cafe.RepresentCafeListModel;
import jp.quatenex.cafe.android.api.model.cafe.RepresentCafeModel;
import jp.quatenex.cafe.android.api.model.post.CafeLanguageListModel;
import jp.quatenex.cafe.android.enums.CafeCategory;
import jp.quatenex.cafe.android.enums.LoginState;
import jp.quatenex.cafe.android.helper.AsyncJob;
import jp.quatenex.cafe.android.helper.ImageDownloadListener;
import jp.quatenex.cafe.android.helper.ImageUtils;
import jp.quatenex.cafe.android.helper.ModeChangeListener;
import jp.quatenex.cafe.android.helper.ModeNotifier;
import jp.quatenex.cafe.android.helper.ProgressDialogHelper;
import jp.quatenex.cafe.android.ui.SquareTabController;
import jp.quatenex.cafe.android.util.UserPreferences;
import jp.quatenex.cafe.android.view.adapter.HirobaCategoryListAdapter;
import jp.quatenex.common.android.image.ImageLoader;
import jp.quatenex.common.android.login.LoginManager;
import jp.quatenex.common.android.safefilter.ui.SafeFilterViewHelper;
import jp.quatenex.common.android.widget.ExRefreshableListView;

public class NewCategoryListActivity extends BaseCafeSearchActivity implements Callback, ModeChangeListener {

	/**
	 * Switched to SEARCH by onClickSearchButton and showResults, and back to CATEGORY by
	 * showCategoryView and onClickSearchModeCancelButton; onRefresh and call branch on it.
	 */
	private ListMode listMode = ListMode.CATEGORY;

	CategoryListModel categoryListModel;
	RepresentCafeListModel representCafeList;
	ExRefreshableListView refreshableListView;
	private ListView listView;
	HirobaCategoryListAdapter categoryAdapter;
	protected ViewGroup failView;

	/**
	 * Last login mode applied to the tab bar; onModeChanged compares against it so the tab setup
	 * runs only when the mode really changes.
	 */
	private LoginState squareTab;

	private FrameLayout bigBannerLayout;
	private FrameLayout smallLayout1;
	private FrameLayout smallLayout2;
	private LinearLayout smallBannerParent;

	private ImageView bigBannerImage;
	private ImageView smallImage1;
	private ImageView smallImage2;

	private TextView bigMemberCount;
	private TextView smallMemberCount1;
	private TextView smallMemberCount2;
	private ImageLoader bannerImageLoader;
	private CafeLanguageListModel languageModel;
	private ImageDownloadListener bigBannerLoader;
	private ImageDownloadListener smallBannerLoader;
	/**
	 * Every image view a banner was bound to, so onPauseState can release their bitmaps. A
	 * set keeps repeated binds to one entry.
	 */
	private HashSet<ImageView> bannerImageViews = new HashSet<ImageView>();

	/**
	 * Each load replaces these references, so onPauseCleanup cancels only the most recent job of
	 * each kind.
	 */
	private AsyncJob categoryTask;
	private AsyncJob representTask;

	protected PullToRefreshBase.OnRefreshListener categoryRefreshListener = new NewCategoryRefreshListener(this);

	final void startLanguageSelect() {
		startActivityForResult(new Intent(this, SquareLanguageSelectActivity.class), 1037);
	}

	/**
	 * Hides the list, menu, cancel and empty views first so that only the safe-filter notice drawn
	 * into failView remains.
	 */
	final void showSafeFilterBlocked() {
		setListVisibility(View.GONE);
		menuIntent(View.GONE);
		setCancelVisibility(View.GONE);
		setEmptyVisibility(View.GONE);
		SafeFilterViewHelper.show(this, failView);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cafe_new_category_page);
		loadData();
		updateLocale();

		squareTab = ModeNotifier.getCurrentMode();
		ModeNotifier.getInstance().addListener(this);
		loadRepresentCafes();
		loadCategories(false);
	}

	@Override
	protected final void loadData() {
		super.loadData();
		categoryListModel = new CategoryListModel();
		categoryAdapter = new HirobaCategoryListAdapter(context, categoryListModel.getItems());
		languageModel = UserPreferences.loadLanguages(this);
		bannerImageLoader = eventManager.getBean(ImageLoader.class);
		bigBannerLoader = new ImageDownloadListener(R.drawable.banner_error_img, this);
		smallBannerLoader = new ImageDownloadListener(R.drawable.banner_error_img, this);
	}

	@Override
	protected final void updateLocale() {
		super.updateLocale();

		refreshableListView = (ExRefreshableListView) findViewById(R.id.categoryListView);
		refreshableListView.setOnRefreshListener(categoryRefreshListener);

		listView = refreshableListView.getRefreshableView();
		listView.setOnItemClickListener(new NewCategoryItemClickListener(this));
		listView.setOnTouchListener(touchListener);

		cancelButton.setVisibility(View.GONE);
		// The layout's language button is stored in the inherited searchButton field, so onResume
		// can put the current language icon on it.
		searchButton = (ImageButton) findViewById(R.id.btn_language);
		searchButton.setOnClickListener(new NewCategoryRetryClickListener(this));
		searchButton.setVisibility(View.VISIBLE);

		failView = (ViewGroup)findViewById(R.id.failView);
		final View retry = failView.findViewById(R.id.retryButton);
		retry.setOnClickListener(new NewCategoryReloadClickListener(this));

		// Headers are added as not selectable, so the list does not treat them as selectable
		// items.
		ViewGroup headerItem = (ViewGroup)getLayoutInflater().inflate(R.layout.list_item_header_represent_cafe_big, null, false);
		bigBannerLayout = (FrameLayout) headerItem.findViewById(R.id.represent_cafe_layout_big);
		bigBannerImage = (ImageView) headerItem.findViewById(R.id.represent_cafe_image_big);
		bigMemberCount = (TextView) headerItem.findViewById(R.id.represent_cafe_member);
		listView.addHeaderView(headerItem,null,false);
		headerItem = (ViewGroup)getLayoutInflater().inflate(R.layout.list_item_header_represent_cafe_small, null, false);
		smallBannerParent = (LinearLayout) headerItem.findViewById(R.id.represent_cafe_layout_parent);
		smallLayout1 = (FrameLayout) headerItem.findViewById(R.id.represent_cafe_layout_small_1);
		smallImage1 = (ImageView) headerItem.findViewById(R.id.represent_cafe_image_small_1);
		smallMemberCount1 = (TextView) headerItem.findViewById(R.id.represent_cafe_member_small_1);
		smallLayout2 = (FrameLayout) headerItem.findViewById(R.id.represent_cafe_layout_small_2);
		smallImage2 = (ImageView) headerItem.findViewById(R.id.represent_cafe_image_small_2);
		smallMemberCount2 = (TextView) headerItem.findViewById(R.id.represent_cafe_member_small_2);
		listView.addHeaderView(headerItem,null,false);

		// Scale the banners from their 304dp-wide design to the screen width minus margins
		final DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		// Example on a 1080px-wide screen at density 3: 16dp is 48px and 304dp is 912px, so the
		// rate is (1080-48)/912 ≈ 1.1316. That gives bigWidth 1032, smallWidth (447.99×1.1316) 506
		// and height (278.01×1.1316) 314.
		final double displayRate = ((double)displayMetrics.widthPixels - (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, displayMetrics)))/(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 304, displayMetrics));
		int bigWidth = (int)((TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 304, displayMetrics))*displayRate);
		int smallWidth = (int)((TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 149.33f, displayMetrics))*displayRate);
		int height = (int)((TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 92.67f, displayMetrics))*displayRate);
		ViewGroup.LayoutParams layoutParams = bigBannerLayout.getLayoutParams();
		layoutParams.width = bigWidth;
		layoutParams.height = height;
		bigBannerLayout.setLayoutParams(layoutParams);
		layoutParams = smallLayout1.getLayoutParams();
		layoutParams.width = smallWidth;
		layoutParams.height = height;
		smallLayout1.setLayoutParams(layoutParams);
		layoutParams = smallLayout2.getLayoutParams();
		layoutParams.width = smallWidth;
		layoutParams.height = height;
		smallLayout2.setLayoutParams(layoutParams);
		listView.setAdapter(categoryAdapter);
	}

	/**
	 * Makes the slot visible, starts an asynchronous image load and records the image view so
	 * onPauseState can release it. The cafe id is stored as a Long tag, which onClickBannerLayout
	 * reads back.
	 */
	private void bindBanner(FrameLayout bannerLayout, ImageView imageView, TextView textView, ImageDownloadListener imageDownloadListener, RepresentCafeModel itemModel, String imageUrl) {
		bannerLayout.setVisibility(View.VISIBLE);

		bannerImageLoader.loadWithListener(imageUrl, imageView, imageDownloadListener);
		bannerImageViews.add(imageView);
		textView.setText(String.valueOf(itemModel.getUserCount()));
		bannerLayout.setTag(Long.valueOf(itemModel.getCafeId()));
	}

	/**
	 * Margins depend on the item count. With more than two items, the big banner gets a smaller
	 * bottom gap and the small row has no top margin. With exactly two, only the small row (the
	 * big one is hidden) gets margins on all sides. With one, only the big banner does. Each copy
	 * starts from the slot's current width and height set in updateLocale. A null list or zero
	 * items leaves the layouts as they are.
	 */
	private void updateBannerMargins() {
		if (representCafeList != null) {
			int bannerMargin = getResources().getDimensionPixelSize(R.dimen.banner_margin);
			int betweenBannerMargin = getResources().getDimensionPixelSize(R.dimen.between_banner_margin);
			ViewGroup.MarginLayoutParams bigLayoutParam = new ViewGroup.MarginLayoutParams(bigBannerLayout.getLayoutParams());
			ViewGroup.MarginLayoutParams smallLayoutParam = new ViewGroup.MarginLayoutParams(smallBannerParent.getLayoutParams());
			if (representCafeList.getItems().size() > 2) {
				bigLayoutParam.setMargins(bannerMargin, bannerMargin, bannerMargin, betweenBannerMargin);
				smallLayoutParam.setMargins(bannerMargin, 0, bannerMargin, bannerMargin);
			} else if (representCafeList.getItems().size() == 2) {
				smallLayoutParam.setMargins(bannerMargin, bannerMargin, bannerMargin, bannerMargin);
			} else if (representCafeList.getItems().size() == 1) {
				bigLayoutParam.setMargins(bannerMargin, bannerMargin, bannerMargin, bannerMargin);
			}
			if (representCafeList.getItems().size() > 0) {
				bigBannerLayout.setLayoutParams(new LinearLayout.LayoutParams(bigLayoutParam));
				smallBannerParent.setLayoutParams(new LinearLayout.LayoutParams(smallLayoutParam));
			}
		}
	}

	/**
	 * One item fills only the big banner and hides the small row. Two items hide the big banner
	 * and show both items as small banners. Three or more fill the big banner with item 0 and the
	 * small slots with items 1 and 2. An empty or null list hides every slot.
	 */
	final void showRepresentCafes(List<RepresentCafeModel> items) {
		if (items != null && items.size() > 0) {
			RepresentCafeModel representCafeModel1 = items.get(0);
			bindBanner(bigBannerLayout, bigBannerImage, bigMemberCount, bigBannerLoader
					, representCafeModel1, representCafeModel1.getBigImageUrl());

			if (items.size() < 2) {
				smallLayout1.setVisibility(View.GONE);
				smallLayout2.setVisibility(View.GONE);
				smallBannerParent.setVisibility(View.GONE);
				updateBannerMargins();
			} else {
				RepresentCafeModel representCafeModel2 = items.get(1);
				bindBanner(smallLayout1, smallImage1, smallMemberCount1, smallBannerLoader, representCafeModel2, representCafeModel2.getSmallImageUrl());
				smallBannerParent.setVisibility(View.VISIBLE);
				if (items.size() < 3) {
					bigBannerLayout.setVisibility(View.GONE);

					// Small slot one was bound to item 1 just above; this later bind replaces it,
					// so in the two-item case the slot shows item 0.
					RepresentCafeModel representCafeModel1Ex = items.get(0);
					bindBanner(smallLayout1, smallImage1, smallMemberCount1, smallBannerLoader
							, representCafeModel1Ex, representCafeModel1Ex.getSmallImageUrl());

					RepresentCafeModel representCafeModel2Ex = items.get(1);
					bindBanner(smallLayout2, smallImage2, smallMemberCount2, smallBannerLoader
							, representCafeModel2Ex, representCafeModel2Ex.getSmallImageUrl());

					updateBannerMargins();
				} else {
					RepresentCafeModel representCafeModel3 = items.get(2);
					bindBanner(smallLayout2, smallImage2, smallMemberCount2, smallBannerLoader, representCafeModel3, representCafeModel3.getSmallImageUrl());
					updateBannerMargins();
				}
			}
		} else {
			bigBannerLayout.setVisibility(View.GONE);
			smallBannerParent.setVisibility(View.GONE);
			smallLayout1.setVisibility(View.GONE);
			smallLayout2.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns at most three cafes, or an empty list when there is no model or it is empty. With
	 * three or fewer, the model's own list is shuffled in place and returned as is, so the same
	 * list object is handed back.
	 */
	final List<RepresentCafeModel> pickBannerCafes() {
		List<RepresentCafeModel> sampleCafes = new ArrayList<RepresentCafeModel>();
		if (representCafeList != null && !representCafeList.isEmpty2()) {
			Random r = new Random(System.currentTimeMillis());
			if (representCafeList.getItems().size() <= 3) {
				Collections.shuffle(representCafeList.getItems(), r);
				sampleCafes = representCafeList.getItems();
			} else {
				// Cafes matching the language get three entries in the pool to raise their chance
				List<RepresentCafeModel> pool = new ArrayList<RepresentCafeModel>();
				for (RepresentCafeModel cafe : representCafeList.getItems()) {
					if (cafe.isMatchLanguage()) {
						for (int i = 0; i < 3; i++) {
							pool.add(cafe);
						}
					} else {
						pool.add(cafe);
					}
				}
				for (int i = 0; i < 3; i++) {
					if (pool.isEmpty()) {
						break;
					}
					// The draw is seeded from the current time, so the choice can differ on each
					// call.
					RepresentCafeModel cafe = pool.get(r.nextInt(pool.size()));
					sampleCafes.add(cafe);
					// The empty-bodied loop removes up to three copies of the drawn cafe, stopping
					// early when remove finds none. This way the same cafe is not picked twice.
					for (int j = 0; j < 3 && pool.remove(cafe); j++);
				}
			}
		}
		return sampleCafes;
	}

	/**
	 * Ignores a slot whose tag was never set by bindBanner. It logs which slot was tapped, and
	 * opens the cafe's post list only for a non-zero id.
	 */
	public void onClickBannerLayout(final View v) {
		if (v == null || v.getTag() == null) {
			return;
		}
		if (v.equals(bigBannerLayout)) {
			NstatTracker.trackEvent(getSearchLogPrefix() + "_bnr", "big");
		} else if (v.equals(smallLayout1)) {
			NstatTracker.trackEvent(getSearchLogPrefix() + "_bnr", "left");
		} else if (v.equals(smallLayout2)) {
			NstatTracker.trackEvent(getSearchLogPrefix() + "_bnr", "right");
		}

		final long cafeId = (Long) v.getTag();
		if (cafeId != 0) {
			Intent intent = new Intent(this, CafePostListActivity.class);
			intent.putExtra("cafeId", cafeId);
			startActivity(intent);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// onPauseState clears these contexts, so they must be restored before banners load
		// again.
		bigBannerLoader.setContext(this);
		smallBannerLoader.setContext(this);
		boolean languageChanged = false;
		final CafeLanguageListModel currentLanguages = UserPreferences.loadLanguages(this);
		// A language change reloads banners from the server with a progress dialog. Otherwise
		// banners are re-picked from the cached list, so each resume may show a different random
		// set.
		if (!languageModel.equals(currentLanguages)) {
			languageModel = currentLanguages;
			languageChanged = true;
		}
		if (languageChanged) {
			showProgressDialog();
			loadRepresentCafes();
		} else {
			if (representCafeList != null && !representCafeList.isEmpty2()) {
				showRepresentCafes(pickBannerCafes());
			}
		}
		updateTabVisibility(squareTab);
		if (searchButton != null && languageModel != null) {
			searchButton.setImageResource(languageModel.getIconResId());
		}

		// A fail view still showing from an earlier error triggers an automatic retry on return to
		// the screen.
		if (failView.getVisibility() == View.VISIBLE) {
			onRefresh();
		}
	}

	@Override
	public void onBackPressed() {
		if(cancelButton.getVisibility() == View.VISIBLE) {
			onClickSearchModeCancelButton(null);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public final void onPauseCleanup() {
		// Also called from onDestroy, so both pending loads are cancelled when the activity goes
		// away.
		cancelTasks(new AsyncTask[]{categoryTask});
		cancelTasks(new AsyncTask[]{representTask});
	}

	@Override
	protected final boolean shouldRunOnPause() {
		return false;
	}

	final void loadCategories(boolean hideProgress) {
		// The flag is passed to AsyncJob as its third argument; onCreate and onRefresh pass false,
		// while loadRepresentCafes always passes true.
		categoryTask = new AsyncJob(ProgressDialogHelper.create(this), new NewCategoryListLoadingCommand(this), hideProgress);
		categoryTask.execute();
	}

	final void loadRepresentCafes() {
		representTask = new AsyncJob(ProgressDialogHelper.create(this), new NewCategoryPageLoadingCommand(this), true);
		representTask.execute();
	}

	@Override
	public final void onRefresh() {
		// In category mode both the banners and the categories are reloaded; in search mode only
		// the search is re-run.
		if(listMode == ListMode.CATEGORY) {
			loadRepresentCafes();
			loadCategories(false);
		} else {
			search(true);
		}
	}

	@Override
	public final boolean isRefreshVisible() {
		return true;
	}

	@Override
	public final void call() {
		// Scrolls only when categories are loaded, to position 1, the second header row. The check
		// does not run in search mode.
		if(listMode == ListMode.CATEGORY && listView != null && categoryListModel != null
				&& categoryListModel.getItems() != null && categoryListModel.getItems().size() > 0) {
			listView.setSelection(1);
		}
	}

	protected final void onCategoryItemClick(final int postion) {
		// Click positions include the two header rows. For example, a tap at position 4 maps to
		// adapter index 2.
		final int position = postion - listView.getHeaderViewsCount();
		CategoryItemModel item = categoryAdapter.getItem(position);
		if (item != null) {
			NstatTracker.trackEvent(getSearchLogPrefix() + "_lst"
					, CafeCategory.getNameById((int) item.getId()));

			Intent intent;
			// The recommend category opens its own screen with no extras; every other category
			// passes the item as a Parcelable.
			if (item.getId() == CafeCategory.CATEGORY_RECOMMEND.getId()) {
				intent = new Intent(this, RecommendCafeListActivity.class);
			} else {
				intent = new Intent(this, CategoryCafeListActivity.class);
				intent.putExtra("categoryItem", (Parcelable) item);
			}
			startActivity(intent);
		}
	}

	@Override
	public void onClickSearchButton(View v) {
		listMode = ListMode.SEARCH;
		super.onClickSearchButton(v);
	}
	@Override
	public void onClickSearchModeCancelButton(View v) {
		listMode = ListMode.CATEGORY;
		super.onClickSearchModeCancelButton(v);
	}

	final void setListVisibility(int visibility) {
		// The refresh widget is told to finish before its visibility changes; every show method
		// below goes through here.
		refreshableListView.onRefreshCompleteEnd();
		refreshableListView.setVisibility(visibility);
		listView.setVisibility(visibility);
	}

	final void showCategoryView() {
		// Restores category mode, hides all search and error views, and scrolls to the second
		// header row.
		listMode = ListMode.CATEGORY;
		setListVisibility(View.VISIBLE);
		menuIntent(View.GONE);
		setCancelVisibility(View.GONE);
		setEmptyVisibility(View.GONE);
		failView.setVisibility(View.GONE);
		listView.setSelection(1);
	}

	@Override
	protected final void showResults() {
		// Hides the category list and shows the menu and cancel button for search mode.
		listMode = ListMode.SEARCH;
		setListVisibility(View.GONE);
		menuIntent(View.VISIBLE);
		setCancelVisibility(View.VISIBLE);
		setEmptyVisibility(View.GONE);
		failView.setVisibility(View.GONE);
	}

	@Override
	protected final void showEmpty() {
		setListVisibility(View.GONE);
		menuIntent(View.GONE);
		setCancelVisibility(View.VISIBLE);
		setEmptyText(R.string.empty_result);
		setEmptyVisibility(View.VISIBLE);
		failView.setVisibility(View.GONE);
	}

	@Override
	protected final void showBannedWord() {
		setListVisibility(View.GONE);
		menuIntent(View.GONE);
		setCancelVisibility(View.VISIBLE);
		setEmptyText(R.string.err_banned_word);
		setEmptyVisibility(View.VISIBLE);
		failView.setVisibility(View.GONE);
	}

	@Override
	protected final void showServerError() {
		setListVisibility(View.GONE);
		menuIntent(View.GONE);
		setCancelVisibility(View.VISIBLE);
		setEmptyText(R.string.err_search_server_is_gone);
		setEmptyVisibility(View.VISIBLE);
		failView.setVisibility(View.GONE);
	}

	@Override
	protected final void resetTabState() {
		showCategoryView();
	}

	@Override
	protected final void onPauseState() {
		bigBannerLoader.setContext(null);
		smallBannerLoader.setContext(null);
		ImageUtils.clearImageDownloader();
		ImageUtils.releaseBitmaps(bannerImageViews);
		ImageUtils.releaseBitmap(bigBannerImage);
		ImageUtils.releaseBitmap(smallImage1);
		ImageUtils.releaseBitmap(smallImage2);
	}

	@Override
	protected void onDestroy() {
		// Unregistering from the ModeNotifier singleton pairs with the addListener in onCreate.
		super.onDestroy();
		onPauseCleanup();
		ModeNotifier.getInstance().removeListener(this);
	}

	@Override
	public final void onModeChanged(LoginState mode, LoginState prevMode) {
		if (squareTab != mode) {
			updateTabVisibility(mode);
			squareTab = mode;
		}
		SquareTabController.getInstance().setLanguageIcon(UserPreferences.loadLanguages(this));
	}

	private void updateTabVisibility(LoginState mode) {
		// The square tab bar is shown only when LoginManager reports a login and the given mode is
		// also logged in; otherwise the search bar takes its place.
		if (LoginManager.isLoggedIn() && mode.isLoggedIn()) {
			findViewById(R.id.tab_square).setVisibility(View.VISIBLE);
			SquareTabController.getInstance().setup(this, (ViewGroup) findViewById(R.id.tab_square), MainTab.SQUARE_EXPLORE);
			SquareTabController.getInstance().setLanguageIcon(languageModel);
			searchLayout.setVisibility(View.GONE);
		} else {
			findViewById(R.id.tab_square).setVisibility(View.GONE);
			searchLayout.setVisibility(View.VISIBLE);
		}
	}

}
