/*
 * Shows one user's activity cafe by cafe: a horizontal bar of the cafes they were active in, a
 * cafe band with post, comment and like counts and three tabs, and a pull-to-refresh list of the
 * matching posts. onCreate works out which user to show, builds two copies of the cafe band and
 * starts the initial load through AsyncJob. The state is kept in fields: activityCafeList and
 * cafeItems hold the same cafes in the same order, selectedIndex points into both, activityCafe is
 * the chosen entry and postListType is the chosen tab. When a cafe is selected, activityCafe must
 * be set before the band, the tab choice and the post loads read it.
 */
package jp.quatenex.cafe.android.activity.user;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

import jp.quatenex.android.nstat.event.NstatTracker;
import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.activity.AbstractCafeListWithUserPostsActivity;
import jp.quatenex.cafe.android.activity.ListType;
import jp.quatenex.cafe.android.activity.applink.LinkInAppActivity;
import jp.quatenex.cafe.android.activity.cafe.CafePostListActivity;
import jp.quatenex.cafe.android.activity.invite.InviteActivity;
import jp.quatenex.cafe.android.activity.post.PostDetailImageEndActivity;
import jp.quatenex.cafe.android.activity.setting.SettingsActivity;
import jp.quatenex.cafe.android.api.listloader.PostLoadingType;
import jp.quatenex.cafe.android.api.listloader.ScrollPositionListener;
import jp.quatenex.cafe.android.api.model.cafe.ActivityCafeListModel;
import jp.quatenex.cafe.android.api.model.cafe.ActivityCafeModel;
import jp.quatenex.cafe.android.api.model.cafe.CafeItemModel;
import jp.quatenex.cafe.android.api.model.cafe.CafeItemSummary;
import jp.quatenex.cafe.android.api.model.post.PostItemViewType;
import jp.quatenex.cafe.android.api.model.post.PostListModel;
import jp.quatenex.cafe.android.api.model.user.UserModel;
import jp.quatenex.cafe.android.enums.ActionTargetType;
import jp.quatenex.cafe.android.enums.FeedTabType;
import jp.quatenex.cafe.android.enums.CafeOpenType;
import jp.quatenex.cafe.android.enums.JoinType;
import jp.quatenex.cafe.android.util.CafeTextUtils;
import jp.quatenex.cafe.android.helper.AsyncJob;
import jp.quatenex.cafe.android.helper.ImageDownloadListener;
import jp.quatenex.cafe.android.ui.CafeHorizontalList;
import jp.quatenex.cafe.android.ui.HorizontalListListener;
import jp.quatenex.cafe.android.util.GraphicUtils;
import jp.quatenex.cafe.android.util.LongClickCopier;
import jp.quatenex.cafe.android.util.TypefaceHelper;
import jp.quatenex.cafe.android.view.VisibleChildDetectableHorizontalScrollView;
import jp.quatenex.cafe.android.view.adapter.EmptyViewAdapter;
import jp.quatenex.cafe.android.view.adapter.EmptyViewAdapter.EmptyType;
import jp.quatenex.cafe.android.view.adapter.PostListAdapter;
import jp.quatenex.common.android.image.ImageLoader;
import jp.quatenex.common.android.image.url.ImageUrls;
import jp.quatenex.common.android.image.url.ThumbnailSize;
import jp.quatenex.common.android.login.LoginManager;
import jp.quatenex.common.android.safefilter.SafeFilterHelper;
import jp.quatenex.common.android.widget.ExRefreshableListView;

public class UserPostActivity
        extends AbstractCafeListWithUserPostsActivity
        implements HorizontalListListener {

    /**
     * Set to this activity in onCreate and passed to the adapters and jobs.
     */
    Context context;

    // 読み込み中のユーザーのハッシュ
    String userHash;
    String userName;
    ActivityCafeModel activityCafe;
    ActivityCafeListModel activityCafeList;
    /**
     * The same list instance is handed to CafeHorizontalList in onCreate, and rebuildCafeList
     * refills it in place, so the reference the bar holds never goes stale.
     */
    List<CafeItemSummary> cafeItems;
    /**
     * Static, so one Handler serves every instance; new Handler() binds to the looper of the
     * thread that first initializes this class.
     */
    private static Handler handler = new Handler();
    /**
     * Index into both activityCafeList and cafeItems; menuIntent and loadItem change it only after
     * a bounds check.
     */
    int selectedIndex = 0;

    // ログインユーザーのハッシュ
    private String loginUserHash;

    // 全タブで共通のヘッダ部分([ユーザー情報 ||カフェバンド]+ 括弧でくくった所)

    // ユーザー情報(ユーザーアイコン、ユーザー名、招待ボタン・設定ボタン)
    private ImageView userPictureView;
    private TextView userNameView;
    private TextView inviteButton; // 招待ボタン
    private ImageView settingsButton; // 設定ボタン

    ExRefreshableListView refreshableListView;
    /**
     * Retry screen shown in place of the list; showEmptyState(false) hides it again.
     */
    private ViewGroup failView;

    VisibleChildDetectableHorizontalScrollView horizontalScrollView;
    /**
     * Drives the cafe bar; it is released on pause and refreshed on resume.
     */
    CafeHorizontalList headerScrollController;

    private RelativeLayout userPostsButton; // 投稿タブ

    private RelativeLayout userCommentsButton; // コメントタブ

    private RelativeLayout userLikesButton; // いいね!タブ

    private TextView userPostsCountText; // 投稿数テキスト

    private TextView userCommentsCountText; // コメント数テキスト

    private TextView userLikesCountText; // いいね!数テキスト

    // 自動読み込み
    private AsyncJob initialLoadTask;

    /**
     * Each job field keeps only the latest job started for its purpose, and onPauseCleanup cancels
     * the four jobs these fields hold at that moment.
     */
    private AsyncJob refreshLoadTask;

    private AsyncJob moreLoadTask;

    private AsyncJob pageLoadTask;

    /**
     * These listeners are built at field initialization, before onCreate runs; onCreate attaches
     * the refresh and last-item listeners to the list.
     */
    protected PullToRefreshBase.OnRefreshListener refreshListener = new PostRefreshListener(this);

    protected PullToRefreshBase.OnLastItemVisibleListener lastItemVisibleListener = new PostLoadMoreListener(this);

    protected ScrollPositionListener activityCafeListener = new PostCountListener(this);

    private View cafeBandHeaderView;
    private LinearLayout cafeBandLayout; // カフェバンド最上位レイアウト
    private TextView cafeNameText; // カフェ名
    private ImageView rockIconView; // 鍵アイコン
    private TextView participatedCafeText; // 参加中カフェ

    /**
     * Null until a load assigns it. saveScrollPosition and the invite button read it without a
     * check; onClickAttachedImageView checks it for null.
     */
    UserModel userModel;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;

        setContentView(R.layout.user_post_page);

        // The login token serves as the logged-in user's hash: it is compared with userHash and
        // sent to the invite screen as loginUserHash.
        loginUserHash = LoginManager.getToken();

        // 外部から渡された情報の取得
        userHash = getIntent().getStringExtra("userHash");
        userName = getIntent().getStringExtra("userName");
        activityCafe = getIntent().getParcelableExtra("activityCafe");

        // userHashもuserNameもnullならログインユーザーのハッシュを反映
        if (userHash == null && userName == null && loginUserHash != null) {
            // Example: opened with no extras while logged in, the page shows the logged-in user;
            // with no extras and no login, userHash stays null.
            userHash = loginUserHash;
        }

        eventManager.getBean(ImageDownloadListener.class).register(this);
        imageLoader = eventManager.getBean(ImageLoader.class);

        // 初回はこのタブが表示されている
        this.slideType = FeedTabType.POSTED_POST;

        // Every list and adapter starts empty here, so later loads only fill them.
        cafeItems = new ArrayList<CafeItemSummary>();
        defaultPostList = new PostListModel();
        commentPostList = new PostListModel();
        likePostList = new PostListModel();
        activityCafeList = new ActivityCafeListModel();

        // アダプター
        defaultAdapter = new PostListAdapter(context, defaultPostList.getItems(), 4);
        commentAdapter = new PostListAdapter(context, commentPostList.getItems(), 4);
        likeAdapter = new PostListAdapter(context, likePostList.getItems(), 4);

        userPictureView = (ImageView) findViewById(R.id.user_picture);
        userNameView = (TextView) findViewById(R.id.title_user_name); // ユーザー名
        LongClickCopier.installCopyOnLongClick(context, userNameView);

        inviteButton = (TextView) findViewById(R.id.invite_btn); // 招待ボタン
        settingsButton = (ImageView) findViewById(R.id.settings_btn); // 設定ボタン

        refreshableListView = (ExRefreshableListView) findViewById(R.id.listview);
        refreshableListView.hideFooterView();
        // A pull-down goes to PostRefreshListener and reaching the last row goes to
        // PostLoadMoreListener; both are bound to this activity.
        refreshableListView.setOnRefreshListener(refreshListener);
        refreshableListView.setOnLastItemVisibleListener(lastItemVisibleListener);
        listView = refreshableListView.getRefreshableView();
        listView.setOnItemClickListener(this);

        // The spacer footer is added as not selectable, so taps on it are not item clicks.
        View dummyFooter = getLayoutInflater().inflate(R.layout.list_item_header_common_empty_space, listView, false);
        listView.addFooterView(dummyFooter, null, false);

        // このときは失敗ビュー
        failView = (ViewGroup) findViewById(R.id.failView);
        ((Button) failView.findViewById(R.id.retryButton)).setOnClickListener(new UserPostBackClickListener(this));

        // ヘッダ上部のカフェ選択バー部分
        View header = View.inflate(this, R.layout.newposted_list_header_horizontal, null);
        // Headers go into the list in order: the cafe selection bar first, then the cafe band.
        horizontalScrollView = (VisibleChildDetectableHorizontalScrollView) header
                .findViewById(R.id.horizontal_scrollview);
        // The bar gets this activity as its listener and the shared cafeItems list as its data.
        headerScrollController = new CafeHorizontalList(this, this, horizontalScrollView, cafeItems);

        listView.addHeaderView(header);

        // ヘッダ部分
        cafeBandHeaderView = View.inflate(this, R.layout.list_item_header_in_user_post, null);
        cafeBandLayout = (LinearLayout) cafeBandHeaderView.findViewById(R.id.cafe_band);
        cafeNameText = (TextView) cafeBandHeaderView.findViewById(R.id.cafe_name);
        rockIconView = (ImageView) cafeBandHeaderView.findViewById(R.id.rock_icon);
        participatedCafeText = (TextView) cafeBandHeaderView.findViewById(R.id.participated_cafe);
        userPostsButton = (RelativeLayout) cafeBandHeaderView.findViewById(R.id.user_posts_btn);
        userCommentsButton = (RelativeLayout) cafeBandHeaderView.findViewById(R.id.user_comments_btn);
        userLikesButton = (RelativeLayout) cafeBandHeaderView.findViewById(R.id.user_likes_btn);
        userPostsCountText = (TextView) cafeBandHeaderView.findViewById(R.id.user_posts_count);
        userCommentsCountText = (TextView) cafeBandHeaderView.findViewById(R.id.user_comments_count);
        userLikesCountText = (TextView) cafeBandHeaderView.findViewById(R.id.user_likes_count);

        listView.addHeaderView(cafeBandHeaderView);
        TypefaceHelper.applyDefaultTypeface(cafeNameText);

        // A second copy of the band layout sits outside the list in cafeband_layout.
        // setCafeBandVisible shows or hides it, and every band update writes to both copies so
        // they match.
        cafeBandContainer = (ViewGroup) findViewById(R.id.cafeband_layout);
        View containerBandView = View.inflate(this, R.layout.list_item_header_in_user_post, null);
        cafeBandContainer.addView(containerBandView);
        containerCafeBandLayout = (LinearLayout) cafeBandContainer.findViewById(R.id.cafe_band);
        containerCafeNameText = (TextView) cafeBandContainer.findViewById(R.id.cafe_name);
        containerRockIconView = (ImageView) cafeBandContainer.findViewById(R.id.rock_icon);
        containerParticipatedCafeText = (TextView) cafeBandContainer.findViewById(R.id.participated_cafe);
        containerUserPostsButton = (RelativeLayout) cafeBandContainer.findViewById(R.id.user_posts_btn);
        containerUserCommentsButton = (RelativeLayout) cafeBandContainer.findViewById(R.id.user_comments_btn);
        containerUserLikesButton = (RelativeLayout) cafeBandContainer.findViewById(R.id.user_likes_btn);
        containerUserPostsCountText = (TextView) cafeBandContainer.findViewById(R.id.user_posts_count);
        containerUserCommentsCountText = (TextView) cafeBandContainer.findViewById(R.id.user_comments_count);
        containerUserLikesCountText = (TextView) cafeBandContainer.findViewById(R.id.user_likes_count);
        
        TypefaceHelper.applyDefaultTypeface(containerCafeNameText);

        // The adapter from loadData is attached while still empty, before any job has run.
        listView.setAdapter(loadData());

        //初期化
        loadInitialPosts();
    }

    /**
     * Fills the user header from userModel: a 73x73 thumbnail, the user id, and which of the
     * settings or invite buttons shows. userModel must be set, and userHash must be non-null
     * whenever a login token exists.
     */
    final void saveScrollPosition() {
        imageLoader.load(ImageUrls.sizedUrl(ThumbnailSize._73x73, userModel), userPictureView);
        userNameView.setText(userModel.getUserId());
        // isMe is false without a login token; otherwise it is true only when userHash equals the
        // token. For example, token abc and userHash abc show settings and hide invite.
        boolean isMe = CafeTextUtils.isEmpty(loginUserHash) ? false : (userHash.equals(loginUserHash) ? true : false);
        if (isMe) {
            // 自分であれば設定ボタンを表示
            settingsButton.setVisibility(View.VISIBLE);
            inviteButton.setVisibility(View.GONE);
        } else {
            settingsButton.setVisibility(View.GONE);
            inviteButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Copies the selected cafe into both band copies: the background from its colour set, its
     * name, a lock icon for PRIVATE cafes, the joined label and the three counts. activityCafe and
     * its cafe must be non-null.
     */
    final void updateCafeBand() {
        cafeBandLayout.setBackgroundResource(GraphicUtils.getCafeBandBgId(activityCafe.getCafe()
                .getAppColorSetType()));
        containerCafeBandLayout.setBackgroundResource(GraphicUtils.getCafeBandBgId(activityCafe.getCafe()
                .getAppColorSetType()));//カフェバンド背景画像セット
        cafeNameText.setText(activityCafe.getCafe().getName());//カフェ名セット
        containerCafeNameText.setText(activityCafe.getCafe().getName());//カフェ名セット
        if (activityCafe.getCafe().getPublicType() == CafeOpenType.PRIVATE) {
            rockIconView.setVisibility(View.VISIBLE);
            containerRockIconView.setVisibility(View.VISIBLE);
        } else {
            rockIconView.setVisibility(View.GONE);
            containerRockIconView.setVisibility(View.GONE);
        }
        if (activityCafe.isJoined()) {
            // 参加中テキストセット
            participatedCafeText.setText(getResources().getString(R.string.participated));
            containerParticipatedCafeText.setText(getResources().getString(R.string.participated));
            participatedCafeText.setVisibility(View.VISIBLE);
            containerParticipatedCafeText.setVisibility(View.VISIBLE);
        } else {
            participatedCafeText.setText("");
            containerParticipatedCafeText.setText("");
            participatedCafeText.setVisibility(View.GONE);
            containerParticipatedCafeText.setVisibility(View.GONE);
        }

        userPostsCountText.setText(String.valueOf(activityCafe.getPostCount()));
        containerUserPostsCountText.setText(String.valueOf(activityCafe.getPostCount()));
        userCommentsCountText.setText(String.valueOf(activityCafe.getCommentCount()));
        containerUserCommentsCountText.setText(String.valueOf(activityCafe.getCommentCount()));
        userLikesCountText.setText(String.valueOf(activityCafe.getLikeCount()));
        containerUserLikesCountText.setText(String.valueOf(activityCafe.getLikeCount()));
    }

    /**
     * Picks the first tab whose count is above zero, in the order posts, comments, likes. Example:
     * 0 posts, 3 comments and 5 likes select comments; all zero falls back to posts. With no cafe
     * or an empty one, postListType keeps its previous value.
     */
    final void updateActivityTabType() {
        if (activityCafe == null || activityCafe.isEmpty2()) {
            return;
        }
        if (activityCafe.getPostCount() > 0) {
            //投稿タブを見る
            postListType = ListType.TYPE_POSTS;
        } else if (activityCafe.getCommentCount() > 0) {
            // 投稿数が0のとき、コメントタブを見る
            postListType = ListType.TYPE_COMMENTS;
        } else if (activityCafe.getLikeCount() > 0) {
            // 投稿数とコメントが0のとき、いいね!タブを見る
            postListType = ListType.TYPE_LIKES;
        } else {
            //投稿タブを見る
            postListType = ListType.TYPE_POSTS;
        }
    }

    /**
     * Shows postListType on both tab rows; TYPE_POSTS and any unlisted value select the posts tab.
     */
    final void applyTabSelection() {
        switch(postListType) {
            case TYPE_COMMENTS: setTabSelected(false, true, false); break;
            case TYPE_LIKES: setTabSelected(false, false, true); break;
            default: setTabSelected(true, false, false); break;
        }
    }

    @Override
    protected void onPause() {
        // The bar is released before the superclass pause. onResume refreshes it and reapplies
        // selectedIndex through menuIntent, which does nothing until activityCafeList has entries.
        headerScrollController.release();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        headerScrollController.refresh();
        menuIntent(selectedIndex);
    }

    /**
     * Each flag drives one tab in both band copies, so both rows always show the same selection.
     */
    private void setTabSelected(boolean tab1, boolean tab2, boolean tab3) {
        userPostsButton.setSelected(tab1);
        containerUserPostsButton.setSelected(tab1);
        userCommentsButton.setSelected(tab2);
        containerUserCommentsButton.setSelected(tab2);
        userLikesButton.setSelected(tab3);
        containerUserLikesButton.setSelected(tab3);
    }

    /**
     * Views of the second band copy, looked up in onCreate from cafeBandContainer.
     */
    private RelativeLayout containerUserPostsButton;
    private RelativeLayout containerUserCommentsButton;
    private RelativeLayout containerUserLikesButton;
    private ImageView containerRockIconView;
    private TextView containerParticipatedCafeText;
    private TextView containerCafeNameText;
    private TextView containerUserPostsCountText;
    private TextView containerUserCommentsCountText;
    private TextView containerUserLikesCountText;
    private ViewGroup cafeBandContainer;
    private LinearLayout containerCafeBandLayout;

    /**
     * Maps the current tab to the target type passed to the paging jobs; an unlisted value maps to
     * POST.
     */
    final ActionTargetType getPostListType () {
        ActionTargetType actionTargetType;
        switch(postListType) {
        case TYPE_POSTS: actionTargetType = ActionTargetType.POST; break;
        case TYPE_COMMENTS: actionTargetType = ActionTargetType.COMMENT; break;
        case TYPE_LIKES: actionTargetType = ActionTargetType.LIKE; break;
        default: actionTargetType = ActionTargetType.POST; break;
        }
        return actionTargetType;
    }

    private void loadInitialPosts() {
        // The progress dialog is shown before the initial job starts.
        showProgressDialog();
        initialLoadTask = new AsyncJob(context, new UserPostInitTask(this), true);
        initialLoadTask.execute();
    }

    final void loadActivityCafes() {
        // Replaces refreshLoadTask, so cleanup cancels only this newest refresh job.
        refreshLoadTask = new AsyncJob(context, new UserPostListLoadTask(this), true);
        refreshLoadTask.execute();
    }

    /**
     * showDialog is passed on to UserPostCafeLoadTask: loadItem passes true and the tab handlers
     * pass false.
     */
    private void loadPosts(boolean showDialog) {
        pageLoadTask = new AsyncJob(context, new UserPostCafeLoadTask(this, showDialog), true);
        pageLoadTask.execute();
    }

    /**
     * アクティビティカフェを指定したindexの物に置き換える
     *
     * @param activityCafeModel
     * @param replaceToIndex
     */
    final void replaceActivityCafe(ActivityCafeModel activityCafeModel, int replaceToIndex) {

        // Indexes at or past the end are ignored; with 3 items, index 3 changes nothing. Remove
        // followed by add keeps the size and the order of the other entries.
        if ( replaceToIndex < this.activityCafeList.getItems().size() ) {
            activityCafeList.getItems().remove(replaceToIndex);
            activityCafeList.getItems().add(replaceToIndex,activityCafeModel);
        }
    }

    /**
     * Returns 0 when the selected cafe's id is 0. Otherwise it returns the position of the first
     * cafeItems entry with the same cafe id, or the stored selectedIndex if none matches. Example:
     * ids 5, 9 and 12 with selected id 9 give 1. activityCafe must be set.
     */
    public final int findSelectedIndex() {
        if (this.activityCafe.getCafe().getId() == 0) {
            return 0;
        }
        if (cafeItems != null && cafeItems.size() > 0) {
            for (int i = 0; i < cafeItems.size(); i++) {
                CafeItemSummary item = cafeItems.get(i);
                if (activityCafe.getCafe().getId() == item.getCafeId()) {
                    return i;
                }
            }
        }
        return this.selectedIndex;
    }

    /**
     * Rebuilds cafeItems from activityCafeList in the same order, so an index means the same cafe
     * in both lists; a null list leaves cafeItems untouched.
     */
    final void rebuildCafeList() {
        if (activityCafeList == null) {
            return;
        }
        cafeItems.clear();
        for (ActivityCafeModel item : activityCafeList.getItems()) {
            cafeItems.add(CafeItemSummary.fromCafeItem(item.getCafe()));
        }
        // The refresh is posted to the scroll view, so it runs later on its UI thread instead of
        // inside this call.
        horizontalScrollView.post(new UserPostAdapterRefreshRunnable(this));
    }

    /**
     * Selects cafe i if it is in range: it updates selectedIndex and activityCafe, marks the bar
     * item when cafeItems is long enough, and schedules a layout update. An empty list or an
     * out-of-range i changes nothing.
     */
    final void menuIntent(int i) {
        if (activityCafeList == null || activityCafeList.getItems().size() <= 0) {
            return;
        }
        if (i < activityCafeList.getItems().size()) {
            selectedIndex = i;
            activityCafe = activityCafeList.getItems().get(selectedIndex);
            if (selectedIndex < cafeItems.size()) {
                cafeItems.get(selectedIndex).setSelected(true);
                scheduleLayoutUpdate();
            }
            // Restoring the selection is posted to the shared handler, so it runs after the
            // current message finishes.
            handler.post(new PostSelectionRestoreRunnable(this));
        }
    }

    final void loadMorePosts() {
        // toShowDialog is false only when the current list is empty and no dialog is already
        // showing.
        final boolean toShowDialog = getCurrentPostList().getItems().size() > 0 || isDialogShowing();
        // Loads the active tab's list with ENTIRE_LOADING and both numeric arguments 0, using that
        // tab's adapter and target type.
        moreLoadTask = new AsyncJob(context, new UserPostPagingTask(this, context, PostLoadingType.ENTIRE_LOADING,
                getCurrentPostList(), loadData(), 0, 0, getPostListType()), toShowDialog);
        moreLoadTask.execute();
    }

    /**
     * This no-argument callback restarts the initial load from the beginning.
     */
    public final void onItemClicked() {
        loadInitialPosts();
    }

    @Override
    protected void onDestroy() {
        // Running jobs are cancelled before the superclass tears the activity down.
        onPauseCleanup();
        super.onDestroy();
    }

    /**
     * A bar tap logs an event and lets the bar controller select the position; it always returns
     * false.
     */
    @Override
    public final boolean onItemClicked(int position) {
        NstatTracker.trackEvent("prv_mai", "activityinthiscafe");
        this.headerScrollController.selectItem(position);
        return false;
    }

    /**
     * Posted to the static handler, so the layout update runs later on that handler's looper.
     */
    private void scheduleLayoutUpdate() {
        UserPostActivity.handler.post(new PostLayoutUpdateRunnable(this));
    }

    @Override
    public final void openItem(int position) {
    }

    @Override
    public final void onSelectionChanged() {
        scheduleLayoutUpdate();
    }

    /**
     * Ignores positions outside activityCafeList. The order matters: activityCafe is set first,
     * then the band, then the tab choice, which applyTabSelection reads. Any open dialog is
     * dismissed before the progress dialog is shown, so only one remains, and then posts load with
     * a dialog.
     */
    @Override
    public final void loadItem(int position) {
        if (!(position < this.activityCafeList.getItems().size())) {
            return;
        }
        selectedIndex = position;
        activityCafe = activityCafeList.getItems().get(selectedIndex);
        updateCafeBand();
        updateActivityTabType();
        applyTabSelection();
        updateLocale();
        dismissDialog();
        showProgressDialog();
        loadPosts(true);
    }

    /**
     * true shows the loading-error empty view. Otherwise the current tab's count is compared with
     * the adapter. Example: comments tab, 4 comments, empty adapter, and an APPROVAL cafe not
     * joined give NOT_A_MEMBER. Any other empty adapter gives NO_POST, and a non-empty adapter is
     * left as it is. The list is then shown and the retry view hidden.
     */
    final void showEmptyState(boolean needToSetUpEmptyView) {
        if (needToSetUpEmptyView) {
            showEmptyState(EmptyType.ERROR_LOADING, null);
        } else {
            int count;
            switch(postListType) {
                case TYPE_POSTS: count = activityCafe.getPostCount(); break;
                case TYPE_COMMENTS: count = activityCafe.getCommentCount(); break;
                case TYPE_LIKES: count = activityCafe.getLikeCount(); break;
                default : count = 0;
            }

            // 記事が無い場合は非会員用の表示をさせる
            if (count > 0 && this.loadData().isEmpty()
                    && activityCafe.getCafe().getCafeType() == JoinType.APPROVAL && !activityCafe.getCafe().isJoined()) {
                showEmptyState(EmptyType.NOT_A_MEMBER, activityCafe.getCafe());
            } else if (this.loadData().isEmpty()) {
                showEmptyState(EmptyType.NO_POST, null);
            }
            refreshableListView.setVisibility(View.VISIBLE);
            failView.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the list and binds the error buttons in failView; this method does not change
     * failView's own visibility.
     */
    final void showLoadFailure() {
        refreshableListView.setVisibility(View.GONE);
        SafeFilterHelper.INSTANCE.bindErrorButtons(this, failView);
    }

    /**
     * Replaces the list adapter with an empty-state adapter sized from both header heights and the
     * list height; restoreListAdapter switches back. Before layout these heights are 0.
     */
    final void showEmptyState(EmptyType emptyType, CafeItemModel cafeItem) {
        int headerHeight = horizontalScrollView.getHeight() + cafeBandHeaderView.getHeight();
        EmptyViewAdapter emptyAdapter = new EmptyViewAdapter(context, emptyType, cafeItem, headerHeight, refreshableListView.getHeight());
        this.emptyAdapter = emptyAdapter;
        listView.setAdapter(this.emptyAdapter);
    }

    final void restoreListAdapter() {
        listView.setAdapter(this.loadData());
    }

    public final void setCafeBandVisible(boolean toSet) {
        if (toSet) {
            cafeBandContainer.setVisibility(View.VISIBLE);
        } else {
            cafeBandContainer.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public final void setUserHash(String userHash) {
        this.userHash = userHash;
    }

    public final String getUserHash () {
        return userHash;
    }

    public final void setUserName(String userName) {
        this.userName = userName;
    }

    public final String getUserName () {
        return userName;
    }

    /**
     * ヘッダーを押した状態
     */
    public void onClickTitleBar(View v) {
        // Does nothing before onCreate has set listView; otherwise it jumps to list position 1.
        if (listView != null) {
            NstatTracker.trackEvent("prv_ttb", "top");
            listView.setSelection(1);
        }
    }

    /**
     * ユーザーサムネイルを押した状態
     */
    public void onClickTitleUserThumb(View v) {
        NstatTracker.trackEvent("prv_mai", "mainuserthumb");
        // Passes on the userHash and userName this page resolved, so the info screen shows the
        // same user.
        Intent intent = new Intent(this, UserInfoActivity.getActivityClass());
        intent.putExtra("userHash", userHash);
        intent.putExtra("userName", userName);
        startActivity(intent);
    }

    /**
     * 投稿タブを押した状態
     */
    public void onClickUserTabPosts(View v) {
        // Sets the tab and its slide type, updates both tab rows, then starts two jobs: a cafe
        // load without a dialog and a header reload of the current list. The comment and like
        // handlers below follow the same steps.
        NstatTracker.trackEvent("prv_mai", "posttab");
        postListType = ListType.TYPE_POSTS;
        slideType = FeedTabType.POSTED_POST;
        applyTabSelection();
        loadPosts(false);
        onListReset();
    }

    /**
     * コメントタブを押した状態
     */
    public void onClickUserTabComments(View v) {
        NstatTracker.trackEvent("prv_mai", "commenttab");
        postListType = ListType.TYPE_COMMENTS;
        slideType = FeedTabType.COMMENTED_POST;
        applyTabSelection();
        loadPosts(false);
        onListReset();
    }

    /**
     * いいね!タブを押した状態
     */
    public void onClickUserTabLikes(View v) {
        NstatTracker.trackEvent("prv_mai", "liketab");
        postListType = ListType.TYPE_LIKES;
        slideType = FeedTabType.LIKED_POST;
        applyTabSelection();
        loadPosts(false);
        onListReset();
    }

    /**
     * カフェバンドを押した状態
     */
    public void onClickCafeBand(View v) {
        NstatTracker.trackEvent("prv_mai", "cafetitle");
        // Opens the selected cafe's post list; activityCafe must be set.
        CafeItemModel cafeItemModel = activityCafe.getCafe();
        Intent intent = new Intent(this, CafePostListActivity.class);
        intent.putExtra("cafe", (Parcelable) cafeItemModel);
        startActivity(intent);
    }

    /**
     * 招待ボタンを押した状態
     */
    public void onClickUserPageInviteBtn(View v) {

        // Without a login token a dialog is shown instead of the invite screen.
        if (LoginManager.getToken() == null) {
            showDialog(1011);
        } else {
            NstatTracker.trackEvent("prv_ttb", "invite");
            // ユーザーを招待ボタンの時は、自分のユーザーハッシュを送る。
            Intent intent = new Intent(this, InviteActivity.class);
            intent.putExtra("loginUserHash", loginUserHash);
            intent.putExtra("userModel", (Parcelable)userModel);
            startActivity(intent);
        }
    }

    /**
     * 設定ボタンを押した状態
     */
    public void onClickUserPageSettingsBtn(View v) {
        Intent intent = new Intent(this, SettingsActivity.class);
        startActivity(intent);
    }

    public void onClickAttachedImageView(View v) {
        // Nothing opens when no user is loaded or the user has no profile image.
        if (userModel == null || CafeTextUtils.isEmpty(userModel.getProfileImage())) {
            return;
        }

        // 写真拡大表示画面を起動
        Intent intent = PostDetailImageEndActivity.createIntentForUser(this, userModel);
        startActivity(intent);
    }

    @Override
    protected final void onListReset() {
        // Reloads the head of the current tab's list with HEADER_LOADING and numeric arguments 0
        // and 1; a dialog shows only when the list already has rows.
        final boolean toShowDialog = getCurrentPostList().getItems().size() > 0;
        new AsyncJob(context, new UserPostPagingTask(this, context, PostLoadingType.HEADER_LOADING,
                getCurrentPostList(), loadData(), 0, 1, getPostListType()), toShowDialog).execute();
    }

    @Override
    public final String getListModelObjectName() {
        return "userPostList";
    }

    /**
     * Returns false to the base class; this class reaches its cleanup through onDestroy.
     */
    @Override
    protected final boolean shouldRunOnPause() {
        return false;
    }

    /**
     * Cancels whatever job each field holds. Jobs started by onListReset and by folded-row taps
     * are kept in no field.
     */
    @Override
    public final void onPauseCleanup() {
        cancelTasks(initialLoadTask);
        cancelTasks(refreshLoadTask);
        cancelTasks(moreLoadTask);
        cancelTasks(pageLoadTask);
    }

    @Override
    protected final void onPostItemClick(ListView listView, View view, int position, long id) {
        // The row id is used as the adapter position; a negative id skips everything after the
        // superclass call.
        int scrollid = (int) id;
        super.onPostItemClick(listView, view, position, id);
        if (id >= 0) {
            final int viewType = loadData().getItemViewType(scrollid);
            // View type 1 is a folded row. It expands only once moreLoadTask exists and has
            // finished, so taps before the first load-more completes are ignored. The row switches
            // to FOLDED_LOADING and is redrawn before the job loads from the next position,
            // scrollid + 1.
            if (viewType == 1) {

                // 送り状態の場合
                if (moreLoadTask != null && moreLoadTask.getStatus().equals(AsyncTask.Status.FINISHED)) {
                    NstatTracker.trackEvent("prv_mai", "viewinner");
                    loadData().getItem(scrollid).setType(PostItemViewType.FOLDED_LOADING);
                    loadData().notifyDataSetChanged();

                    // 読み込み実行
                    AsyncJob asyncJob = new AsyncJob(this, new UserPostPagingTask(this, context,
                            PostLoadingType.FOLDED_LOADING, getCurrentPostList(), loadData(), scrollid + 1, 0,
                            getPostListType()), true);
                    asyncJob.execute();
                }
            } else {
                NstatTracker.trackEvent("prv_mai", "postitem");
            }
        }
    }

    /**
     * This and the overrides that follow log a tracking event and then delegate to the superclass.
     */
    @Override
    public void onClickBodyVideo(View v) {
        NstatTracker.trackEvent("prv_mai", "bodyvideo");
        super.onClickBodyVideo(v);
    }

    @Override
    public void onClickUserThumb(View v) {
        NstatTracker.trackEvent("prv_mai", "userthumb");
        super.onClickUserThumb(v);
    }

    @Override
    public void onClickBoard(View v) {
        NstatTracker.trackEvent("prv_mai", "boardname");
        super.onClickBoard(v);
    }

    @Override
    public void onCommentClick(View v) {
        NstatTracker.trackEvent("prv_mai", "comment");
        super.onCommentClick(v);
    }

    @Override
    public void onLikeClick(View v) {
        NstatTracker.trackEvent("prv_mai", "like");
        // A like passes through only after moreLoadTask exists and has finished; otherwise the tap
        // is logged but dropped.
        if (moreLoadTask != null && moreLoadTask.getStatus().equals(AsyncTask.Status.FINISHED)) {
        	super.onLikeClick(v);
        }
    }

    @Override
    public void onClickLocation(View v) {
        NstatTracker.trackEvent("prv_mai", "bodyspot");
        super.onClickLocation(v);
    }

    @Override
    public void onClickBodyImage(View v) {
        NstatTracker.trackEvent("prv_mai", "bodyimage");
        super.onClickBodyImage(v);
    }

    public void onClickLinkView(View v) {
        // The view's tag must hold the link text as a String; it becomes the data URI for the
        // in-app link screen.
        String siteName = (String)v.getTag();
        Intent intent = new Intent(this, LinkInAppActivity.class);
        intent.setData(Uri.parse(siteName));
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        NstatTracker.trackEvent("prv_hdm", "back");
        super.onBackPressed();
    }

    @Override
    public void onClickLikeUsersWrapLayout(View v) {
        NstatTracker.trackEvent("prv_mai", "likeuseritem");
        super.onClickLikeUsersWrapLayout(v);
    }

    @Override
    public void onClickCommentItemTextWrapLayout(View v) {
        NstatTracker.trackEvent("prv_mai", "commentitem");
        super.onClickCommentItemTextWrapLayout(v);
    }

    @Override
    public void onClickLikerPortraitImageView(View v) {
        NstatTracker.trackEvent("prv_mai", "likeuser");
        super.onClickLikerPortraitImageView(v);
    }

    @Override
    public void onClickCommenterPortraitImageView(View v) {
        NstatTracker.trackEvent("prv_mai", "commentuser");
        super.onClickCommenterPortraitImageView(v);
    }

    @Override
    public void onClickMoreCommentLayout(View v) {
        NstatTracker.trackEvent("prv_mai", "viewmorecomment");
        super.onClickMoreCommentLayout(v);
    }

}
