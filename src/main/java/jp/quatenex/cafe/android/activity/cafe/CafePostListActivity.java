/*
 * Shows one cafe's post feed inside a sliding frame whose side menu holds a search box, post
 * filters, the cafe's boards and the user's favorite cafes. onCreate reads the cafe from the
 * intent (a parcelled item, or a bare id turned into a stub model) and builds the header, filter
 * and empty-state views. onResume then starts loadCafe and loadMyInfo on the first resume, or
 * again whenever the newest-post filter is active. Post loads, searches, joins, likes and
 * favorites run as AsyncJob tasks kept in fields, so onPauseCleanup and onDestroy can cancel them.
 * The static helpers that take the activity forward to its private members and switch between the
 * list, empty, failure, not-found and private-cafe views. Filter state lives in filterType,
 * selectedBoard and postParamMap; resetFilter, loadData and updateSlideType keep the filter bars,
 * side-menu checks and slideType in step with it.
 */
package jp.quatenex.cafe.android.activity.cafe;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import jp.quatenex.analytics.AppContext;
import jp.quatenex.analytics.LogEvent;
import jp.quatenex.android.nstat.event.EventCollector;
import jp.quatenex.android.common.bean.BeanContainer;
import jp.quatenex.android.common.bean.BeanContainerImpl;
import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.Callback;
import jp.quatenex.cafe.android.activity.BaseActivity;
import jp.quatenex.cafe.android.activity.applink.LinkInAppActivity;
import jp.quatenex.cafe.android.activity.mypage.MyPageContainerActivity;
import jp.quatenex.cafe.android.activity.post.LikeUserActivity;
import jp.quatenex.cafe.android.activity.post.PostDetailActivity;
import jp.quatenex.cafe.android.activity.post.PostDetailImageEndActivity;
import jp.quatenex.cafe.android.activity.post.WriteCommentActivity;
import jp.quatenex.cafe.android.activity.post.WritePostActivity;
import jp.quatenex.cafe.android.activity.post.spot.SpotMapActivity;
import jp.quatenex.cafe.android.activity.square.SearchResultCafesActivity;
import jp.quatenex.cafe.android.activity.square.SearchResultPostsActivity;
import jp.quatenex.cafe.android.activity.user.UserInfoActivity;
import jp.quatenex.cafe.android.api.listloader.PostLoadingType;
import jp.quatenex.cafe.android.api.listloader.ScrollPositionListener;
import jp.quatenex.cafe.android.api.listloader.SearchPostLoadingType;
import jp.quatenex.cafe.android.api.model.MediaModel;
import jp.quatenex.cafe.android.api.model.StringMapModel;
import jp.quatenex.cafe.android.api.model.board.BoardModel;
import jp.quatenex.cafe.android.api.model.cafe.CafeItemModel;
import jp.quatenex.cafe.android.api.model.cafe.CafeListModel;
import jp.quatenex.cafe.android.api.model.cafe.SlidemenuModel;
import jp.quatenex.cafe.android.api.model.post.LocationModel;
import jp.quatenex.cafe.android.api.model.post.PostItemModel;
import jp.quatenex.cafe.android.api.model.post.PostItemViewType;
import jp.quatenex.cafe.android.api.model.post.PostListModel;
import jp.quatenex.cafe.android.api.model.post.SearchPostListModel;
import jp.quatenex.cafe.android.api.model.search.NewSearchListModel;
import jp.quatenex.cafe.android.api.model.search.SearchResultItem;
import jp.quatenex.cafe.android.api.model.user.BadgeItemModel;
import jp.quatenex.cafe.android.api.model.user.MyInfoModel;
import jp.quatenex.cafe.android.dialog.DialogUtils;
import jp.quatenex.cafe.android.dialog.MessageDialogBuilder;
import jp.quatenex.cafe.android.enums.CafeOpenType;
import jp.quatenex.cafe.android.enums.ContentTab;
import jp.quatenex.cafe.android.enums.EntryPointType;
import jp.quatenex.cafe.android.enums.FeedTabType;
import jp.quatenex.cafe.android.enums.JoinType;
import jp.quatenex.cafe.android.enums.PostFilterType;
import jp.quatenex.cafe.android.enums.PriorityLevel;
import jp.quatenex.cafe.android.helper.AsyncJob;
import jp.quatenex.cafe.android.helper.BadgeListener;
import jp.quatenex.cafe.android.helper.BadgeManager;
import jp.quatenex.cafe.android.helper.ImageDownloadListener;
import jp.quatenex.cafe.android.helper.ImageUtils;
import jp.quatenex.cafe.android.video.VideoPlayTask;
import jp.quatenex.cafe.android.util.CafeTextUtils;
import jp.quatenex.cafe.android.util.ActivityHelper;
import jp.quatenex.cafe.android.util.CacheCleaner;
import jp.quatenex.cafe.android.util.GraphicUtils;
import jp.quatenex.cafe.android.util.ShortcutHelper;
import jp.quatenex.cafe.android.util.TypefaceHelper;
import jp.quatenex.cafe.android.util.UserPreferences;
import jp.quatenex.cafe.android.view.EllipsisInlineTextView;
import jp.quatenex.cafe.android.view.SlidingFrameLayout;
import jp.quatenex.cafe.android.view.SlidingFrameLayout.SlideListener;
import jp.quatenex.cafe.android.view.adapter.PostListAdapter;
import jp.quatenex.cafe.android.view.adapter.SearchPostListAdapter;
import jp.quatenex.cafe.android.view.adapter.SearchResultAdapter;
import jp.quatenex.cafe.android.view.adapter.SectionListAdapter;
import jp.quatenex.cafe.android.view.adapter.SlidemenuListAdapter;
import jp.quatenex.common.android.image.ImageLoader;
import jp.quatenex.common.android.image.url.ImageUrls;
import jp.quatenex.common.android.image.url.ProfileSize;
import jp.quatenex.common.android.image.url.ThumbnailSize;
import jp.quatenex.common.android.login.LoginManager;
import jp.quatenex.common.android.widget.ExRefreshableListView;
import jp.quatenex.common.android.widget.ExRefreshableSectionListView;
import jp.quatenex.common.android.widget.SectionListView;

/**
 * Acts as the item-click listener of postListView, which onCreate sets, and as a Callback whose
 * reload() and call() are overridden further down.
 */
public class CafePostListActivity extends BaseActivity implements AdapterView.OnItemClickListener, Callback {

	ImageView cafeThumbnail;
	RelativeLayout cafeInfoHeader;

	/**
	 * Set by saveScrollPosition when the first visible row is one of the list's header views. In
	 * that case onActivityResult leaves the scroll position alone instead of searching for the
	 * saved post.
	 */
	private boolean firstVisibleIsHeader;

	/**
	 * Cleared in onResume and set in onPause, so it is true only between those two callbacks.
	 */
	boolean	isPaused = false;
	/* attributes for intent result */
	boolean	isWritingPost;
	/**
	 * True from enterSearchMode until exitSearchMode. While it is set, onResume skips its reload,
	 * onItemClick reads rows from searchPostAdapter, and the static search-view helpers act; when
	 * it is false they do nothing.
	 */
	boolean	isSearching = false;
	/**
	 * True for the feed and for the post-search tab, false for the other-search tab. Click
	 * handlers use it to decide whether a tag holds a feed position or whether the row must be
	 * looked up in the search section list.
	 */
	private boolean isPostMode = true;
	RelativeLayout noItemLayout;

	/**
	 * Set before the link viewer or image viewer is opened, so the next onResume skips its cafe
	 * reload. onResume clears it afterwards, so it covers only one resume.
	 */
	private boolean suppressResumeRefresh = false;

	/**
	 * Set by onPauseCleanup. showPostListResult treats it like a non-empty list and then clears
	 * it, so it affects a single result.
	 */
	boolean isFinishing = false;
	/**
	 * Only enableWriteButton sets it. It is passed to updateJoinButtons to decide whether a joined
	 * member sees the write button.
	 */
	boolean showWriteButton = false;
	/**
	 * Forces the load on the first onResume whatever the filter; onResume clears it after its
	 * first run.
	 */
	private boolean needsInitialLoad = true;
	/**
	 * onResume clears it and setReloadRequired sets it, so it records a reload request made since
	 * the last resume.
	 */
	boolean isReloadRequired = true;

	private int firstVisiblePosition;
	/**
	 * Holds the sort time of the first visible post, not a post id. onActivityResult compares it
	 * with getSortTime() to find that row again.
	 */
	private long savedPostId;

	// for datepicker
	int pickerYear;
	int pickerMonth;
	int pickerDay;

	String cafeKey;
	String invitationKey;
	/**
	 * Cleared to empty by every path that resets the filter: resetFilter, onClickPost and
	 * onClickComment.
	 */
	String boardFilterKey = "";
	String searchKeyword = "";
	String nickName = "";

	BeanContainer dataManager = BeanContainerImpl.getInstance();

	/**
	 * Per-load request parameters. resetPostParams replaces it with a fresh empty map, and
	 * onDestroy sets it to null.
	 */
	HashMap<String, String> postParamMap = new HashMap<String, String>();
	/**
	 * Added to BadgeManager in onResume and removed in onPause, so badge updates reach only a
	 * resumed activity.
	 */
	private BadgeListener cacheListener = new BadgeSelectListener(this, (byte) 0);

	/**
	 * Supplies the past-post date shown in the filter bar as yyyy/MM/dd and the picker's starting
	 * date.
	 */
	Calendar calendar = Calendar.getInstance();

	/**
	 * Code sent to detail and comment screens. updateSlideType derives it from board and filter;
	 * enterSearchMode sets SEARCH_RESULT; onCreate defaults it to SUBETE.
	 */
	private FeedTabType slideType = FeedTabType.UNDEFINED;

	/**
	 * Taken from the shared BeanContainer in onCreate; it loads the cafe thumbnail and the profile
	 * button image.
	 */
	private ImageLoader	imageLoader;

	/**
	 * Parsed from the "postListType" extra and handed to every PostListAdapter that
	 * createPostAdapter builds.
	 */
	private ContentTab postListType;

	/**
	 * When non-null, buildSlideMenu adds a board section, and putBoardsExtra picks from it the
	 * boards the writer screen may offer.
	 */
	List<BoardModel> boardList;

	ArrayList<SlidemenuModel> slideMenuItems;

	/**
	 * Each listener has its own placeholder drawable. onPause sets its context to null and
	 * onResume sets it back to this activity.
	 */
	private ImageDownloadListener cafeProfileLoader;
	private ImageDownloadListener userProfileLoader;

	SlidingFrameLayout slidingLayout;

	ListView slideMenuListView;

	PostListAdapter postListAdapter;

	SlidemenuListAdapter slideMenuAdapter;

	SearchPostListAdapter searchPostAdapter;

	SectionListAdapter searchSectionAdapter;

	SearchResultAdapter searchResultAdapter;

	/**
	 * Receives every touch in dispatchTouchEvent; it stays null until the end of onCreate.
	 */
	private GestureDetector gestureDetector = null;

	/**
	 * Set by showPostListResult. onRefresh reloads the whole cafe while it is false and only
	 * refreshes posts once it is true.
	 */
	boolean hasPosts;

	private OnRefreshListener	refreshListener = new PullRefreshListener(this);
	private OnLastItemVisibleListener lastItemListener = new LoadMoreListener(this);
	private TextView.OnEditorActionListener 	searchEditorListener = new SearchEditorActionListener(this);
	/**
	 * Passed to every PostListRefreshTask built here, both for full reloads and for folded-row
	 * loads.
	 */
	ScrollPositionListener postLoadCallback = new FilterChangeListener(this);
	private DatePickerDialog.OnDateSetListener dateSetListener = new PastPostDateListener(this);

	private SlideListener slideListener = new SlideStateListener(this);

	/**
	 * Pull-to-refresh listener of searchListView, attached in onCreate; the feed list uses
	 * refreshListener instead.
	 */
	protected OnRefreshListener searchRefreshListener = new RefreshListener(this);
	///////// Model Objects /////////////

	CafeItemModel cafeItem;

	/**
	 * Gives the side menu a favorites section only when it holds at least one item.
	 * onClickFavoriteCafeItem looks up tapped cafes in it.
	 */
	CafeListModel favoriteCafeList;

	/**
	 * Null means all boards; isAllBoards tests exactly that. Board-name filter text and board
	 * preselection for the writer read it when it is non-null.
	 */
	BoardModel selectedBoard;
	/**
	 * onCreate falls back to NEWPOST for a missing or unknown extra. Every reset path sets NEWPOST
	 * again.
	 */
	PostFilterType filterType;
	/**
	 * Replaced by a new model on each createPostAdapter, and stored in dataManager under
	 * getListModelObjectName().
	 */
	PostListModel postList;
	SearchPostListModel searchPostList;
	NewSearchListModel searchResultList;

	//////// Async Task ///////

	private AsyncJob	myInfoTask;
	/**
	 * Each load creates a new AsyncJob here. isLoading inspects it together with postListTask.
	 */
	private AsyncJob	cafeLoadTask;
	AsyncJob	userLoadTask;
	/**
	 * Shared by feed reloads, menuIntent, post search and updateLocale's NewSearchTask. onRefresh,
	 * onLikeClick and folded-row loads wait until it reports FINISHED.
	 */
	AsyncJob	postListTask;
	AsyncJob	pendingTask;
	/**
	 * Besides joins, it also holds the leave, like and video-play tasks, so each new one replaces
	 * the reference to the previous one.
	 */
	AsyncJob	joinTask;
	/**
	 * Only one folded-row load runs at a time, because onItemClick checks it with isAnyTaskRunning
	 * before starting another.
	 */
	private AsyncJob	foldedLoadTask;

	//////// views attributes ////////

	RelativeLayout topRootLayout;
	private RelativeLayout categoryListLayout;

	/**
	 * Hidden by showClosedCafe.
	 */
	RelativeLayout bottomLayout;
	private LinearLayout searchTabLayout;
	private LinearLayout searchHeaderLayout;

	private LinearLayout joinButtonLayout;
	private LinearLayout emptyFilterLayout;
	/**
	 * Second copy of the cafe-info header, placed at the top of emptyView so the header still
	 * shows when the list is hidden.
	 */
	RelativeLayout emptyHeaderLayout;
	private RelativeLayout myProfileLayout;
	private RelativeLayout cafeDescriptionLayout;
	private RelativeLayout filterLayout;
	LinearLayout  slideMenuLayout;
	/**
	 * Shown by the three search-error helpers in place of searchListView, with emptyText set to
	 * the matching message.
	 */
	RelativeLayout searchEmptyView;

	ImageView	myProfileButton;
	ImageView	favoriteSelectedIcon;
	private ImageView   emptyFilterDot;

	private TextView	badgeText;
	private TextView   emptyFilterText1;
	private TextView   emptyFilterText2;
	private TextView	searchText;

	private Button	   searchTabButton;
	private Button	   otherSearchTabButton;

	LinearLayout emptyView;

	ExRefreshableSectionListView searchListView;
	SectionListView searchSectionListView;
	ListView postListView;
	ExRefreshableListView postRefreshableView;

	/**
	 * Sets isReloadRequired and returns true. Since onResume clears the flag, the request lasts
	 * only until the next resume.
	 */
	static boolean setReloadRequired(CafePostListActivity activity) {
		activity.isReloadRequired = true;
		return true;
	}

	/**
	 * Counterpart of the restoreBitmap calls in onResume. postListAdapter stands as the sign that
	 * the adapters exist; the search adapters are each checked for null because they are only
	 * built once a search starts.
	 */
	static void releaseBitmaps(CafePostListActivity activity) {
		if (activity.postListAdapter != null) {
			ImageUtils.recycleImageView(activity.cafeThumbnail);
			ImageUtils.recycleImageView(activity.myProfileButton);
			activity.postListAdapter.releaseBitmap();
			activity.slideMenuAdapter.releaseBitmap();

			if (activity.searchPostAdapter != null) {
				activity.searchPostAdapter.releaseBitmap();
			}

			if (activity.searchSectionAdapter != null) {
				activity.searchSectionAdapter.releaseBitmap();
			}

			if (activity.searchResultAdapter != null) {
				activity.searchResultAdapter.releaseBitmap();
			}
		}
	}

	/**
	 * Switches to the empty view. EmptyStateUpdater is posted to the current thread's looper, so
	 * it runs after this method returns, once the views below have their new visibility.
	 */
	static void showEmptyPostView(CafePostListActivity activity) {
		activity.hideEmptyViews();
		new Handler().post(new EmptyStateUpdater(activity));
		activity.updateEmptyFilter();
		activity.bindCafeHeader(activity.emptyHeaderLayout);
		activity.privateCafeWrapper.setVisibility(View.GONE);
		activity.postRefreshableView.setVisibility(View.GONE);
		activity.emptyView.setVisibility(View.VISIBLE);
		activity.failViewWrapper.setVisibility(View.GONE);
		activity.dismissDialog();
	}

	/**
	 * This and the next two helpers share one pattern: only while searching, they replace the
	 * search list with searchEmptyView and a matching message.
	 */
	static void showBannedWordError(CafePostListActivity activity) {
		if (activity.isSearching) {
			activity.searchListView.setVisibility(View.GONE);
			activity.searchEmptyView.setVisibility(View.VISIBLE);
			activity.emptyText.setText(R.string.err_banned_word);
		}
	}

	static void showSearchServerError(CafePostListActivity activity) {
		if (activity.isSearching) {
			activity.searchListView.setVisibility(View.GONE);
			activity.searchEmptyView.setVisibility(View.VISIBLE);
			activity.emptyText.setText(R.string.err_search_server_is_gone);
		}
	}

	static void showEmptySearchResult(CafePostListActivity activity) {
		if (activity.isSearching) {
			activity.searchListView.setVisibility(View.GONE);
			activity.searchEmptyView.setVisibility(View.VISIBLE);
			activity.emptyText.setText(R.string.empty_result);
		}
	}

	/**
	 * Static forwarder to the private createPostDetailIntent, for callers that hold only the
	 * activity.
	 */
	static Intent buildPostDetailIntent(CafePostListActivity activity, PostItemModel item) {
		return activity.createPostDetailIntent(item);
	}

	/**
	 * Shows the progress dialog before the cafe load begins, so it covers the whole request.
	 */
	static void showProgressAndLoadCafe(CafePostListActivity activity) {
		activity.showProgressDialog();
		activity.loadCafe();
	}

	/**
	 * Static forwarder that passes the direction value unchanged to the private menuIntent.
	 */
	static void requestPostList(CafePostListActivity activity, int direction) {
		activity.menuIntent(direction);
	}

	/**
	 * Runs NoticeLoadTask with both ids. The job is kept in userLoadTask so onPauseCleanup and
	 * onDestroy can cancel it.
	 */
	static void loadUser(CafePostListActivity activity, long firstId, long secondId) {
		activity.userLoadTask = new AsyncJob(activity, new NoticeLoadTask(activity, firstId, secondId), true);
		activity.userLoadTask.execute();
	}

	static void applyJoinButtons(CafePostListActivity activity, CafeItemModel cafeItem, boolean writable) {
		activity.updateJoinButtons(cafeItem, writable);
	}

	static void applyBadgeCount(CafePostListActivity activity, BadgeItemModel badge) {
		activity.showBadgeCount(badge);
	}

	static void applyFavoriteState(CafePostListActivity activity, PriorityLevel priority) {
		activity.updateFavoriteState(priority);
	}

	/**
	 * Picks the visible container from the load outcome. On success, a non-empty adapter or
	 * isFinishing shows the list; an empty one shows failViewWrapper and removes the
	 * StringMapModel bean. On failure, rows already loaded stay visible; with none, the empty view
	 * appears and ErrorStateUpdater is posted to run afterwards.
	 */
	static void showPostListResult(CafePostListActivity activity, boolean succeeded) {
		if (succeeded) {
			// && binds tighter than ||, so this reads (adapter exists and has rows) or
			// isFinishing.
			if (activity.postListAdapter != null && !activity.postListAdapter.isEmpty() || activity.isFinishing) {
				activity.hasPosts = true;
				activity.postRefreshableView.setVisibility(View.VISIBLE);
				activity.postListView.setVisibility(View.VISIBLE);
				activity.emptyView.setVisibility(View.GONE);
				activity.failViewWrapper.setVisibility(View.GONE);
				activity.notFoundWrapper.setVisibility(View.GONE);
			} else {
				activity.hasPosts = false;
				activity.postRefreshableView.setVisibility(View.GONE);
				activity.postListView.setVisibility(View.GONE);
				activity.emptyView.setVisibility(View.GONE);
				activity.failViewWrapper.setVisibility(View.VISIBLE);
				activity.dataManager.removeBean(StringMapModel.class);
				activity.notFoundWrapper.setVisibility(View.GONE);
			}
		} else if (activity.postListAdapter != null && !activity.postListAdapter.isEmpty()) {
			activity.hasPosts = true;
			activity.postRefreshableView.setVisibility(View.VISIBLE);
			activity.postListView.setVisibility(View.VISIBLE);
			activity.emptyView.setVisibility(View.GONE);
			activity.failViewWrapper.setVisibility(View.GONE);
			activity.notFoundWrapper.setVisibility(View.GONE);
		} else {
			activity.hasPosts = false;
			activity.postRefreshableView.setVisibility(View.GONE);
			activity.postListView.setVisibility(View.GONE);
			activity.emptyView.setVisibility(View.VISIBLE);
			activity.hideEmptyViews();
			new Handler().post(new ErrorStateUpdater(activity));
			activity.failViewWrapper.setVisibility(View.GONE);
			activity.notFoundWrapper.setVisibility(View.GONE);
		}
		// Cleared here so isFinishing affects a single result.
		activity.isFinishing = false;

		// The header is bound into whichever container is now visible: the list's own header, or
		// the copy inside emptyView together with its filter bar.
		if (activity.postListAdapter != null && !activity.postListAdapter.isEmpty()) {
			activity.bindCafeHeader(activity.cafeInfoHeader);
		} else {
			activity.bindCafeHeader(activity.emptyHeaderLayout);
			activity.updateEmptyFilter();
		}
	}

	static void showSearchList(CafePostListActivity activity) {
		if (activity.isSearching) {
			activity.searchListView.setVisibility(View.VISIBLE);
			activity.searchSectionListView.setVisibility(View.VISIBLE);
			activity.searchEmptyView.setVisibility(View.GONE);
		}
	}

	static void hideKeyboard(CafePostListActivity activity) {
		((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(activity.searchEditText.getWindowToken(), 0);
	}

	static BoardModel findBoard(CafePostListActivity activity, long boardId) {
		return activity.findBoardById(boardId);
	}

	/**
	 * Runs after a join. With an invitation key and a cafe that is not public, the cafe is
	 * reloaded and the key cleared, so a later result does not reload again. Otherwise requestCode
	 * 0, the value onClickWriteButton passes to joinCafe, opens the post writer.
	 */
	static void handleJoinResult(CafePostListActivity activity, int requestCode) {
		if (activity.invitationKey != null && activity.cafeItem.getPublicType() != CafeOpenType.PUBLIC) {
			activity.loadCafe();
			activity.invitationKey = null;
		} else if (activity.cafeItem != null && requestCode == 0) {
			activity.openWritePost(activity.cafeItem);
		}
	}

	static void applyCafeName(CafePostListActivity activity, CafeItemModel cafeItem) {
		activity.showCafeName(cafeItem);
	}

	/**
	 * Applies the shared filter-bar logic to the copy in the top layout, with the caller choosing
	 * whether it may show.
	 */
	static void updateFilterBarTop(CafePostListActivity activity, boolean show) {
		activity.updateFilterBar(show, activity.filterLayoutTop, activity.topFilterText1, activity.filterDotTop, activity.topFilterText2);
	}

	/**
	 * The id is checked against the adapter's range before use, so out-of-range and negative
	 * header ids are ignored. View type 2 opens the cafe search, 3 the post search, 0 a new feed
	 * for the cafe row, and 1 the post detail tagged as SEARCH_RESULT.
	 */
	static void openSearchResult(CafePostListActivity activity, long id) {
		if (id >= 0L && id <= activity.searchResultAdapter.getCount() - 1) {
			SearchResultItem item = (SearchResultItem) activity.searchResultAdapter.getItem((int) id);
			int itemViewType = activity.searchResultAdapter.getItemViewType((int) id);

			if (itemViewType == 2) {
				SearchResultCafesActivity.startSearch(activity, activity.searchKeyword);
			} else if (itemViewType == 3) {
				SearchResultPostsActivity.startSearch(activity, activity.searchKeyword);
			} else if (itemViewType == 0) {
				Intent intent = new Intent(activity, CafePostListActivity.class);
				intent.putExtra("cafe", (Parcelable) (CafeItemModel) item);
				activity.startActivity(intent);
			} else if (itemViewType == 1) {
				Intent intent = new Intent(activity, PostDetailActivity.getActivityClass());
				intent.putExtra("cafeId", ((PostItemModel) item).getBoard().getCafe().getId());
				intent.putExtra("postId", ((PostItemModel) item).getPostId());
				intent.putExtra("post", (Parcelable) (PostItemModel) item);
				intent.putExtra("slideType", FeedTabType.SEARCH_RESULT.getCode());
				activity.startActivity(intent);
			}
		}
	}

	static void startWritePost(CafePostListActivity activity, CafeItemModel cafeItem) {
		activity.openWritePost(cafeItem);
	}

	/**
	 * Only setter of showWriteButton; always returns true.
	 */
	static boolean enableWriteButton(CafePostListActivity activity) {
		activity.showWriteButton = true;
		return true;
	}

	/**
	 * Rebuilds the whole side menu from scratch. Fixed entries come first (cafe info and profile),
	 * then the member-only nickname rows, the four filter rows, a blank row, the board section
	 * when boardList is loaded, and finally favorites. The old adapter's bitmaps are released
	 * before a new adapter is built.
	 */
	static void buildSlideMenu(CafePostListActivity activity) {
		if (activity.slideMenuAdapter != null) {
			activity.slideMenuAdapter.releaseBitmap();
		}

		activity.slideMenuItems = new ArrayList<SlidemenuModel>();
		activity.slideMenuItems.add(new SlidemenuModel(EntryPointType.CATEGORYTOP,
				activity.getResources().getString(R.string.cafeInfomation), "", null, false));
		activity.slideMenuItems.add(new SlidemenuModel(EntryPointType.PROFILE,
				activity.getResources().getString(R.string.cafe_profile_title), "", null, false));

		// Only a logged-in member of this cafe gets the my-info heading and the nickname row.
		if (LoginManager.isLoggedIn() && activity.cafeItem.isJoined()) {
			activity.slideMenuItems.add(new SlidemenuModel(EntryPointType.NICKNAMETOP,
					activity.getResources().getString(R.string.my_info), "", null, false));

			// cafe nickname followed by the account name in brackets
			StringBuilder builder = new StringBuilder();
			// Example: nickname "hana" with user id "u7" gives "hana(u7)"; with no nickname the
			// row shows just "u7".
			if (!CafeTextUtils.isEmpty(activity.nickName)) {
				builder.append(activity.nickName);
				builder.append("(");
				builder.append(UserPreferences.loadMyInfo(activity).getUserId());
				builder.append(")");
			} else {
				builder.append(UserPreferences.loadMyInfo(activity).getUserId());
			}
			activity.slideMenuItems.add(new SlidemenuModel(EntryPointType.NICKNAME, builder.toString(), "", null, false));
		}

		activity.slideMenuItems.add(new SlidemenuModel(EntryPointType.CATEGORY,
				activity.getResources().getString(R.string.cafeFilter), "", null, false));
		// Each filter row carries its filter's value, and is checked when it matches filterType,
		// through isFilterSelected.
		activity.slideMenuItems.add(new SlidemenuModel(EntryPointType.FILTER,
				activity.getResources().getString(R.string.cafeFilterPopularPost),
				PostFilterType.POPULAR.getValue(), null, activity.isFilterSelected(PostFilterType.POPULAR)));
		activity.slideMenuItems.add(new SlidemenuModel(EntryPointType.FILTER,
				activity.getResources().getString(R.string.cafeFilterRecentPost),
				PostFilterType.NEWPOST.getValue(), null, activity.isFilterSelected(PostFilterType.NEWPOST)));
		activity.slideMenuItems.add(new SlidemenuModel(EntryPointType.FILTER,
				activity.getResources().getString(R.string.cafeFilterRecentComment),
				PostFilterType.NEWCOMMENT.getValue(), null, activity.isFilterSelected(PostFilterType.NEWCOMMENT)));
		activity.slideMenuItems.add(new SlidemenuModel(EntryPointType.FILTER,
				activity.getResources().getString(R.string.cafeFilterPastPost),
				PostFilterType.PAST.getValue(), null, activity.isFilterSelected(PostFilterType.PAST)));
		// Blank rows act as spacers between sections.
		activity.slideMenuItems.add(new SlidemenuModel(EntryPointType.BLANK, "", "", null, false));

		if (activity.boardList != null) {
			activity.slideMenuItems.add(new SlidemenuModel(EntryPointType.CATEGORY,
					activity.getResources().getString(R.string.categorySetting), "", null, false));
			// The "everything" row uses the value "0". isBoardSelected(0) is true only when no
			// board is selected, so it is checked exactly in the all-boards state.
			activity.slideMenuItems.add(new SlidemenuModel(EntryPointType.BOARD,
					activity.getResources().getString(R.string.everything), "0", null, activity.isBoardSelected(0L)));

			for (BoardModel board : activity.boardList) {
				activity.slideMenuItems.add(new SlidemenuModel(EntryPointType.BOARD, board.getName(),
						Long.toString(board.getId()), board, activity.isBoardSelected(board.getId())));
			}
			activity.slideMenuItems.add(new SlidemenuModel(EntryPointType.BLANK, "", "", null, false));
		}

		// A favorites list with no items adds nothing. When there are items, the list goes into a
		// single FAVORITECAFE row.
		if (activity.favoriteCafeList != null && activity.favoriteCafeList.getItems().size() > 0) {
			activity.slideMenuItems.add(new SlidemenuModel(EntryPointType.CATEGORY,
					activity.getResources().getString(R.string.favorite_cafe), "", null, false));
			activity.slideMenuItems.add(new SlidemenuModel(EntryPointType.FAVORITECAFE, "", "", activity.favoriteCafeList, false));
		}

		activity.slideMenuAdapter = new SlidemenuListAdapter(activity, activity.cafeItem);
		activity.slideMenuAdapter.setItems(activity.slideMenuItems);
		activity.slideMenuListView.setAdapter(activity.slideMenuAdapter);
	}

	/**
	 * Clears the pending-writer flag and always returns false.
	 */
	static boolean clearWritingPost(CafePostListActivity activity) {
		activity.isWritingPost = false;
		return false;
	}

	/**
	 * A private cafe that the user has not joined gets the private-cafe screen; any other cafe
	 * gets its post list shown and the failure view hidden.
	 */
	static void showCafeContent(CafePostListActivity activity) {
		if (activity.cafeItem.getPublicType() == CafeOpenType.PRIVATE && !activity.cafeItem.isJoined()) {
			activity.showPrivateCafe();
		} else {
			activity.privateCafeWrapper.setVisibility(View.GONE);
			activity.postRefreshableView.setVisibility(View.VISIBLE);
			activity.failViewWrapper.setVisibility(View.GONE);
		}
	}

	static void showNotFound(CafePostListActivity activity) {
		activity.postRefreshableView.setVisibility(View.GONE);
		activity.emptyView.setVisibility(View.GONE);
		activity.notFoundWrapper.setVisibility(View.VISIBLE);
	}

	/**
	 * Shows the empty view with its own header copy, clears the message parts, then posts
	 * NotMemberStateUpdater to run after this method returns.
	 */
	static void showEmptyList(CafePostListActivity activity) {
		activity.postRefreshableView.setVisibility(View.GONE);
		activity.notFoundWrapper.setVisibility(View.GONE);
		activity.emptyView.setVisibility(View.VISIBLE);
		activity.bindCafeHeader(activity.emptyHeaderLayout);
		activity.hideEmptyViews();
		new Handler().post(new NotMemberStateUpdater(activity));
	}

	/**
	 * Hides every content view and shows the not-found view with the closed-cafe message. A member
	 * gets the leave button; for a non-member, a real cafe id starts CafeSettingTask. Any
	 * exception is printed, so the screen can be left with only part of these changes applied.
	 */
	static void showClosedCafe(CafePostListActivity activity) {
		try {
			activity.slideMenuLayout.setVisibility(View.GONE);
			activity.favoriteSelectedIcon.setVisibility(View.GONE);
			activity.postRefreshableView.setVisibility(View.GONE);
			activity.emptyView.setVisibility(View.GONE);
			activity.failViewWrapper.setVisibility(View.GONE);
			activity.bottomLayout.setVisibility(View.GONE);
			activity.notFoundWrapper.setVisibility(View.VISIBLE);
			((TextView) activity.notFoundWrapper.findViewById(R.id.no_cafe_message)).setText(R.string.err_cafe_closed);

			if (activity.cafeItem.isJoined()) {
				activity.showLeaveButton();
			} else if (activity.cafeItem.getId() != 0L) {
				activity.joinTask = new AsyncJob(activity, new CafeSettingTask(activity), true);
				activity.joinTask.execute();
			}

			if (activity.writeButtonLayout != null) {
				activity.writeButtonLayout.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected	void onCreate(Bundle savedInstanceState) {
		// The view lookups below must come after setContentView, and most helpers dereference
		// these fields. Reordering them can leave later calls working on null views.
		super.onCreate(savedInstanceState);

		// After a restore, any writer launched earlier is not treated as pending.
		if (savedInstanceState != null) {
			isWritingPost = false;
		}

		showProgressDialog();

		imageLoader = dataManager.getBean(ImageLoader.class);
		cafeProfileLoader = new ImageDownloadListener(R.drawable.cafeprofile_default2, this);
		userProfileLoader = new ImageDownloadListener(R.drawable.userprofile_default2, this);

		// The frame inflates both the feed layout and the side-menu layout. Later lookups go
		// through topRootLayout and categoryListLayout, which come from it.
		slidingLayout = new SlidingFrameLayout(this, R.layout.individual_cafe_post_list, R.layout.screen_slidemenu_list);

		setContentView(slidingLayout);

		topRootLayout = (RelativeLayout) slidingLayout.findViewById(R.id.topRootView);
		categoryListLayout = (RelativeLayout) slidingLayout.findViewById(R.id.categoryListLayout);

		ViewGroup cafeNameLayout = (ViewGroup) topRootLayout.findViewById(R.id.cafePostListCafeNameLayout);
		View titleView = getLayoutInflater().inflate(R.layout.individual_cafe_post_list_default_title, null);
		if (cafeNameLayout != null && titleView != null) {
			cafeNameLayout.addView(titleView);
		}
		searchTabLayout = (LinearLayout)topRootLayout.findViewById(R.id.searchTabLayout);
		searchText = (TextView)topRootLayout.findViewById(R.id.searchText);
		searchTabButton = (Button)topRootLayout.findViewById(R.id.searchTabBtn);
		otherSearchTabButton = (Button)topRootLayout.findViewById(R.id.otherSearchTabBtn);

		slideMenuLayout = (LinearLayout)topRootLayout.findViewById(R.id.slideMenuLayout);
		slidingLayout.initSlide(new SlidingSizeCallback(slideMenuLayout), slideListener);

		slideMenuListView = (ListView)categoryListLayout.findViewById(R.id.slidemenuListview);
		slideMenuListView.setOnItemClickListener(new SlideMenuClickListener(this, (byte) 0));

		// The search header is inflated against the menu list for its layout params but not
		// attached; addHeaderView then puts it at the top of the menu.
		searchHeaderLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.list_item_slidemenu_search, slideMenuListView, false);

		searchEditText = (EditText)searchHeaderLayout.findViewById(R.id.cafe_search_edit);
		searchCancelIcon = (ImageView)searchHeaderLayout.findViewById(R.id.search_cancel_icon);

		slideMenuListView.addHeaderView(searchHeaderLayout);

		searchEditText.setOnEditorActionListener(searchEditorListener);
		searchEditText.addTextChangedListener(new SearchTextWatcher(this));

		myProfileLayout = (RelativeLayout)topRootLayout.findViewById(R.id.myporfileLayout);
		myProfileButton = (ImageView)myProfileLayout.findViewById(R.id.btn_tab_myprofile);
		badgeText = (TextView)myProfileLayout.findViewById(R.id.badge_text);

		writeButtonLayout = (LinearLayout)topRootLayout.findViewById(R.id.cafePostListWriteButton);
		joinButtonLayout = (LinearLayout)topRootLayout.findViewById(R.id.cafePostListJoinButton);

		favoriteSelectedIcon = (ImageView)topRootLayout.findViewById(R.id.user_favorite_selected);

		bottomLayout = (RelativeLayout)topRootLayout.findViewById(R.id.cafePostListBottomLayout);

		updateMyProfile();

		////// cafe item /////////////////////////////////////////////

		cafeItem = (CafeItemModel)getIntent().getParcelableExtra("cafe");
		cafeId = getIntent().getLongExtra("cafeId", 0);
		invitationKey = getIntent().getStringExtra("invitationKey");

		// With neither a cafe nor an id, an info dialog finishes the activity when dismissed. The
		// rest of onCreate still runs with a null cafeItem, and showCafeName, bindCafeHeader and
		// updateJoinButtons(null, …) skip or hide their parts.
		if (cafeItem == null && cafeId == 0) {
			DialogUtils.showInfoDialog(this, R.string.noSelectedCafe, null).setOnDismissListener(new FinishOnDismissListener(this));
		} else {

			// A nonzero id wins over the parcel. For example, a parcelled cafe plus cafeId 42
			// leaves only a stub model that has id 42 and nothing else.
			if (cafeId != 0) {
				cafeItem = new CafeItemModel();
				cafeItem.setId(cafeId);
			}

			slideType = FeedTabType.fromCode(this.getIntent().getStringExtra("slideType"));

			selectedBoard = getIntent().getParcelableExtra("selectedBoard");

			postListType = ContentTab.fromValue(getIntent().getStringExtra("postListType"));

			// Syncs cafeId back from the model, so a parcel-only launch ends with cafeId equal to
			// the parcel's id.
			cafeId = cafeItem.getId();

			cafeKey = cafeItem.getUrl();

			if (slideType == FeedTabType.UNDEFINED) {
				slideType = FeedTabType.SUBETE;
			}

			filterType = PostFilterType.fromCode(getIntent().getStringExtra("cafeFilter"));

			if (filterType == PostFilterType.UNDEFINED) {
				filterType = PostFilterType.NEWPOST;
			}

			pickerYear = calendar.get(Calendar.YEAR);
			pickerMonth = calendar.get(Calendar.MONTH);
			pickerDay = calendar.get(Calendar.DAY_OF_MONTH);
		}

		progressBar = (ProgressBar)topRootLayout.findViewById(R.id.titleProgress);
		progressBar.setVisibility(View.VISIBLE);

		showCafeName(cafeItem);

		if (cafeItem != null) {
			if (cafeItem.getPriorityType() != null) {
				updateFavoriteState(cafeItem.getPriorityType());
			}
		} 
		// Passing null hides both the write and join buttons until the loaded cafe is applied
		// through applyJoinButtons.
		updateJoinButtons(null, showWriteButton);

		postRefreshableView = (ExRefreshableListView)topRootLayout.findViewById(R.id.listview);
		postRefreshableView.setOnRefreshListener(refreshListener);
		postRefreshableView.setOnLastItemVisibleListener(lastItemListener);
		postListView = postRefreshableView.getRefreshableView();
		postListView.setOnItemClickListener(this);

		notFoundWrapper = (LinearLayout)topRootLayout.findViewById(R.id.notFoundCafeViewWrapper);
		emptyView = (LinearLayout) topRootLayout.findViewById(R.id.emptyView);

		searchEmptyView = (RelativeLayout) topRootLayout.findViewById(R.id.searchEmptyView);
		emptyText = (TextView) topRootLayout.findViewById(R.id.empty_text);
		privateCafeWrapper = (LinearLayout)topRootLayout.findViewById(R.id.cafe_private_and_not_participated_wrapper);
		failViewWrapper = (LinearLayout)topRootLayout.findViewById(R.id.failViewWrapper);
		failViewWrapper.findViewById(R.id.retryButton).setOnClickListener(new PostListClickListener(this));
		// The cafe-info header goes into the list first, and commonFilterLayout is added after it,
		// so the filter bar sits below the header.
		cafeInfoHeader = (RelativeLayout) getLayoutInflater().inflate(R.layout.list_item_header_cafe_info, postListView, false);
		postListView.addHeaderView(cafeInfoHeader);
		cafeInfoInnerLayout = (RelativeLayout)cafeInfoHeader.findViewById(R.id.cafeInfoInnerLayout);

		cafeNoticeLayout = (LinearLayout)topRootLayout.findViewById(R.id.cafe_notice_layout);
		bottomDivider = topRootLayout.findViewById(R.id.bottom_divider);
		filterLayoutTop = (LinearLayout)topRootLayout.findViewById(R.id.filter_layout_top);
		topFilterText1 = (TextView)topRootLayout.findViewById(R.id.filter1);
		topFilterText2 = (TextView)topRootLayout.findViewById(R.id.filter2);
		filterDotTop = (ImageView) topRootLayout.findViewById(R.id.dot);


		// Inflated with the list as parent only to get list layout params; it is attached by the
		// addHeaderView call below.
		commonFilterLayout = (LinearLayout)getLayoutInflater().inflate(R.layout.common_filter_layout, postListView, false);
		filterLayout = (RelativeLayout)commonFilterLayout.findViewById(R.id.filter_layout);
		filterText1 = (TextView) commonFilterLayout.findViewById(R.id.filter1);
		filterText2 = (TextView) commonFilterLayout.findViewById(R.id.filter2);
		filterDot = (ImageView) commonFilterLayout.findViewById(R.id.dot);
		updateTopFilter();

		postListView.addHeaderView(commonFilterLayout);

		// emptyView receives its own header, filter bar and no-item message, in that order, so the
		// empty state mirrors the list's header area.
		emptyHeaderLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.list_item_header_cafe_info, emptyView, false);

		emptyView.addView(emptyHeaderLayout);
		emptyBottomDivider = emptyHeaderLayout.findViewById(R.id.bottom_divider);

		emptyFilterLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.common_filter_layout, null, false);
		emptyFilterText1 = (TextView) emptyFilterLayout.findViewById(R.id.filter1);
		emptyFilterText2 = (TextView) emptyFilterLayout.findViewById(R.id.filter2);
		emptyFilterDot = (ImageView) emptyFilterLayout.findViewById(R.id.dot);

		emptyView.addView(emptyFilterLayout);

		// A 10dp footer adds space below the last post.
		LinearLayout footerLayout = new LinearLayout(this);
		footerLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, GraphicUtils.dpToPx(10.0F)));

		postListView.addFooterView(footerLayout);
		TypefaceHelper.applyDefaultTypeface(topFilterText1);
		TypefaceHelper.applyDefaultTypeface(topFilterText2);

		noItemLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.cafe_no_item, emptyView, false);

		emptyView.addView(noItemLayout);
		messageText = (TextView) noItemLayout.findViewById(R.id.message);
		messageTitle = (TextView) noItemLayout.findViewById(R.id.message_title);
		arrowIcon = (ImageView) noItemLayout.findViewById(R.id.arrow);
		stickerImage = (ImageView) noItemLayout.findViewById(R.id.sticker);
		actionButton = (Button) noItemLayout.findViewById(R.id.actionButton);

		//검색
		searchListView = (ExRefreshableSectionListView)findViewById(R.id.searchListView);
		searchListView.setOnRefreshListener(searchRefreshListener);
		searchSectionListView = searchListView.getRefreshableView();
		searchSectionListView.setOnItemClickListener(new PostItemClickListener(this, (byte) 0));

		bindCafeHeader(cafeInfoHeader);

		// The gesture listener is created last, so any touch it handles arrives after every view
		// field above has been assigned.
		gestureDetector = new GestureDetector(new PostListGestureListener(this));
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The detector sees every event before normal dispatch. Its result is ignored, so the
		// views still get every touch.
		if (gestureDetector != null) {
			gestureDetector.onTouchEvent(ev);
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected	void onResume() {
		super.onResume();
		isPaused = false;
		// Cleared on each resume, so a request made through setReloadRequired lasts only until the
		// activity resumes.
		isReloadRequired = false;

		// Registered here and removed in onPause, so badge callbacks arrive only while resumed.
		BadgeManager.getInstance().addListener(cacheListener);

		cafeProfileLoader.setContext(this);
		userProfileLoader.setContext(this);
		// The list header is rebound on every resume to pick up any cafe changes made while
		// paused.
		bindCafeHeader(cafeInfoHeader);

		if (postListAdapter != null) {
			postListAdapter.restoreBitmap();
			slideMenuAdapter.restoreBitmap();

			if (searchPostAdapter != null) {
				searchPostAdapter.restoreBitmap();
			}

			if (searchSectionAdapter != null) {
				searchSectionAdapter.restoreBitmap();
			}

			if (searchResultAdapter != null) {
				searchResultAdapter.restoreBitmap();
			}

		}


		// The cafe reloads only if no link or image viewer just closed, and either the newest-post
		// filter is active or this is the first resume. It also skips while a load is running or a
		// search is open. For example, returning from onClickLinkView skips the reload once, and
		// the flag is cleared below.
		if (!suppressResumeRefresh && (this.isNewPostFilter() || needsInitialLoad)) {
			if (!isLoading() && !isSearching){
				loadCafe();
				loadMyInfo();
			}
		}
		// Cleared even when the load was skipped above, so the forced first load happens at most
		// once.
		needsInitialLoad = false;

		suppressResumeRefresh = false;

		updateMyProfile();

		if (LoginManager.isLoggedIn()) {
			BadgeManager.getInstance().requestBadge(CafePostListActivity.class.getName(), false);
		}
	}

	/**
	 * True only when both tasks exist and at least one is RUNNING. Until postListTask has been
	 * created, it returns false even while cafeLoadTask is running.
	 */
	private boolean isLoading() {
		return cafeLoadTask != null && postListTask != null &&
				(cafeLoadTask.getStatus() == AsyncTask.Status.RUNNING || postListTask.getStatus() == AsyncTask.Status.RUNNING);
	}

	private void showBadgeCount(BadgeItemModel badge) {
		// Unread badges and notes are summed. For example, 3 badges and 2 notes give 5, and a
		// total of 0 hides the badge.
		int totalBadgeCount = badge.getTotalBadgeCount() + badge.getTotalNoteCount();

		if (totalBadgeCount > 0) {
			BadgeManager.setBadgeCount(totalBadgeCount, badgeText);
			badgeText.setVisibility(View.VISIBLE); 
		} else {
			badgeText.setVisibility(View.GONE);
		}
	}

	/**
	 * A dialog already on screen is dismissed first, so the new progress dialog replaces it
	 * instead of stacking on top.
	 */
	private void reloadCafe() {
		if (isDialogShowing()) {
			dismissDialog();
		}
		showProgressDialog();
		loadCafe();
		loadMyInfo();
	}

	/**
	 * Logged-out users see no profile button. Logged-in users get their thumbnail and the current
	 * badge count.
	 */
	private void updateMyProfile() {

		if (LoginManager.isLoggedIn()) {
			myProfileLayout.setVisibility(View.VISIBLE);
			imageLoader.loadWithListener(ImageUrls.sizedUrl(ThumbnailSize._112x112, UserPreferences.loadMyInfo(this)), myProfileButton, userProfileLoader);
			showBadgeCount(BadgeManager.getInstance().getBadgeItem());
		} else {
			myProfileLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Only HIGH marks the star as selected; any other level, including null, clears it.
	 */
	private void updateFavoriteState(PriorityLevel priority) {
		boolean isHigh = PriorityLevel.HIGH == priority;
		favoriteSelectedIcon.setSelected(isHigh);
	}

	/**
	 * Each call replaces cafeLoadTask with a new job, so isLoading and the cancel calls see only
	 * the latest one.
	 */
	final void	loadCafe() {
		cafeLoadTask = new AsyncJob(this, new CafeLoadTask(this), true);
		cafeLoadTask.execute();
	}

	/**
	 * Does nothing when logged out, leaving myInfoTask as it was.
	 */
	final void	loadMyInfo() {
		if (LoginManager.isLoggedIn()) {
			myInfoTask = new AsyncJob(this, new NickNameLoadTask(this), true);
			myInfoTask.execute();
		}
	}

	/**
	 * Loads posts relative to the current list in the given direction. When the loaded list holds
	 * no items, the request parameters are reset first. The footer and the more-data flag are
	 * cleared before the task starts, and any exception while building or starting the task is
	 * dropped.
	 */
	private void menuIntent(int direction) {

		if (postList != null && postList.getItems().size() == 0) {
			resetPostParams();
		}

		postRefreshableView.hideFooterView();
		postRefreshableView.setIsMoreDataExist(false);
		try {

			postListTask = new AsyncJob(this,
					new PostListRefreshTask(this,
							this, PostLoadingType.HEADER_LOADING,
							postList, postListAdapter, postRefreshableView,
							direction, postLoadCallback, (byte) 0)
			, true);

			postListTask.execute();
		}
		catch (Exception e) {}
	}

	/**
	 * Search results are loaded into postRefreshableView, the feed's own list, which searchPosts
	 * has pointed at searchPostAdapter.
	 */
	final void loadSearchPosts() {
		postRefreshableView.hideFooterView();
		postRefreshableView.setIsMoreDataExist(false);
		progressBar.setVisibility(View.VISIBLE);

		postListTask = new AsyncJob(this, new SearchPostListTask(this, this,
				SearchPostLoadingType.ENTIRE_LOADING, searchPostList, searchPostAdapter,
				postRefreshableView), true);

		postListTask.execute();
	}

	@Override
	protected	void onPause() {
		super.onPause();
		BadgeManager.getInstance().removeListener(cacheListener);
		cafeProfileLoader.setContext(null);
		userProfileLoader.setContext(null);

		// The downloader is cleared and DelayedReloadRunnable is scheduled through
		// ImageUtils.runDelayed. The loaders' contexts were already set to null above.
		ImageUtils.clearImageDownloader();

		ImageUtils.runDelayed(new DelayedReloadRunnable(this));

		isPaused = true;
		progressBar.setVisibility(View.GONE);
	}

	private RelativeLayout cafeInfoInnerLayout;

	/**
	 * Works on either header copy, the list's or the empty view's. cafeDescriptionLayout and
	 * cafeThumbnail are reassigned to the views from the copy bound last, so later description
	 * updates act on that copy. The text fields and loadData are reached only when the copy has a
	 * thumbnail.
	 */
	private void bindCafeHeader(RelativeLayout view) {
		if (cafeItem != null) {
			cafeDescriptionLayout = (RelativeLayout)view.findViewById(R.id.cafe_description);

			cafeThumbnail = (ImageView)view.findViewById(R.id.cafe_thumbnail);

			if (cafeThumbnail != null) {
				imageLoader.loadWithListener(ImageUrls.sizedUrl(ProfileSize._123x123, cafeItem), cafeThumbnail, cafeProfileLoader);

				ImageView cafeThumbnailLock = (ImageView)view.findViewById(R.id.cafe_thumbnail_locked);

				if (cafeItem.getPublicType() == CafeOpenType.PRIVATE) {
					cafeThumbnailLock.setVisibility(View.VISIBLE);
				} else {
					cafeThumbnailLock.setVisibility(View.GONE);
				}

				((TextView)view.findViewById(R.id.opener)).setText(cafeItem.getOwner().getUserName());

				((TextView)view.findViewById(R.id.member_count)).setText(String.valueOf(cafeItem.getCafeStatistics().getUserCount()));

				((TextView)view.findViewById(R.id.post_count)).setText(String.valueOf(cafeItem.getCafeStatistics().getPostCount()));

				((TextView)view.findViewById(R.id.comment_count)).setText(String.valueOf(cafeItem.getCafeStatistics().getCommentCount()));

				loadData();
			}
		}
	}

	/**
	 * Both branches run the same four updates and differ only in order: the newest-post,
	 * all-boards state updates description and notice first, and any other state updates the
	 * filter bars first.
	 */
	public final void loadData() {
		if (isNewPostFilter() && isAllBoards()) {
			updateDescriptionVisibility();
			updateNoticeVisibility();
			updateTopFilter();
			updateEmptyFilter();
		} else {
			updateTopFilter();
			updateEmptyFilter();
			updateNoticeVisibility();
			updateDescriptionVisibility();

		}
	}

	/**
	 * The description shows only when it is non-empty, the user has not closed it for this cafe
	 * (onClickCloseCafeDescription records that), no board is selected and the filter is NEWPOST.
	 * A header copy without the text view hides the block.
	 */
	private void updateDescriptionVisibility() {
		if (cafeDescriptionLayout != null) {
			if (cafeItem != null) {
				if (!CafeTextUtils.isEmpty(cafeItem.getDescription()) && !UserPreferences.containsCafeId(cafeItem.getId()) && isAllBoards() && filterType == PostFilterType.NEWPOST) {
					cafeDescriptionLayout.setVisibility(View.VISIBLE);

					EllipsisInlineTextView tv = (EllipsisInlineTextView)cafeDescriptionLayout.findViewById(R.id.description_text);

					if (tv != null) {
						tv.setText(cafeItem.getDescription());
					} else {
						cafeDescriptionLayout.setVisibility(View.GONE);
					}
				} else {
					cafeDescriptionLayout.setVisibility(View.GONE);
				}
			} else {
				cafeDescriptionLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * The notice and both dividers show only in the default all-boards, newest-post state.
	 */
	private void updateNoticeVisibility() {
		
		if (isAllBoards() && filterType == PostFilterType.NEWPOST) {
			cafeNoticeLayout.setVisibility(View.VISIBLE);
			bottomDivider.setVisibility(View.VISIBLE);
			emptyBottomDivider.setVisibility(View.VISIBLE);
		} else {
			cafeNoticeLayout.setVisibility(View.GONE);
			bottomDivider.setVisibility(View.GONE);
			emptyBottomDivider.setVisibility(View.GONE);
		}
	}

	/////////////////// Event listeners /////////////////////////////////////////////

	@Override
	public void	onBackPressed() {
		// The event is logged first. While the side menu is open, back only closes it and the
		// activity stays.
		EventCollector.recordEvent(AppContext.getInstance().getContext(), new LogEvent("caf_hdm", "back"));

		if (slidingLayout.isClosed()) {
			super.onBackPressed();
		} else {
			slidingLayout.slideClose();
		}
	}

	

	/**
	 * Starts from a fresh model and adapter, so the list is empty until the task fills it. The
	 * title spinner is shown only when no dialog already indicates progress.
	 */
	final void reloadPosts() {
		postRefreshableView.hideFooterView();
		postRefreshableView.setIsMoreDataExist(false);

		this.createPostAdapter();

		if (!this.isDialogShowing()) {
			progressBar.setVisibility(View.VISIBLE);
		}

		postListTask = new AsyncJob(this, new PostListRefreshTask(this, this, PostLoadingType.HEADER_LOADING, postList, postListAdapter, postRefreshableView, 0, postLoadCallback), true);

		postListTask.execute();
	}

	/**
	 * The new model is stored under this instance's name, and the same name goes into detail and
	 * comment intents; onDestroy clears it through CacheCleaner. Mode 2 is used for all boards in
	 * a cafe that has more than one board by either count, and mode 3 otherwise.
	 */
	private void createPostAdapter() {
		postList = new PostListModel();
		dataManager.putBean(this.getListModelObjectName(), postList);

		if (postListAdapter != null) {
			postListAdapter.releaseBitmap();
		}

		if (this.isAllBoards() && (cafeItem.getPublicBoardCount() > 1 || cafeItem.getBoards().size() > 1)) {
			postListAdapter = new PostListAdapter(this, postList.getItems(), 2, postListType);
		} else {
			postListAdapter = new PostListAdapter(this, postList.getItems(), 3, postListType);
		}

		postListView.setAdapter(postListAdapter);
	}

	// Intent  Call backs ///////////////////////

	@Override
	protected	void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 1028 is the request code openWritePost uses. A posted article resets the filter to the
		// default view.
		if (requestCode == 1028) {
			// On RESULT_CANCELED the pending-writer flag is dropped and
			// the filter is left alone.
			if (Activity.RESULT_CANCELED == resultCode) {
				isWritingPost = false;
			} else if  (Activity.RESULT_OK == resultCode) { 
				resetFilter();
			}

		} else if (requestCode == 1007 || requestCode == 1) {
			if (postList != null && postList.isFinished()) {
				postListAdapter.notifyDataSetChanged();
				if (!firstVisibleIsHeader) {
					long getScrollTime = savedPostId;
					int scrollIndex = -1;

					for (int i = 0; i < postList.getItems().size(); i++) {
						if (postList.getItems().get(i).getSortTime() == getScrollTime) {
							scrollIndex = i;
							break;
						}
					}

					// With no match, the list selects position 1. Otherwise, for example, a match
					// at item 4 with two header views selects row 6, keeping the current first
					// child's top offset.
					if (scrollIndex == -1) {
						postListView.setSelection(1);
					} else {
						View v = postListView.getChildAt(0);
						int top = (v == null) ? 0 : v.getTop();
						postListView.setSelectionFromTop(scrollIndex + postListView.getHeaderViewsCount(), top);
					}
				}
			}
		}

		// For any request, an OK result with data passes its "failUsers" array to showErrorList.
		if (Activity.RESULT_OK == resultCode &&  data != null) { 
			showErrorList(data.getStringArrayExtra("failUsers"));
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Hides every part of the no-item message, so each empty-state updater starts from a blank
	 * slate.
	 */
	final void hideEmptyViews() {
		messageTitle.setVisibility(View.GONE);
		messageText.setVisibility(View.GONE);
		arrowIcon.setVisibility(View.GONE);
		actionButton.setVisibility(View.GONE);
		stickerImage.setVisibility(View.GONE);
	}

	@Override
	public final void reload() {
		loadCafe();
	}

	/**
	 * Runs NewSearchTask in postListTask, so onRefresh and the like handler treat it as the
	 * current list task.
	 */
	public final void updateLocale() {
		progressBar.setVisibility(View.VISIBLE);
		postListTask = new AsyncJob(this, new NewSearchTask(this), true);
		postListTask.execute();
	}

	final void showPrivateCafe() {
		privateCafeWrapper.setVisibility(View.VISIBLE);
		postRefreshableView.setVisibility(View.GONE);
		emptyView.setVisibility(View.GONE);
		failViewWrapper.setVisibility(View.GONE);
		// Sliding is disabled, so the side menu cannot be opened over the private-cafe screen.
		slidingLayout.setIsUse(false);
		dismissDialog();
	}

	final void showLeaveButton() {
		Button b = (Button)notFoundWrapper.findViewById(R.id.leaveButton);
		b.setVisibility(View.VISIBLE);
	}

	/**
	 * The parameter is only checked for null. The private and joined tests read the field
	 * this.cafeItem. A non-member of a private cafe sees the join button; everyone else sees the
	 * write button only when writable.
	 */
	private void updateJoinButtons(CafeItemModel cafeItem, boolean writable) {
		if (joinButtonLayout != null && writeButtonLayout != null) {
			if (cafeItem == null) {
				writeButtonLayout.setVisibility(View.GONE);
				joinButtonLayout.setVisibility(View.GONE);
			} else if (this.cafeItem.getPublicType() == CafeOpenType.PRIVATE && !this.cafeItem.isJoined()) {
				writeButtonLayout.setVisibility(View.GONE);
				joinButtonLayout.setVisibility(View.VISIBLE);
				joinButtonLayout.setEnabled(true);
			} else {
				joinButtonLayout.setVisibility(View.GONE);
				if (writable) {
					writeButtonLayout.setVisibility(View.VISIBLE);
					writeButtonLayout.setEnabled(true);
				} else {
					writeButtonLayout.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * An app color type of 0 leaves the title bar background unchanged.
	 */
	private void showCafeName(CafeItemModel cafeItem) {
		if (cafeItem != null) {
			TextView cafeName = (TextView)topRootLayout.findViewById(R.id.cafe_name);

			if (cafeName != null) {
				cafeName.setText(cafeItem.getName());
			}

			View layout = topRootLayout.findViewById(R.id.cafePostListCafeNameLayout);
			if (layout != null) {
				if (cafeItem.getAppColorSetType() != 0) {
					layout.setBackgroundResource(GraphicUtils.getCafeTitleBarId(cafeItem.getAppColorSetType()));
				}
			}
		}
	}

	/**
	 * Maps board scope and filter to the slide type. POPULAR gives the _HOT variant and NEWCOMMENT
	 * the _COMMENT_NEW variant; NEWPOST and PAST fall back to the plain SUBETE or BOARD.
	 */
	final void updateSlideType() {
		if (isAllBoards()) {
			if (filterType == PostFilterType.POPULAR) {
				slideType = FeedTabType.SUBETE_HOT;
			} else if (filterType == PostFilterType.NEWCOMMENT) {
				slideType = FeedTabType.SUBETE_COMMENT_NEW;
			} else {
				slideType = FeedTabType.SUBETE;
			}
		} else {
			if (filterType == PostFilterType.POPULAR) {
				slideType = FeedTabType.BOARD_HOT;
			} else if (filterType == PostFilterType.NEWCOMMENT) {
				slideType = FeedTabType.BOARD_COMMENT_NEW;
			} else {
				slideType = FeedTabType.BOARD;
			}
		}
	}

	/**
	 * A board is preselected only when one is chosen and the cafe has managers, or the board's
	 * writable type is not ADMINISTRATOR. The flag is set before launching, and the result returns
	 * through onActivityResult with code 1028.
	 */
	private void openWritePost(CafeItemModel cafeItem) {
		Intent intent = new Intent(this, WritePostActivity.class);

		intent.putExtra("cafe", (Parcelable) cafeItem);
		this.putBoardsExtra(intent);

		if (!this.isAllBoards() && (cafeItem.hasManagers() || !selectedBoard.getAuthorization().getWritableType().equals("ADMINISTRATOR"))) {
			intent.putExtra("board", (Parcelable) selectedBoard);
		}

		isWritingPost = true;

		startActivityForResult(intent, 1028);
	}

	/**
	 * Boards missing authorization data are skipped. ADMINISTRATOR-only boards pass only when the
	 * cafe has managers. When nothing qualifies, the extra is left out entirely, not sent as an
	 * empty list.
	 */
	private void putBoardsExtra(Intent intent) {
		ArrayList<BoardModel> destBoards = new ArrayList<BoardModel>();
		if (boardList != null && !boardList.isEmpty()) {
			for(BoardModel board : boardList) {
				if (board != null && board.getAuthorization() != null && board.getAuthorization().getWritableType() != null 
						&& (this.cafeItem.hasManagers() || !board.getAuthorization().getWritableType().equals("ADMINISTRATOR"))) {
					destBoards.add(board);
				}
			}
		}

		if (!destBoards.isEmpty()) {
			intent.putParcelableArrayListExtra("boards", destBoards);
		}
	}

	@Override
	public final void onRefresh() {
		if (!hasPosts) {
			reloadCafe();
		} else if (postListTask != null && postListTask.getStatus().equals(AsyncTask.Status.FINISHED) &&
				postListAdapter != null && !postListAdapter.isEmpty()) {
			if (!this.isDialogShowing()) {
				progressBar.setVisibility(View.VISIBLE);
			}
			if (this.isNewPostFilter()) {
				menuIntent(1);
			} else {
				resetPostParams();
				reloadPosts();
			}
		}
	}

	@Override
	public final void call() {// Top Bar Clicked
		EventCollector.recordEvent(AppContext.getInstance().getContext(), new LogEvent("caf_ttb", "top"));
		// Position 1 is the first row after the list's leading header view.
		postListView.setSelection(1);
	}

	private boolean isFilterSelected(PostFilterType selectedFilterType) {
		return filterType == selectedFilterType;
	}

	/**
	 * Board 0 stands for "everything" and matches only when no board is selected. Any other id
	 * must equal the selected board's id.
	 */
	private boolean isBoardSelected(long boardId) {
		return (this.isAllBoards() && boardId == 0 // all boards
				|| !this.isAllBoards() && selectedBoard.getId() == boardId);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog retVal = null;

		switch(id) {
		// On API 11 and above, the picker is limited to dates from the cafe's creation up to now.
		// On older versions no range is set.
		case 1:
			DatePickerDialog dialog = new DatePickerDialog(this, dateSetListener, pickerYear, pickerMonth, pickerDay);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				dialog.getDatePicker().setMaxDate(Calendar.getInstance().getTimeInMillis());
				dialog.getDatePicker().setMinDate(cafeItem.getCreated());
			}
			retVal = dialog;
			break;
		case 3000:
			MessageDialogBuilder blockedDialog = new MessageDialogBuilder(ActivityHelper.getRootActivity(this));
			blockedDialog
				.setTitle(R.string.information)
				.setMessage(R.string.a3_err_membership_blocked_member)
				.setPositiveButton(R.string.yes, null);
			retVal = blockedDialog.create();

			break;
		// Unlike the other cases, this builder calls show(), so the dialog is already displayed
		// when returned.
		case 3003:
			retVal = new MessageDialogBuilder(ActivityHelper.getRootActivity(this))
				.setTitle(R.string.information)
				.setMessage(R.string.c5_err_join_already_approval_requested)
				.setPositiveButton(R.string.yes, null)
				.show();
			break;

		// Confirming runs CafeJoinClickListener; declining just closes the dialog.
		case 3002:
			MessageDialogBuilder approvalDialog = new MessageDialogBuilder(ActivityHelper.getRootActivity(this));
			approvalDialog
			.setTitle(R.string.alert_dialog_title_confirm)
			.setMessage(R.string.c8_join_approval_require_message)
			.setPositiveButton(R.string.yes, new CafeJoinClickListener(this))
			.setNegativeButton(R.string.no, null);
			retVal = approvalDialog.create();

			break;
		default:
			retVal = super.onCreateDialog(id);
			break;
		}

		return retVal;
	}

	/**
	 * Searches cafeItem's boards, not boardList, and returns the first board with a matching id,
	 * or null when none matches.
	 */
	private BoardModel findBoardById(long boardId) {
		BoardModel retVal = null;
		for(BoardModel board : cafeItem.getBoards()) {
			if (board.getId() == boardId) {
				retVal = board;
				break;
			}
		}

		return retVal;
	}

	/**
	 * Leaving sends the current login token with the cafe. The task goes into joinTask, which the
	 * cleanup methods cancel.
	 */
	public void onClickLeaveCafe(View v) {
		joinTask = new AsyncJob(this, new CafeEditTask(this, this.cafeItem, LoginManager.getToken()));
		joinTask.execute();
	}

	/**
	 * The menu closes first, and the screen opens 100 ms later through a posted runnable, after
	 * the slide has started. The other side-menu handlers below follow the same pattern.
	 */
	public void	onClickCafeManagement(View v) {
		slidingLayout.slideClose();
		EventCollector.recordEvent(AppContext.getInstance().getContext(), new LogEvent("caf_smn", "setting"));
		new Handler().postDelayed(new OpenManagementRunnable(this), 100L);
	}

	public void onClickCafeNickNameSetting(View v) {
		slidingLayout.slideClose();
		new Handler().postDelayed(new OpenNicknameSettingRunnable(this), 100L);
	}

	////////// Click handlers //////////////////////////////////////////////////////////////////////////////

	public void onClickCafeProfile(View v) {
		EventCollector.recordEvent(AppContext.getInstance().getContext(), new LogEvent("caf_hed", "viewdetail"));
		openCafeProfile();
	}

	public void onClickCafeHeaderProfile(View v) {
		EventCollector.recordEvent(AppContext.getInstance().getContext(), new LogEvent("caf_hed", "header"));
		openCafeProfile();
	}

	public void onClickCafeProfileFromSideMenu(View v) {
		EventCollector.recordEvent(AppContext.getInstance().getContext(), new LogEvent("caf_smn", "profile"));
		slidingLayout.slideClose();
		new Handler().postDelayed(new LoadPostsRunnable(this), 100L);
	}

	/**
	 * The invitation key is added only when non-empty. The screen is opened for a result with
	 * request code 1006.
	 */
	public final void openCafeProfile() {
		Intent intent = new Intent(this, CafeProfileActivity.class);
		intent.putExtra("cafeId", cafeItem.getId());
		intent.putExtra("cafeName", cafeItem.getName());
		intent.putExtra("cafeColor", cafeItem.getAppColorSetType());
		intent.putExtra("priorityType", cafeItem.getPriorityType().getCode());

		if (!CafeTextUtils.isEmpty(invitationKey)) {
			intent.putExtra("invitationKey", invitationKey);
		}

		startActivityForResult(intent, 1006);
	}

	/**
	 * Logged-out users get dialog 1011. Members go straight to the writer. Non-members are routed
	 * to joinCafe(0), and handleJoinResult opens the writer after that join.
	 */
	public void onClickWriteButton(View v) {
		if (!LoginManager.isLoggedIn()) {
			this.showDialog(1011);
		} else if (cafeItem.isJoined()) {
			EventCollector.recordEvent(AppContext.getInstance().getContext(), new LogEvent("caf_fot", "post"));
			openWritePost(cafeItem);
		} else {
			EventCollector.recordEvent(AppContext.getInstance().getContext(), new LogEvent("caf_fot", "join"));
			joinCafe(0);
		}
	}

	public void onClickJoinFromSideMenu(View v) {
		if (!LoginManager.isLoggedIn()) {
			this.showDialog(1011);
		} else {
			joinCafe(3);
		}
	}

	/**
	 * Approval cafes go through joinWithApproval. Otherwise direction 3 (the side menu) joins
	 * public cafes directly and does nothing for other cafes, while any other direction asks for
	 * confirmation first.
	 */
	void joinCafe(int direction) {
		if (cafeItem.getCafeType() == JoinType.APPROVAL) {
			joinWithApproval(direction);
		} else {
			if (direction == 3) {
				if (cafeItem.getPublicType() == CafeOpenType.PUBLIC) {
					joinTask = new AsyncJob(this, new CafeRequestCallback(this, this, cafeItem, direction));
					joinTask.execute();
				}
			} else {
				new MessageDialogBuilder(this)
				.setMessage(R.string.c1_alert_dialog_join_required)
				.setTitle(R.string.alert_dialog_title_confirm)
				.setPositiveButton(R.string.yes, new PublicCafeClickListener(this, direction))
				.setNegativeButton(R.string.no, null)
				.show();
			}
		}
	}

	/**
	 * If the login token equals the owner's hash, the owner gets a confirmation dialog. The
	 * invitation key is read from the intent, not the field that handleJoinResult may clear. With
	 * a key, the user confirms first; without one, the join task starts at once with a null key.
	 */
	private void joinWithApproval(int requestCode) {
		if (LoginManager.getToken() != null && LoginManager.getToken().equals(cafeItem.getOwner().getUserHash())) {
			new MessageDialogBuilder(this)
			.setMessage(R.string.c1_alert_dialog_join_required)
			.setTitle(R.string.alert_dialog_title_confirm)
			.setPositiveButton(R.string.yes, new LoadMenuClickListener(this, requestCode))
			.setNegativeButton(R.string.no, null)
			.show();
		} else {
			String invitationKey = this.getIntent().getStringExtra("invitationKey");
			if (invitationKey != null) {
				new MessageDialogBuilder(this)
				.setMessage(R.string.c1_alert_dialog_join_required)
				.setTitle(R.string.alert_dialog_title_confirm)
				.setPositiveButton(R.string.yes, new JoinCafeClickListener(this, invitationKey, requestCode))
				.setNegativeButton(R.string.no, null)
				.show();
			} else {
				joinTask = new AsyncJob(this, new CafePostListJoinTask(this, invitationKey, requestCode));
				joinTask.execute();
			}
		}
	}

	/**
	 * Reads the invitation key from the intent as well, so a key cleared from the field after an
	 * earlier join is still sent.
	 */
	public void onClickJoinButton(View v) {
		EventCollector.recordEvent(AppContext.getInstance().getContext(), new LogEvent("caf_fot", "join"));
		if (!LoginManager.isLoggedIn()) {
			this.showDialog(1011);
		} else {
			String invitationKey = this.getIntent().getStringExtra("invitationKey");
			joinTask = new AsyncJob(this, new CafeRequestCallback(this, this, cafeItem, invitationKey));
			joinTask.execute();
		}
	}

	/**
	 * Stores the cafe id so that updateDescriptionVisibility keeps the block hidden whenever this
	 * cafe is shown again.
	 */
	public void onClickCloseCafeDescription(View v) {
		cafeDescriptionLayout.setVisibility(View.GONE);
		UserPreferences.addCafeId(cafeItem.getId());
	}

	public void onClickCafeDescription(View v) {
		EventCollector.recordEvent(AppContext.getInstance().getContext(), new LogEvent("caf_fot", "cafeinfo"));
		this.openCafeProfile();
	}

	public void onClickAttachedImageView(View v) {
		EventCollector.recordEvent(AppContext.getInstance().getContext(), new LogEvent("caf_hed", "cafethumb"));
		// Does nothing when the cafe has no profile image.
		if (!CafeTextUtils.isEmpty(cafeItem.getProfileImage())) {
			Intent intent = PostDetailImageEndActivity.createIntentForCafeItem(this, cafeItem);
			startActivity(intent);
		}
	}

	/**
	 * Ignored while a load is running. Otherwise it returns to all boards with the newest-post
	 * filter, unchecks the menu, and reloads.
	 */
	public void onClickPost(View v) {
		EventCollector.recordEvent(AppContext.getInstance().getContext(), new LogEvent("caf_hed", "posts"));
		if (!isLoading()) {
			this.resetPostParams();
			filterType = PostFilterType.NEWPOST;
			boardFilterKey = "";
			selectedBoard = null;
			loadData();
			slideMenuAdapter.resetChecked();
			updateSlideType();

			this.reloadPosts();
		}
	}

	final void resetPostParams() {
		postParamMap  = new HashMap<String, String>();
	}

	/**
	 * Same reset as onClickPost, but it selects NEWCOMMENT and checks the matching menu row, built
	 * with the same text and value that buildSlideMenu uses.
	 */
	public void onClickComment(View v) {
		EventCollector.recordEvent(AppContext.getInstance().getContext(), new LogEvent("caf_hed", "comments"));
		if (!isLoading()) {
			this.resetPostParams();
			filterType = PostFilterType.NEWCOMMENT;
			boardFilterKey = "";
			selectedBoard = null;
			slideMenuAdapter.resetChecked();
			slideMenuAdapter.setItemCheck(new SlidemenuModel(
					EntryPointType.FILTER,
					getResources().getString(R.string.cafeFilterRecentComment),
					PostFilterType.NEWCOMMENT.getValue(),
					null,
					true));
			loadData();

			this.updateSlideType();

			this.reloadPosts();
		}
	}

	EditText  	 searchEditText;
	ImageView    searchCancelIcon;

	public void onClickSearchTextClear(View v) {// 검색창 X 아이콘 클릭
		searchEditText.setText("");
	}

	/**
	 * Reloading after the reset puts a new feed adapter back on postListView, replacing
	 * searchPostAdapter.
	 */
	public void onClickSearchBarClose(View v) {// 검색창 끄기
		exitSearchMode();
		resetFilter();
		reloadPosts();
	}

	/**
	 * Only search state and its views are reset here. The filter and the list contents are left
	 * for the caller to restore.
	 */
	final void exitSearchMode() {
		// 검색 해제
		isSearching = false;
		isPostMode = true;
		searchKeyword = "";
		searchTabLayout.setVisibility(View.GONE);
		cafeInfoInnerLayout.setVisibility(View.VISIBLE);

		searchListView.setVisibility(View.GONE);
		searchEmptyView.setVisibility(View.GONE);
	}

	////////////// 검색 /////////////////////////////////////////////////////
	public void onClickSearch(View v){//게시글
		if (searchTabButton.isClickable()) {
			this.searchPosts();
		}
	}

	/**
	 * A tap on the tab that is already selected is ignored because setSearchTabSelected made it
	 * unclickable. Otherwise a new model, result adapter and section adapter are built before
	 * NewSearchTask fills them.
	 */
	public void onClickOtherSearch(View v) {//다른 검색
		if (otherSearchTabButton.isClickable()) {

			isPostMode = false;
			setSearchTabSelected(false);
			enterSearchMode();

			searchResultList = new NewSearchListModel();
			searchResultAdapter = new SearchResultAdapter(this, searchResultList);
			searchSectionAdapter = new SectionListAdapter(getLayoutInflater(), searchResultAdapter, 0);

			searchSectionListView.setAdapter(searchSectionAdapter);

			updateLocale();
		}
	}

	/**
	 * Resets the filter first, so the feed comes back in its default state when the search ends.
	 * Both search lists stay hidden until showSearchList or an error helper reveals them.
	 */
	private void enterSearchMode() {
		isSearching = true;
		// 검색 모드
		resetFilter();
		slideType = FeedTabType.SEARCH_RESULT;
		slidingLayout.slideClose();
		searchText.setText(searchKeyword);

		searchTabLayout.setVisibility(View.VISIBLE);
		cafeInfoInnerLayout.setVisibility(View.GONE);
		emptyView.setVisibility(View.GONE);
		failViewWrapper.setVisibility(View.GONE);
		postRefreshableView.setVisibility(View.GONE);
		searchListView.setVisibility(View.GONE);
		searchSectionListView.setVisibility(View.GONE);
	}

	/**
	 * Post search reuses the feed's list view by swapping in a new searchPostAdapter, after
	 * releasing the old adapter's bitmaps.
	 */
	public final void	searchPosts() {// 게시글
		isPostMode = true;
		setSearchTabSelected(true);

		enterSearchMode();

		searchPostList = new SearchPostListModel();

		if ( searchPostAdapter != null ) {
			searchPostAdapter.releaseBitmap();
		}
		searchPostAdapter = new SearchPostListAdapter(this, searchPostList.getItems());
		postListView.setAdapter(searchPostAdapter);

		loadSearchPosts();
	}

	/**
	 * The selected tab becomes unclickable and the other clickable, which is how the two search
	 * click handlers skip repeat taps.
	 */
	void setSearchTabSelected(boolean isPostMode) {
		searchTabButton.setSelected(isPostMode);
		searchTabButton.setClickable(!isPostMode);
		otherSearchTabButton.setSelected(!isPostMode);
		otherSearchTabButton.setClickable(isPostMode);
	}

	/**
	 * The tag holds the cafe id as a Long. When a favorite matches, its joined flag is cleared,
	 * search and filters reset, and the screen switches to that cafe with a fresh adapter and a
	 * full reload. When none matches, only the new-badge icon is hidden.
	 */
	public	void	onClickFavoriteCafeItem(View v) {
		EventCollector.recordEvent(AppContext.getInstance().getContext(), new LogEvent("caf_smn", "favoritecafe"));
		ImageView imageView = (ImageView)v.findViewById(R.id.new_badge);
		imageView.setVisibility(View.GONE);

		long cafeId = (Long)v.getTag();
		CafeItemModel selectedCafeItem = null;

		for (CafeItemModel favoriteItem : favoriteCafeList.getItems()) {
			if (favoriteItem.getId() == cafeId) {
				selectedCafeItem = favoriteItem;
				break;
			}
		}

		if (selectedCafeItem != null) {
			selectedCafeItem.setJoined(false);

			notFoundWrapper.setVisibility(View.GONE);
			failViewWrapper.setVisibility(View.GONE);
			emptyView.setVisibility(View.GONE);
			this.resetPostParams();

			cafeItem = selectedCafeItem;
			this.cafeId = selectedCafeItem.getId();
			filterType = PostFilterType.NEWPOST;
			selectedBoard = null;
			exitSearchMode();
			updateTopFilter();
			showCafeName(cafeItem);
			writeButtonLayout.setVisibility(View.GONE);

			showProgressDialog();
			createPostAdapter();
			this.reloadCafe();

			slidingLayout.slideClose();
		}
	}

	public void onClickMyProfile(View clickedView) {
		EventCollector.recordEvent(AppContext.getInstance().getContext(), new LogEvent("caf_fot", "mythumb"));
		startActivity(new Intent(this, MyPageContainerActivity.class));
	}

	public	void	onClickCafeBandClose(View v ) {
		resetFilter();
		this.reloadPosts();
	}

	/**
	 * slideMenuAdapter is assigned only in buildSlideMenu, so it may still be null when this runs
	 * early, for example from onActivityResult.
	 */
	private void resetFilter() {
		this.resetPostParams();
		filterType = PostFilterType.NEWPOST;
		selectedBoard = null;
		boardFilterKey = "";

		if (slideMenuAdapter != null) {
			slideMenuAdapter.resetChecked();
		}
		loadData();

		updateSlideType();
	}

	/**
	 * In the default view with managers, the invite screen opens. With any board or filter active,
	 * the side menu opens so the user can change it. In the default view without managers, nothing
	 * happens.
	 */
	public void onClickEmptyActionButton(View clickedView) {
		if (this.isAllBoards() && this.isNewPostFilter() && cafeItem.hasManagers()) {
			onClickInviteActivity(clickedView);
		} else if (!this.isAllBoards() || !this.isNewPostFilter()) {
			slidingLayout.slideOpen();
		}
	}

	public void onClickInviteActivity(View clickedView) {
		slidingLayout.slideClose();

		EventCollector.recordEvent(AppContext.getInstance().getContext(), new LogEvent("caf_smn", "invite"));
		new Handler().postDelayed(new OpenInviteRunnable(this), 100L);
	}

	public void onClickCafeBand(View clickedView) {
		slidingLayout.slideOpen();
	}

	public void onClickCafeTopBar(View clickedView) {
		call();
	}

	/**
	 * Works only after the last list task finished. The tag is the adapter position, and the like
	 * is the opposite of the post's current state. The view stays unclickable while the task runs,
	 * and the task uses the parent activity when this one is embedded.
	 */
	public void onLikeClick(View clickedView) {
		EventCollector.recordEvent(AppContext.getInstance().getContext(), new LogEvent("caf_mai", "like"));
		if (postListTask != null && postListTask.getStatus().equals(AsyncTask.Status.FINISHED)) {
			this.saveScrollPosition();
			if (LoginManager.getToken() == null) {
				this.showDialog(1011);
			} else if (!cafeItem.isJoined() && cafeItem.getCafeType() == JoinType.APPROVAL) {
				joinWithApproval(2);
			} else {
				boolean isLike = !postListAdapter.getItem((Integer)clickedView.getTag()).isLiked();
				Activity context;

				if (this.getParent() == null) {
					context = this;
				} else {
					context = this.getParent();
				}

				clickedView.setClickable(false);

				if (postListAdapter != null && clickedView.getTag() != null) {
					joinTask = new AsyncJob(context, new PostLikeTask(this, context, postListAdapter.getItem((Integer)clickedView.getTag()), isLike, clickedView));
					joinTask.execute();
				}
			}
		}
	}

	/**
	 * Opened from the root activity with request code 1, so onActivityResult restores the saved
	 * scroll position on return.
	 */
	public void onCommentClick(View clickedView) {
		EventCollector.recordEvent(AppContext.getInstance().getContext(), new LogEvent("caf_mai", "comment"));
		this.saveScrollPosition();
		if (LoginManager.getToken() == null) {
			this.showDialog(1011);
		} else if (!cafeItem.isJoined() && cafeItem.getCafeType() == JoinType.APPROVAL) {
			joinWithApproval(1);
		} else {
			PostItemModel item = postListAdapter.getItem((Integer)clickedView.getTag());
			Intent intent=new Intent(this, WriteCommentActivity.getWriteCommentClass());

			intent.putExtra("slideType", slideType.getCode());
			intent.putExtra("owner",getClass().getName());

			intent.putExtra("cafe", (Parcelable) item.getBoard().getCafe());
			intent.putExtra("cafeName", item.getBoard().getCafe().getName());
			intent.putExtra("cafeColor", item.getBoard().getCafe().getAppColorSetType());
			intent.putExtra("cafeId", item.getBoard().getCafe().getId());
			intent.putExtra("postId", item.getPostId());
			intent.putExtra("boardId", item.getBoard().getId());
			intent.putExtra("postListType", getIntent().getStringExtra("postListType"));
			intent.putExtra("listModelObjectName", this.getListModelObjectName());

			ActivityHelper.getRootActivity(this).startActivityForResult(intent, 1);
		}
	}

	public void onClickCafeInform(View v) {
		slidingLayout.slideClose();
		EventCollector.recordEvent(AppContext.getInstance().getContext(), new LogEvent("caf_smn", "pr"));
		new Handler().postDelayed(new OpenAnnounceRunnable(this), 100L);
	}

	/**
	 * In post mode, the board of the tapped post becomes the filter, search is closed, and posts
	 * reload. In search mode, the board opens in a new activity instead.
	 */
	public void onClickBoard(View v) {
		EventCollector.recordEvent(AppContext.getInstance().getContext(), new LogEvent("caf_mai", "boardname"));
		PostItemModel item = (PostItemModel)v.getTag();

		if (this.isPostMode) {
			selectedBoard = this.findBoardById(item.getBoard().getId());

			this.resetPostParams();
			slideMenuAdapter.setItemCheck(new SlidemenuModel(
					EntryPointType.BOARD,
					selectedBoard.getName(),
					Long.toString(selectedBoard.getId()),
					null,
					true));

			loadData();

			exitSearchMode();
			this.updateSlideType();

			this.reloadPosts();
			this.updateJoinButtons(cafeItem, showWriteButton);
			saveScrollPosition();
		} else { // 검색 시

			Intent intent = new Intent(this, CafePostListActivity.class);
			intent.putExtra("cafe", (Parcelable) item.getBoard().getCafe());
			intent.putExtra("selectedBoard", (Parcelable) item.getBoard());
			startActivity(intent);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position,
			long id) {

		// Header and footer rows report id -1 through the list's header wrapper, so they fail this
		// check. The id is then used as an adapter position.
		if (id >= 0) {
			if (this.isSearching) {
				Intent intent = new Intent(this, PostDetailActivity.getActivityClass());
				PostItemModel item = searchPostAdapter.getItem((int)id);

				intent.putExtra("cafeId", item.getBoard().getCafe().getId());
				intent.putExtra("postId", item.getPostId());
				intent.putExtra("post", (Parcelable) item);
				intent.putExtra("slideType", FeedTabType.SEARCH_RESULT.getCode());

				ActivityHelper.getRootActivity(this).startActivityForResult(intent, 1008);
			} else {
				// Types 3 and 0 both open the detail with request code 1007. A type-3 row also
				// reaches the final else below and logs a "postitem" event.
				if ( postListAdapter.getItemViewType((int)id) == 3) {
					this.saveScrollPosition();
					Intent intent = this.createPostDetailIntentPosition(id);
					ActivityHelper.getRootActivity(this).startActivityForResult(intent, 1007);
				}

				if ( postListAdapter.getItemViewType((int)id) == 0) {
					this.saveScrollPosition();
					Intent intent = this.createPostDetailIntentPosition(id);
					ActivityHelper.getRootActivity(this).startActivityForResult(intent, 1007);
				} else if (postListAdapter.getItemViewType((int)id) == 1){
					if (postListTask != null && postListTask.getStatus().equals(AsyncTask.Status.FINISHED) &&
							!this.isAnyTaskRunning(new AsyncTask[]{foldedLoadTask})) {
						EventCollector.recordEvent(AppContext.getInstance().getContext(), new LogEvent("caf_mai", "viewinner"));
						postListAdapter.getItem((int)id).setType(PostItemViewType.FOLDED_LOADING);
						postListAdapter.notifyDataSetChanged();
						foldedLoadTask = new AsyncJob(this, new PostListRefreshTask(this, this, PostLoadingType.FOLDED_LOADING, postList, postListAdapter, postRefreshableView,
								(int)id + 1, postLoadCallback), true);
						foldedLoadTask.execute();
					}
				} else {
					EventCollector.recordEvent(AppContext.getInstance().getContext(), new LogEvent("caf_mai", "postitem"));
				}
			}
		}
	}

	/**
	 * Builds the same extras as createPostDetailIntent, but looks the post up by adapter position.
	 */
	private Intent createPostDetailIntentPosition(long position) {
		Intent intent = new Intent(this, PostDetailActivity.getActivityClass());
		PostItemModel item = postListAdapter.getItem((int)position);
		intent.putExtra("slideType", slideType.getCode());
		intent.putExtra("cafeColor", item.getBoard().getCafe().getAppColorSetType());
		intent.putExtra("cafeName", item.getBoard().getCafe().getName());
		intent.putExtra("boardName", item.getBoard().getName());
		intent.putExtra("cafeId", item.getBoard().getCafe().getId());
		intent.putExtra("postId", item.getPostId());
		intent.putExtra("post", (Parcelable) item);
		intent.putExtra("listModelObjectName", this.getListModelObjectName());
		intent.putExtra("postListType", getIntent().getStringExtra("postListType"));

		return intent;
	}

	@Override
	public final void onPauseCleanup() {
		// Set before the tasks are cancelled, so a result arriving afterwards is shown as a list
		// instead of an empty or failure view.
		this.isFinishing = true;
		cancelTasks(new AsyncTask[]{cafeLoadTask});
		cancelTasks(new AsyncTask[]{postListTask});
		cancelTasks(new AsyncTask[]{pendingTask});
		cancelTasks(new AsyncTask[]{myInfoTask});
		cancelTasks(new AsyncTask[]{userLoadTask});
		cancelTasks(new AsyncTask[]{joinTask});
		finish();
	}

	@Override
	protected	void onDestroy() {
		// Cancels all seven tasks, including foldedLoadTask, and clears the cached list model
		// stored under this instance's name.
		postParamMap = null;

		cancelTasks(new AsyncTask []{foldedLoadTask});
		cancelTasks(new AsyncTask []{postListTask});
		cancelTasks(new AsyncTask []{pendingTask});
		cancelTasks(new AsyncTask []{cafeLoadTask});
		cancelTasks(new AsyncTask []{myInfoTask});
		cancelTasks(new AsyncTask []{userLoadTask});
		cancelTasks(new AsyncTask []{joinTask});

		if (postListView != null) {
			postListView.onWindowFocusChanged(false);
		}
		CacheCleaner.clearPostListCache(getListModelObjectName());

		super.onDestroy();
	}

	@Override
	protected final boolean shouldRunOnPause() {
		// Always false.
		return false;
	}

	
	@Override
	public final boolean isShortcutVisible() {
		// Shortcuts are offered for public cafes, and for private cafes only to members.
		return cafeItem.getPublicType() == CafeOpenType.PUBLIC || cafeItem.getPublicType() == CafeOpenType.PRIVATE  && cafeItem.isJoined();
	}

	@Override
	public final void onShortcutSelected() {
		ShortcutHelper.addShortcut(cafeItem);
	}

	private void updateTopFilter() {
		updateFilterBar(true, filterLayout, filterText1, filterDot, filterText2);
	}

	final void updateEmptyFilter() {
		updateFilterBar(true, emptyFilterLayout, emptyFilterText1, emptyFilterDot, emptyFilterText2);
	}

	/**
	 * The bar is hidden for all boards with NEWPOST or no filter. Slot 0 holds the board name and
	 * slot 1 the filter label, where PAST prefixes the calendar date in yyyy/MM/dd form. With both
	 * filled, they show with a dot between; with one, it goes into the first text; with neither,
	 * the texts are left as they were but the bar still shows.
	 */
	private void updateFilterBar(boolean show, ViewGroup filterlayout, TextView filterText1, ImageView filterDot, TextView filterText2) {
		// hidden for all boards with the newest-post filter or without any filter
		if (show && !(isAllBoards() && this.isNewPostFilter()
				|| isAllBoards() && (filterType == null || filterType == PostFilterType.UNDEFINED))) {
			String[] filterStringArr = new String[2];
			String dateText;

			if (!isAllBoards()) {
				filterStringArr[0] = selectedBoard.getName();
			}
			if (filterType != null && filterType != PostFilterType.UNDEFINED) {
				if (filterType == PostFilterType.PAST) {
					SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
					dateText = format.format(calendar.getTime()) + " " + getResources().getString(filterType.getLabelResId());
					filterStringArr[1] = dateText;
				} else {
					filterStringArr[1] = getResources().getString(filterType.getLabelResId());
				}
			}

			// 게시판 상태 (전체 / 게시판 이름 / '' /) / 날짜 상태 (최신순 / 인기순 / '' / 과거 글 보기)
			if (!CafeTextUtils.isEmpty(filterStringArr[0]) && !CafeTextUtils.isEmpty(filterStringArr[1])) {
				filterText1.setText(filterStringArr[0]);
				filterDot.setVisibility(View.VISIBLE);
				filterText2.setVisibility(View.VISIBLE);

				filterText2.setText(filterStringArr[1]);
			} else if (!CafeTextUtils.isEmpty(filterStringArr[0])) {
				filterText1.setText(filterStringArr[0]);
				filterDot.setVisibility(View.GONE);
				filterText2.setText("");				
			} else if (!CafeTextUtils.isEmpty(filterStringArr[1])) {
				filterText1.setText(filterStringArr[1]);
				filterDot.setVisibility(View.GONE);
				filterText2.setText("");
			}
			filterlayout.setVisibility(View.VISIBLE);
		} else {
			filterText1.setText("");
			filterDot.setVisibility(View.GONE);
			filterText2.setText("");
			filterlayout.setVisibility(View.GONE);
		}
	}

	/**
	 * The tag holds the URL. The flag stops the next onResume from reloading the cafe when the
	 * viewer closes.
	 */
	public void onClickLinkView(View view) {
		suppressResumeRefresh = true;
		String href = (String) view.getTag();

		Intent intent = new Intent(this, LinkInAppActivity.class);
		intent.setData(Uri.parse(href));
		startActivity(intent);
	}

	/**
	 * The tag holds the liker's user hash. The profile opens from the parent activity when
	 * embedded, together with this cafe's id.
	 */
	public void onClickLikerPortraitImageView(View view) {
		EventCollector.recordEvent(AppContext.getInstance().getContext(), new LogEvent("caf_fdb", "likeuser"));
		this.saveScrollPosition();
		String userHash = view.getTag().toString();
		Context context;

		if (this.getParent() == null) {
			context = this;
		} else {
			context = this.getParent();
		}

		Intent intent = new Intent(context, UserInfoActivity.class);

		intent.putExtra("userHash", userHash);
		intent.putExtra("cafeId", cafeId);
		context.startActivity(intent);
	}

	public void onClickCommenterPortraitImageView(View view) {
		EventCollector.recordEvent(AppContext.getInstance().getContext(), new LogEvent("caf_fdb", "commentuser"));
		this.saveScrollPosition();
		if (view.getTag() != null) {
			String userHash = view.getTag().toString();
			Context context;

			if (this.getParent() == null) {
				context = this;
			} else {
				context = this.getParent();
			}

			Intent intent = new Intent(context, UserInfoActivity.class);

			intent.putExtra("userHash", userHash);
			intent.putExtra("cafeId", cafeId);
			context.startActivity(intent);
		}
	}

	/**
	 * In post mode, the tag's user hash opens their profile in this cafe. In other-search mode,
	 * the row is found in the section list (position minus header count), and its cafe id is sent
	 * only when positive.
	 */
	public void onClickUserThumb(View view) {
		if (view instanceof TextView) {
			EventCollector.recordEvent(AppContext.getInstance().getContext(), new LogEvent("caf_mai", "username"));
		} else {
			EventCollector.recordEvent(AppContext.getInstance().getContext(), new LogEvent("caf_mai", "userthumb"));
		}

		this.saveScrollPosition();
		String userHash = (String)view.getTag();

		if (!TextUtils.isEmpty(userHash)) {
			if (this.isPostMode) {
				Context context;

				if (this.getParent() == null) {
					context = this;
				} else {
					context = this.getParent();
				}

				Intent intent = new Intent(context, UserInfoActivity.class);

				intent.putExtra("cafeId", cafeId);
				intent.putExtra("userHash", userHash);

				context.startActivity(intent);
			}
			else { // 게시글 검색 시
				int position = searchSectionListView.getPositionForView(view) - searchSectionListView.getHeaderViewsCount();
				long postCafeId = ((PostItemModel)searchSectionAdapter.getItem(position)).getBoard().getCafe().getId();

				Intent intent = new Intent(this, UserInfoActivity.class);

				intent.putExtra("userHash", userHash);

				if (postCafeId > 0) {
					intent.putExtra("cafeId", postCafeId);
				}

				startActivity(intent);
			}
		}
	}

	/**
	 * The tag is the adapter position. The post's own cafe opens in a new instance of this
	 * activity.
	 */
	public void onClickCafeName(View view) {
		Context context;

		saveScrollPosition();
		PostItemModel clickedItem = postListAdapter.getItem((Integer)view.getTag());
		CafeItemModel cafeItem = clickedItem.getBoard().getCafe();

		if (cafeItem != null) {
			if (this.getParent() == null) {
				context = this;
			} else {
				context = this.getParent();
			}

			Intent intent = new Intent(context, CafePostListActivity.class);
			intent.putExtra("cafe", (Parcelable) cafeItem);

			context.startActivity(intent);
		}
	}

	/**
	 * The media index comes from the download image's tag and defaults to 0; the post position
	 * comes from the view's tag. Nothing plays when the post has no media.
	 */
	public void onClickBodyVideo(View view) {
		EventCollector.recordEvent(AppContext.getInstance().getContext(), new LogEvent("caf_mai", "bodyvideo"));
		this.saveScrollPosition();
		int mediaIndex = 0;
		ImageView downloadImageView = (ImageView)view.findViewById(R.id.download_imageview);

		if (downloadImageView != null) {
			mediaIndex = (Integer)downloadImageView.getTag();
		}

		int position = (Integer)view.getTag();

		int mediaSize = postListAdapter.getItem(position).getMedias().size();

		if (mediaSize > 0) {
			MediaModel media = postListAdapter.getItem(position).getMedias().get(mediaIndex);
			long postId = this.postListAdapter.getItem(position).getPostId();

			if (media != null) {
			Activity context;

				if (this.getParent() == null) {
					context = this;
				} else {
					context = this.getParent();
				}
				joinTask = new AsyncJob(context, new VideoPlayTask(this, cafeId, postId, media));
				joinTask.execute();
			}
		}
	} 

	public void onClickLocation(View view) {
		EventCollector.recordEvent(AppContext.getInstance().getContext(), new LogEvent("caf_mai", "bodyspot"));
		Context context;

		this.saveScrollPosition();
		if (this.isPostMode) {
			// the search's rows are the search adapter's, as onItemClick reads them
			LocationModel location = (isSearching ? searchPostAdapter.getItem((Integer)view.getTag())
					: postListAdapter.getItem((Integer)view.getTag())).getLocation();

			if (location != null) {
				if (this.getParent() == null) {
					context = this;
				} else {
					context = this.getParent();
				}

				Intent intent = new Intent(context, SpotMapActivity.class);
				intent.putExtra("location", (Parcelable) location);
				context.startActivity(intent);
			}
		} else { //게시글 검색시 위치 정보
			// In other-search mode, the tag holds the location itself instead of a row position.
			LocationModel location = (LocationModel) view.getTag();

			if (location != null) {
				Intent intent = new Intent(this, SpotMapActivity.class);
				intent.putExtra("location", (Parcelable) location);
				startActivity(intent);
			}
		}
	}

	public void onClickCafeNameLayout(View view) {
		CafeItemModel cafeItem = (CafeItemModel) view.getTag();
		Intent intent = new Intent(this, CafePostListActivity.class);
		intent.putExtra("cafe", (Parcelable) cafeItem);
		startActivity(intent);
	}

	public void onClickLikeUsersWrapLayout(View view) {
		EventCollector.recordEvent(AppContext.getInstance().getContext(), new LogEvent("caf_fdb", "likeuseritem"));
		this.saveScrollPosition();
		// Ignored when the feed adapter has no rows.
		if (!postListAdapter.isEmpty()) {
			PostItemModel item = this.postListAdapter.getItem((Integer)view.getTag());

			if (item != null) {
				Intent intent = new Intent(this, LikeUserActivity.getActivityClass());

				intent.putExtra("id", item.getPostId());
				intent.putExtra("cafeId",item.getBoard().getCafe().getId());
				intent.putExtra("count",item.getLikeCount());
				intent.putExtra("appColorSetType",item.getBoard().getCafe().getAppColorSetType());
				startActivity(intent);
			}
		}
	}

	/**
	 * A first visible position below the header count means a header is on top, and nothing else
	 * is saved. Otherwise the row's sort time is stored; the count check keeps the lookup inside
	 * the list.
	 */
	private void saveScrollPosition() {
		if (postListView != null) {
			firstVisiblePosition = postListView.getFirstVisiblePosition();
			if ( firstVisiblePosition < postListView.getHeaderViewsCount()) {
				firstVisibleIsHeader = true;
			} else {
				firstVisibleIsHeader = false;
				if (postListView.getCount() > firstVisiblePosition) {
					savedPostId = ((PostItemModel) postListView.getItemAtPosition(firstVisiblePosition)).getSortTime();
				}
			}
		}
	}

	public void onClickCommentItemTextWrapLayout(View view) {
		EventCollector.recordEvent(AppContext.getInstance().getContext(), new LogEvent("caf_fdb", "commentitem"));
		this.saveScrollPosition();
		PostItemModel item = (PostItemModel) view.getTag();

		if (item != null) {
			Intent intent = createPostDetailIntent(item);
			// The writer layout's tag is passed along as the "comment" extra, so the detail screen
			// receives the tapped comment.
			intent.putExtra("comment",
					(Parcelable) view.findViewById(R.id.commentItemWriterWrapLayout).getTag());
			ActivityHelper.getRootActivity(this).startActivityForResult(intent, 1007);
		}
	}

	public void onClickStarFavoriteCafe(View v) {
		if (!LoginManager.isLoggedIn()) {
			showDialog(1011);
		} else {
			// The star stays unclickable while PostListFavoriteTask runs with the current
			// priority.
			favoriteSelectedIcon.setClickable(false);
			PriorityLevel priorityType = cafeItem.getPriorityType();
			new AsyncJob(this, new PostListFavoriteTask(this, priorityType)).execute();
		}
	}

	private Intent createPostDetailIntent(PostItemModel item) {
		Intent intent = new Intent(this, PostDetailActivity.getActivityClass());
		intent.putExtra("slideType", slideType.getCode());
		intent.putExtra("cafeColor", item.getBoard().getCafe().getAppColorSetType());
		intent.putExtra("cafeName", item.getBoard().getCafe().getName());
		intent.putExtra("boardName", item.getBoard().getName());
		intent.putExtra("cafeId", item.getBoard().getCafe().getId());
		intent.putExtra("postId", item.getPostId());
		intent.putExtra("post", (Parcelable) item);
		intent.putExtra("listModelObjectName", this.getListModelObjectName());
		intent.putExtra("postListType", getIntent().getStringExtra("postListType"));
		return intent;
	}

	public void onClickBodyLink(String href) {
		EventCollector.recordEvent(AppContext.getInstance().getContext(), new LogEvent("caf_mai", "bodylink"));
		this.saveScrollPosition();
		// The link opens in whatever app handles ACTION_VIEW for it.
		Uri uri = Uri.parse(href);
		Intent intent = new Intent (Intent.ACTION_VIEW);
		intent.setData(uri);
		startActivity(intent);
	}

	public void onClickBodyImage(View view) {
		EventCollector.recordEvent(AppContext.getInstance().getContext(), new LogEvent("caf_mai", "bodyimage"));
		this.saveScrollPosition();
		int mediaIndex = 0;
		ImageView downloadImageView = (ImageView) view.findViewById(R.id.download_imageview);

		if (downloadImageView != null) {
			mediaIndex = (Integer)downloadImageView.getTag();
		}

		// Any exception, such as a missing tag or position, is dropped silently. The resume flag
		// is set only after the media list was read, so a failed lookup leaves it unset.
		try {
			int position = (Integer)view.getTag();
			ArrayList<MediaModel> medias = postListAdapter.getItem(position).getMedias();
			suppressResumeRefresh = true;
			startActivity(PostDetailImageEndActivity.createIntentForList(CafePostListActivity.this, medias, mediaIndex));
		} catch (Exception e) {
		}
	}

	public void onClickMoreCommentLayout(View view) {
		EventCollector.recordEvent(AppContext.getInstance().getContext(), new LogEvent("caf_fdb", "viewmorecomment"));
		this.saveScrollPosition();
		PostItemModel item = this.postListAdapter.getItem((Integer)view.getTag());

		if (item != null) {
			Intent intent = createPostDetailIntent(item);
			intent.putExtra("moreComment", true);
			ActivityHelper.getRootActivity(this).startActivityForResult(intent, 1007);
		}
	}

	final boolean isAllBoards() {
		return selectedBoard == null;
	}

	final boolean isNewPostFilter() {
		return filterType == PostFilterType.NEWPOST;
	}

	/**
	 * Built from this instance's toString(), so each activity instance gets its own key in the
	 * bean container.
	 */
	private String getListModelObjectName() {
		return toString() + ".cafePostList";
	}

	/**
	 * Kept equal to cafeItem's id in onCreate and onClickFavoriteCafeItem. It is sent to user-info
	 * and video screens.
	 */
	long cafeId;

	@Override
	protected final void onMyInfoLoaded(MyInfoModel myInfo) {
		super.onMyInfoLoaded(myInfo);
		updateMyProfile();
	}

	LinearLayout writeButtonLayout;
	LinearLayout filterLayoutTop;
	LinearLayout privateCafeWrapper;
	TextView topFilterText1;
	TextView topFilterText2;
	ImageView filterDotTop;
	Button actionButton;
	TextView messageTitle;
	TextView messageText;
	TextView emptyText;
	LinearLayout notFoundWrapper;
	ImageView stickerImage;
	ImageView arrowIcon;
	ProgressBar progressBar;
	private ImageView filterDot;
	LinearLayout failViewWrapper;
	private LinearLayout commonFilterLayout;
	private TextView filterText1;
	private TextView filterText2;
	private View bottomDivider;
	LinearLayout cafeNoticeLayout;
	private View emptyBottomDivider;
}
