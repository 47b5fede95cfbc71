/*
 * Shows the user's notices in a pull-to-refresh list, marks a notice read when it is opened, and
 * offers deletion from a long-press menu. The data lives in noteList and noteAdapter, filled by
 * NoteListLoader jobs run through AsyncJob. loadTask holds the latest job, and onResume and
 * pull-to-refresh start another only once that job exists and has finished. onCreate runs a
 * NoteCacheLoader on a background thread. On pause, a list that still has more items is cached,
 * cut to its first 100 entries. NoteBadgeListener is added to BadgeManager on resume and removed
 * on pause through the base class hooks.
 */
package jp.quatenex.cafe.android.activity.mypage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.HashMap;

import jp.quatenex.android.common.bean.BeanContainer;
import jp.quatenex.android.common.bean.BeanContainerImpl;
import jp.quatenex.android.nstat.event.NstatTracker;
import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.activity.MainTab;
import jp.quatenex.cafe.android.activity.cafe.CafePostListActivity;
import jp.quatenex.cafe.android.activity.setting.SettingsActivity;
import jp.quatenex.cafe.android.activity.user.UserInfoActivity;
import jp.quatenex.cafe.android.api.listloader.NoteLoadingType;
import jp.quatenex.cafe.android.api.model.cafe.CafeItemModel;
import jp.quatenex.cafe.android.api.model.user.NoteItemModel;
import jp.quatenex.cafe.android.api.model.user.NoteListModel;
import jp.quatenex.cafe.android.cache.DataCache;
import jp.quatenex.cafe.android.helper.AsyncJob;
import jp.quatenex.cafe.android.helper.BadgeListener;
import jp.quatenex.cafe.android.helper.BadgeManager;
import jp.quatenex.cafe.android.helper.ImageDownloadListener;
import jp.quatenex.cafe.android.helper.ImageUtils;
import jp.quatenex.cafe.android.helper.JobContexts;
import jp.quatenex.cafe.android.util.CafeTextUtils;
import jp.quatenex.cafe.android.util.ListUtils;
import jp.quatenex.cafe.android.util.ScreenSizeUtil;
import jp.quatenex.cafe.android.util.UserPreferences;
import jp.quatenex.cafe.android.view.adapter.NoteListAdapter;
import jp.quatenex.common.android.image.ImageLoader;
import jp.quatenex.common.android.image.url.ImageUrls;
import jp.quatenex.common.android.image.url.ThumbnailSize;
import jp.quatenex.common.android.login.LoginManager;
import jp.quatenex.common.android.safefilter.ui.NetworkTestUi;
import jp.quatenex.common.android.widget.ExRefreshableListView;
import jp.quatenex.common.share.result.FacebookShareResult;
import jp.quatenex.common.share.result.ShareResult;
import jp.quatenex.common.share.result.TwitterShareResult;
import jp.quatenex.common.share.service.SocialProvider;

/**
 * お知らせを表示する画面です。<br />
 * お知らせの既読、削除の処理を行います。
 */
public class NoteActivity extends MyPageBaseActivity implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {

    private static final String ON_CREATE_TAG = NoteActivity.class.getName() + ".onCreate";

    private static final String ON_RESUME_TAG = NoteActivity.class.getName() + ".onResume";

    private static final String ON_REFRESH_TAG = NoteActivity.class.getName() + ".onRefresh";

    /**
     * Latest list job. onRefresh and onResume check that it has finished before starting another,
     * and onPauseCleanup cancels it.
     */
    AsyncJob loadTask;

    /**
     * Cancelled together with loadTask in onPauseCleanup.
     */
    AsyncJob pendingTask;

    /**
     * Stays null until a loader fills it. onRefresh does nothing while it is null, and
     * isListStateMissing reports it.
     */
    NoteListModel noteList;

    NoteListAdapter noteAdapter;

    ExRefreshableListView refreshableList;

    ListView listView;

    private LinearLayout emptyView;

    private LinearLayout failView;

    private LinearLayout notConnectedView;

    private ImageView myProfileButton;

    private ImageDownloadListener profileImageLoader;

    private ImageLoader imageManager;

    /**
     * Set to null in onDestroy.
     */
    HashMap<String, String> pendingRequests = new HashMap<String, String>();

    BeanContainer logger = BeanContainerImpl.getInstance();

    /**
     * Id of the last opened note, with 0 meaning none opened. Together with refreshRequested, it
     * decides in onResume whether the whole list is reloaded.
     */
    long lastNoteId = 0;

    /**
     * Reset to false by onResume whenever it chooses direction loading.
     */
    boolean refreshRequested = false;

    private BadgeListener cafeEventListener;

    /**
     * True from onPause until the next onResume.
     */
    boolean paused = false;


    public NoteActivity() {
        // Built once in the constructor, so BadgeManager receives the same instance in both
        // addListener and removeListener.
        cafeEventListener = new NoteBadgeListener(this);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.note);

        // Runs after setContentView because every lookup in findBadgeViews needs the layout.
        findBadgeViews();

        NoteCacheLoader noteCacheLoader = new NoteCacheLoader(this);
        // The cache loader runs off the main thread.
        Thread thread = new Thread(null, noteCacheLoader, "InvitationPage");
        thread.start();
    }

    @Override
    protected final void findBadgeViews() {
        super.findBadgeViews();

        // アイコンのロード
        logger.getBean(ImageDownloadListener.class).setContext(this);
        imageManager = logger.getBean(ImageLoader.class);
        profileImageLoader = new ImageDownloadListener(R.drawable.userprofile_default2, this);

        myProfileButton = (ImageView)findViewById(R.id.btn_tab_myprofile);

        // リストの作成
        this.refreshableList = (ExRefreshableListView)findViewById(R.id.listview);
        // Both listeners are field initializers, so they are already set when onCreate reaches
        // this point.
        this.refreshableList.setOnRefreshListener(refreshListener);
        this.refreshableList.setOnLastItemVisibleListener(lastItemListener);

        this.listView = this.refreshableList.getRefreshableView();
        // The header and footer spacers are not selectable. The header shifts adapter positions by
        // one, which onItemClick and call take into account.
        this.listView.addHeaderView(getLayoutInflater()
                .inflate(R.layout.list_item_header_common_empty_space, this.listView, false),
                null, false);
        this.listView.setOnItemLongClickListener(this);
        this.listView.setOnItemClickListener(this);
        this.listView.addFooterView(getLayoutInflater()
                .inflate(R.layout.list_item_header_common_empty_space, this.listView, false),
                null, false);

        // パターンごとのView
        this.emptyView = (LinearLayout)findViewById(R.id.emptyView);
        this.notConnectedView = (LinearLayout)findViewById(R.id.notConnectedEmptyView);
        this.failView = (LinearLayout)findViewById(R.id.failViewWrapper);

        // The retry button is wired only when the fail, empty and list views all exist in the
        // layout.
        if (this.failView != null && this.emptyView != null
                && this.listView != null) {
            View v = this.failView.findViewById(R.id.retryButton);
            v.setOnClickListener(new NoteClickListener(this));
        }
    }

    @Override
    public final boolean isRefreshVisible() {
        return true;
    }

    @Override
    public final void onRefresh() {
        // Ignored until the list, the adapter and a finished load all exist. It then requests
        // fresh badges and reloads the whole list with mode 1.
        if (noteList != null && loadTask != null
                && loadTask.getStatus().equals(AsyncTask.Status.FINISHED)
                && noteAdapter != null) {
            BadgeManager.getInstance().requestBadge(NoteActivity.class.getName(), false);
            menuIntent(1);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        paused = false;

        // プロフィール画像の読み込み
        profileImageLoader.setContext(NoteActivity.this);
        imageManager.loadWithListener(ImageUrls.sizedUrl(ThumbnailSize._112x112,
                UserPreferences.loadMyInfo(this)),
                this.myProfileButton, profileImageLoader);

        // Until the list is set up, resume stops here, after the profile image load has already
        // started.
        if (noteAdapter == null || listView == null) {
            return;
        }
        noteAdapter.restoreBitmap();

        NoteLoadingType loadingType = null;
        int loadMode = 0;
        // Example: on a first resume with no note opened and no refresh requested, the list loads
        // in full with mode 2. Once a note has been opened, lastNoteId is nonzero, so the next
        // resume uses direction loading with mode 1 and clears refreshRequested.
        if (lastNoteId == 0 && refreshRequested == false) {
            loadMode = 2;
            loadingType = NoteLoadingType.ENTIRE_LOADING;
        } else {
            loadingType = NoteLoadingType.DIRECTION_LOADING;
            refreshRequested = false;
            loadMode = 1;
        }

        // Starts only after an earlier load has finished, so two list jobs never overlap from
        // here.
        if (loadTask != null
                && loadTask.getStatus().equals(AsyncTask.Status.FINISHED)
                && noteAdapter != null) {
            loadTask = new AsyncJob(
                    JobContexts.getContext(this),
                    new NoteListLoader(this, this,
                            loadingType, noteList, noteAdapter, refreshableList,
                            loadMode), true
                    );
            loadTask.execute();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        profileImageLoader.setContext(null);
        ImageUtils.releaseBitmap(this.myProfileButton);
        ImageUtils.clearImageDownloader();
        // Schedules a NoteReloadTask through ImageUtils.runDelayed after the image cleanup.
        ImageUtils.runDelayed(new NoteReloadTask(this));

        paused = true;

        // Caching happens only when the list reports more items. Afterwards both the cached list
        // and the live list have hasMore set to false. When no trimming happens, those two are the
        // same object.
        if (noteList != null && noteList.isHasMore() == true) {
            NoteListModel cacheToStore = null;
            cacheToStore = noteList;

            try {
                // A list of more than 100 items is cached as a trimmed clone; shorter lists are
                // cached as they are.
                if (noteList.getItems().size() > 100) {
                    cacheToStore = trimmedNoteList();
                }

                cacheToStore.setHasMore(false);
                // On compact screens the cache is written synchronously under key "Invitation",
                // and a failed put removes that key. Other screens write the cache on a background
                // thread through NoteCacheWriter.
                if (ScreenSizeUtil.isCompactScreen()) {
                    try {
                        DataCache.getInstance().put("Invitation", cacheToStore, "Invitation");
                    } catch (Exception e) {
                        DataCache.getInstance().remove("Invitation");
                        e.printStackTrace();
                    }
                }
                else {
                    NoteCacheWriter noteCacheWriter = new NoteCacheWriter(this, cacheToStore);
                    Thread thread = new Thread(null, noteCacheWriter, "save recommend cache");
                    thread.start();
                }

            } catch (Exception e) {
                // Any failure while preparing the cache also drops the "Invitation" entry.
                DataCache.getInstance().remove("Invitation");
                e.printStackTrace();
            }

            noteList.setHasMore(false);
        }
    }

    final void reloadNotes() {
        // Full reload without a mode or flag argument. It runs after the SNS link screen returns
        // RESULT_OK.
        this.loadTask = new AsyncJob(
                JobContexts.getContext(this),
                new NoteListLoader(this, this,
                        NoteLoadingType.ENTIRE_LOADING, noteList,
                        noteAdapter, refreshableList)
                );
        this.loadTask.execute();
    }

    void releaseAdapterBitmaps() {
        if (noteAdapter != null) {
            noteAdapter.releaseBitmap();
        }
    }

    boolean isListStateMissing() {
        // True when any of the list model, adapter or list view is still null.
        return noteList == null || noteAdapter == null || refreshableList == null;
    }

    /**
     * Clones the list and removes items from the end down to index 100, keeping indices 0 to 99;
     * 130 items become 100. A null or empty item list is treated as size 0. If cloning throws, the
     * live list is returned untrimmed.
     */
    private NoteListModel trimmedNoteList() {
        NoteListModel cacheToStore = null;
        try {
            cacheToStore = (NoteListModel)this.noteList.clone();

            int nSize = ListUtils.isEmpty(cacheToStore.getItems()) ? 0 : cacheToStore.getItems().size();
            for (int i = nSize - 1; i >= 100; --i) {
                cacheToStore.getItems().remove(i);
            }
        } catch (CloneNotSupportedException e) {
            cacheToStore = this.noteList;
        }

        return cacheToStore;
    }

    private void menuIntent(final int loadMode) {
        // Same full load as reloadNotes, but with the given mode and the extra true argument;
        // onRefresh passes mode 1.
        this.loadTask = new AsyncJob(
                JobContexts.getContext(this),
                new NoteListLoader(this, this,
                        NoteLoadingType.ENTIRE_LOADING, noteList,
                        noteAdapter, refreshableList, loadMode),
                        true
                        );
        this.loadTask.execute();
    }

    protected final void updateEmptyViews(boolean isLoadingFailed) {
        if (isLoadingFailed) {
            // On a failure with no rows, the list and status views are hidden and the error
            // buttons are bound into failView. On a failure with rows already shown, the list
            // stays visible and failView is hidden.
            if (noteAdapter == null || noteAdapter.isEmpty()) {
                this.refreshableList.setVisibility(View.GONE);

                this.hideStatusViews();

                NetworkTestUi.bindErrorButtons(this, this.failView);
            } else {
                this.refreshableList.setVisibility(View.VISIBLE);

                this.hideStatusViews();

                this.failView.setVisibility(View.GONE);
            }
        } else {
            // With no rows, the empty view shows if any of LINE, Facebook or Twitter is linked;
            // otherwise the not-connected view shows. Example: no LINE user id, Facebook
            // disconnected and Twitter connected gives the empty view.
            if (noteAdapter == null || noteAdapter.isEmpty()) {
                this.refreshableList.setVisibility(View.GONE);

                this.failView.setVisibility(View.GONE);

                // A LINE link counts as present when the session user id is not blank.
                boolean isLineConnected = !CafeTextUtils.isBlank(LoginManager.getSession().getUserId());

                FacebookShareResult faceConnect = (FacebookShareResult)ShareResult.getResult(SocialProvider.FACEBOOK);
                faceConnect.refresh();
                boolean isFaceConnected = (faceConnect != null && faceConnect.isConnected()) ? true : isLineConnected;

                TwitterShareResult twitterConnect = (TwitterShareResult)ShareResult.getResult(SocialProvider.TWITTER);
                twitterConnect.refresh();

                boolean isLinkageConnected = (twitterConnect != null
                        && twitterConnect.isConnected()) ? true : isFaceConnected;

                if (isLinkageConnected) {
                    this.emptyView.setVisibility(View.VISIBLE);
                    this.notConnectedView.setVisibility(View.GONE);
                } else {
                    this.emptyView.setVisibility(View.GONE);
                    this.notConnectedView.setVisibility(View.VISIBLE);
                }
            } else {
                this.refreshableList.setVisibility(View.VISIBLE);

                this.failView.setVisibility(View.GONE);

                this.hideStatusViews();
            }
        }
    }

    private void hideStatusViews() {
        this.emptyView.setVisibility(View.GONE);
        this.notConnectedView.setVisibility(View.GONE);
    }

    /**
     * リストの先頭までスクロールします。
     */
    @Override
    public final void call() {
        listView.setSelection(1); // ヘッダーの空白アイテムが存在するので1を指定
    }

    /**
     * プロフィール画像を押下した際の処理です。
     */
    public void onClickNotiUserPortraitImageView(final View nullview) {
        NstatTracker.trackEvent("miv_mai", "userthumb");

        // The view's tag holds the user hash, and its parent's tag must hold a Long cafe id. A
        // null hash does nothing.
        String userHash = (String)nullview.getTag();

        if (userHash != null) {
            long cafeId = (Long)((View)nullview.getParent()).getTag();

            Intent intent = new Intent(this, UserInfoActivity.getActivityClass());
            intent.putExtra("userHash", userHash);
            intent.putExtra("cafeId", cafeId);

            this.startActivity(intent);
        }
    }

    @Override
    public void onItemClick(final AdapterView<?> adapterView, final View itemView,
            final int position, final long id) {
        // Subtracts the header rows to turn a list position into an adapter index; with one
        // header, position 1 is index 0. The header spacer and the footer fall outside the range
        // and are ignored.
        int firstSelectedPosition = position - listView.getHeaderViewsCount();
        if (firstSelectedPosition < 0 || firstSelectedPosition >= noteAdapter.getCount()) {
            return;
        }

        NstatTracker.trackEvent("miv_mai", "invitationitem");

        NoteItemModel model = noteAdapter.getItem(firstSelectedPosition);
        if (model != null) {
            // Storing the id makes the next onResume use direction loading rather than a full
            // reload.
            this.lastNoteId = model.getId();
            // Only unread notes start a NoteItemTask job. The local item is marked read whether or
            // not that job runs.
            if (model.isRead() == false) {
                Activity activity = getTopActivity();
                new AsyncJob(activity, new NoteItemTask(
                        this, firstSelectedPosition, model.getId()), true).execute();
            }

            noteAdapter.getItem(firstSelectedPosition).markAsRead();

            Intent intent = new Intent(this, NoteItemActivity.class);
            // The model is passed to the detail screen as a Parcelable, so NoteItemModel must
            // implement it.
            intent.putExtra("noteItem", (Parcelable) model);
            startActivity(intent);
        }
    }

    @Override
    public boolean onItemLongClick(final AdapterView<?> adapterView, final View itemView,
            final int position, final long id) {
        boolean keepShowAtGoneState = false;

        // 長押し時にメニューを表示する
        if (id >= 0) {
            String[] menuItems = { getString(R.string.post_delete),
                    getString(R.string.alert_dialog_cancel) };
            NoteDeleteDialogListener clickListener = new NoteDeleteDialogListener(
                    this, (int)id);

            Activity activity = getTopActivity();
            new AlertDialog.Builder(activity)
                    .setItems(menuItems, clickListener).show();
            // Returning true consumes the long press, so onItemClick does not also fire.
            keepShowAtGoneState = true;
        }
        return keepShowAtGoneState;
    }

    @Override
    public final void onPauseCleanup() {
        // Both jobs are cancelled through the base class's cancelTasks.
        cancelTasks(this.loadTask);
        cancelTasks(this.pendingTask);
    }

    @Override
    protected void onDestroy() {
        this.pendingRequests = null;
        if (this.listView != null) {
            this.listView.onWindowFocusChanged(false);
        }
        super.onDestroy();
    }

    /**
     * 設定ボタンを押下した際の処理です。 {@link SettingsActivity}へ遷移します。
     */
    public void onClickSetting(final View nullview) {
        NstatTracker.trackEvent("miv_ttb", "setting");
        this.startActivity(new Intent(this, SettingsActivity.class));
    }

    /**
     * プロフィール画像を押下した際の処理です。
     */
    public void onClickMyProfile(final View nullview) {
        NstatTracker.trackEvent("miv_ttb", "myposts");

        final Intent intent = new Intent(this, UserInfoActivity.getActivityClass());
        intent.putExtra("userHash", LoginManager.getToken());
        intent.putExtra("userName", LoginManager.getSession().getUserName());
        this.startActivity(intent);
    }

    /**
     * サムネイルを押下した際の処理です。
     */
    public void onClickCafeThumbnail(final View nullview) {
        NstatTracker.trackEvent("miv_mai", "cafethumb");

        CafeItemModel cafe = (CafeItemModel)nullview.getTag();
        if (cafe != null) {
            Intent intent = new Intent(this, CafePostListActivity.class);
            intent.putExtra("cafe", (Parcelable) cafe);
            startActivity(intent);
        }
    }

    public void onClickSnsLinkButton(final View view) {
        // Request code 100 is matched in onActivityResult, which reloads the list after linking.
        startActivityForResult(new Intent(this, SnsConnectPopupActivity.class), 100);
    }

    /** プル更新時のリスナー */
    protected PullToRefreshBase.OnRefreshListener refreshListener = new NoteRefreshListener(this);

    /** 末尾到達時のリスナー */
    protected PullToRefreshBase.OnLastItemVisibleListener lastItemListener = new NoteLoadMoreListener(this);

    @Override
    protected final MainTab loadData() {
        // This screen's tab in the My Page tab bar.
        return MainTab.MYPAGE_MESSAGE;
    }

    @Override
    protected final void updateLocale() {
        // Called on every resume by the base class, and undone by onMyPageHidden on pause.
        BadgeManager.getInstance().addListener(cafeEventListener);
    }

    @Override
    protected final void onMyPageHidden() {
        BadgeManager.getInstance().removeListener(cafeEventListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 100:
                // Only a successful return from the link screen reloads the notes. Any other
                // result is ignored.
                if (resultCode == RESULT_OK) {
                    reloadNotes();
                }
                break;
        }
    }
}
