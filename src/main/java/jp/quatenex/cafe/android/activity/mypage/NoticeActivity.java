/*
 * Shows the notification list with pull-to-refresh and load-more, and opens a post, cafe or user
 * page when one is tapped. onCreate starts NoticeCacheLoader on its own thread, and findBadgeViews
 * wires up the list, its spacer header and footer, the listeners and the retry button. Loads run
 * as NoticeListLoader inside AsyncJob and share notificationList, adapter and
 * pullToRefreshListView with this activity; loadTask holds the latest one, and onResume and
 * onRefresh start a new load only after it has finished. onPause caches up to 100 items under
 * "Notice" while more pages remain. onResume reloads either from the last opened item or the whole
 * list.
 */
package jp.quatenex.cafe.android.activity.mypage;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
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
import jp.quatenex.cafe.android.activity.post.PostDetailActivity;
import jp.quatenex.cafe.android.activity.setting.SettingsActivity;
import jp.quatenex.cafe.android.activity.user.UserInfoActivity;
import jp.quatenex.cafe.android.api.listloader.NotificationLoadingType;
import jp.quatenex.cafe.android.api.model.cafe.CafeItemModel;
import jp.quatenex.cafe.android.api.model.user.NotificationItemModel;
import jp.quatenex.cafe.android.api.model.user.NotificationListModel;
import jp.quatenex.cafe.android.cache.DataCache;
import jp.quatenex.cafe.android.enums.FeedTabType;
import jp.quatenex.cafe.android.helper.AsyncJob;
import jp.quatenex.cafe.android.helper.BadgeListener;
import jp.quatenex.cafe.android.helper.BadgeManager;
import jp.quatenex.cafe.android.helper.DialogContextHelper;
import jp.quatenex.cafe.android.helper.ImageDownloadListener;
import jp.quatenex.cafe.android.helper.ImageUtils;
import jp.quatenex.cafe.android.util.CafeLog;
import jp.quatenex.cafe.android.util.ListUtils;
import jp.quatenex.cafe.android.util.ScreenSizeUtil;
import jp.quatenex.cafe.android.util.UserPreferences;
import jp.quatenex.cafe.android.view.adapter.NotificationListAdapter;
import jp.quatenex.common.android.image.ImageLoader;
import jp.quatenex.common.android.image.url.ImageUrls;
import jp.quatenex.common.android.image.url.ThumbnailSize;
import jp.quatenex.common.android.login.LoginManager;
import jp.quatenex.common.android.safefilter.ui.NetworkTestUi;
import jp.quatenex.common.android.widget.ExRefreshableListView;

public class NoticeActivity extends MyPageBaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Loaded notifications. onRefresh does nothing while this is null, and onPause caches it.
     */
    NotificationListModel notificationList;

    private LinearLayout emptyView;

    private LinearLayout failView;

    private ImageView myProfileButton;

    ExRefreshableListView pullToRefreshListView;

    NotificationListAdapter adapter;

    ListView listView;

    private ImageLoader imageLoader;

    private ImageDownloadListener profileImageLoader;

    AsyncJob loadTask;

    AsyncJob secondLoadTask;

    HashMap<String, String> params = new HashMap<String, String>();

    BeanContainer beanContainer = BeanContainerImpl.getInstance();

    /**
     * The created2 value of the last tapped item, or 0 if none has been tapped. onResume uses it
     * to choose a directional load instead of a full one.
     */
    long lastItemId = 0;

    private BadgeListener cafeEventListener = new NoticeBadgeListener(this);

    /**
     * True between onPause and the next onResume.
     */
    boolean paused = false;

    protected PullToRefreshBase.OnRefreshListener refreshListener = new NoticeRefreshListener(this);

    protected PullToRefreshBase.OnLastItemVisibleListener lastItemListener = new NoticeLoadMoreListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notice);

        findBadgeViews();
        NoticeCacheLoader runnable = new NoticeCacheLoader(this);
        Thread thread = new Thread(null, runnable, "NotificationPage");
        thread.start();
    }

    @Override
    protected final void findBadgeViews() {
        super.findBadgeViews();

        // The shared ImageDownloadListener bean gets this activity as its context, while the
        // profile button uses a listener created here.
        beanContainer.getBean(ImageDownloadListener.class).setContext(this);
        imageLoader = beanContainer.getBean(ImageLoader.class);
        profileImageLoader = new ImageDownloadListener(R.drawable.userprofile_default2, this);
        myProfileButton = (ImageView) findViewById(R.id.btn_tab_myprofile);
        pullToRefreshListView = (ExRefreshableListView) findViewById(R.id.listview);

        pullToRefreshListView.setOnRefreshListener(refreshListener);
        pullToRefreshListView.setOnLastItemVisibleListener(lastItemListener);
        listView = pullToRefreshListView.getRefreshableView();

        LayoutInflater inflater = getLayoutInflater();

        // Empty spacer rows at the top and bottom, added as non-selectable. The header shifts list
        // positions by one, which onItemClick and call() take into account.
        View headerView = inflater.inflate(R.layout.list_item_header_common_empty_space, listView, false);
        listView.addHeaderView(headerView, null, false);

        View footerView = inflater.inflate(R.layout.list_item_header_common_empty_space, listView, false);
        listView.addFooterView(footerView, null, false);

        listView.setOnItemClickListener(this);

        emptyView = (LinearLayout) findViewById(R.id.emptyView);
        failView = (LinearLayout) findViewById(R.id.failViewWrapper);
        // The retry button is wired only when all three views were found.
        if (failView != null && emptyView != null && listView != null) {
            failView.findViewById(R.id.retryButton).setOnClickListener(new NoticeRefreshClickListener(this));
        }
    }

    @Override
    public final boolean isRefreshVisible() {
        return true;
    }

    @Override
    public final void onRefresh() {
        // A refresh is handled only once data exists and the previous load has finished. With
        // nothing shown it is ignored; otherwise the badge is requested and the whole list reloads
        // with a loading count of 1.
        if (notificationList != null && loadTask != null
                && loadTask.getStatus().equals(AsyncTask.Status.FINISHED)) {

            if (adapter == null || adapter.isEmpty()) {
                return;

            } else {

                BadgeManager.getInstance().requestBadge(NoticeActivity.class.getName(), false);
                menuIntent(1);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        // The profile listener gets back the context that onPause cleared, and then the 112x112
        // portrait of the user's saved info is loaded.
        profileImageLoader.setContext(this);
        String profileImageUrl = ImageUrls.sizedUrl(ThumbnailSize._112x112, UserPreferences.loadMyInfo(this));
        imageLoader.loadWithListener(profileImageUrl, myProfileButton, profileImageLoader);
        if (adapter != null && listView != null) {
            adapter.restoreBitmap();
            NotificationLoadingType loadingType;
            int count;

            // After an item was opened (lastItemId is non-zero), a directional load with count 1
            // is used; otherwise the whole list is loaded with count 2.
            if (lastItemId != 0) {
                loadingType = NotificationLoadingType.DIRECTION_LOADING;
                count = 1;
            } else {
                loadingType = NotificationLoadingType.ENTIRE_LOADING;
                count = 2;
            }
            // No new load starts while the previous one is still running.
            if (loadTask != null && loadTask.getStatus().equals(AsyncTask.Status.FINISHED) && adapter != null) {
                loadTask = new AsyncJob(DialogContextHelper.getDialogActivity(this), new NoticeListLoader(this, this,
                                loadingType, notificationList, adapter, pullToRefreshListView, count), true);
                loadTask.execute();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        profileImageLoader.setContext(null);

        ImageUtils.releaseBitmap(myProfileButton);

        ImageUtils.clearImageDownloader();
        ImageUtils.runDelayed(new NoticeReloadTask(this));
        paused = true;
        // The list is cached only while more pages remain. Afterwards hasMore is also cleared on
        // the live list, so a later pause without a new page skips the save.
        if (notificationList != null && notificationList.isHasMore()) {
            try {
                NotificationListModel saveList = notificationList;
                // Lists longer than 100 items are cached as a copy cut down to the first 100.
                if (notificationList.getItems().size() > 100) {
                    saveList = this.trimmedCopy();
                }

                saveList.setHasMore(false);
                boolean compact = ScreenSizeUtil.isCompactScreen();

                // On compact screens the write happens on this thread through DataCache; otherwise
                // NoticeCacheWriter runs on a separate "saveCache" thread.
                if (compact) {
                    try {
                        DataCache.getInstance().put("Notice", saveList, "Notice");
                    } catch (Exception e) {
                        // If the write fails, the "Notice" entry is removed so no entry is left
                        // under that key.
                        DataCache.getInstance().remove("Notice");
                        e.printStackTrace();
                    }

                } else {
                    NoticeCacheWriter noticeMainCacheWriter = new NoticeCacheWriter(this, saveList);
                    new Thread(null, noticeMainCacheWriter, "saveCache").start();
                }

            } catch (Exception e) {
                // Any other failure while preparing the save also removes the "Notice" entry.
                DataCache.getInstance().remove("Notice");
                e.printStackTrace();
            }
            notificationList.setHasMore(false);
        }
    }

    /**
     * A full load whose AsyncJob gets false as its last argument, unlike menuIntent and onResume,
     * which pass true.
     */
    final void loadDataWithDialog() {
        CafeLog.debug("loadDataAtFirst");
        loadTask = new AsyncJob(DialogContextHelper.getDialogActivity(this), new NoticeListLoader(this, this,
                        NotificationLoadingType.ENTIRE_LOADING, notificationList, adapter, pullToRefreshListView),
                false);
        loadTask.execute();
    }

    /**
     * The full reload used by onRefresh; loadingCount is passed to NoticeListLoader unchanged.
     */
    private void menuIntent(final int loadingCount) {
        CafeLog.debug("loadDataAtFirstWithNoDialog");
        loadTask = new AsyncJob(DialogContextHelper.getDialogActivity(this), new NoticeListLoader(this, this,
                        NotificationLoadingType.ENTIRE_LOADING, notificationList, adapter, pullToRefreshListView,
                        loadingCount), true);
        loadTask.execute();
    }

    void releaseAdapterBitmaps() {
        if (adapter != null) {
            adapter.releaseBitmap();
        }
    }

    /**
     * True while the list, the adapter or the list view is still null.
     */
    boolean isListStateMissing() {
        return notificationList == null || adapter == null || pullToRefreshListView == null;
    }

    /**
     * Clones the list and removes items from the end down to index 100, which keeps the first 100.
     * For example, 130 items lose indexes 129 to 100. If cloning is not supported, the untrimmed
     * original is returned.
     */
    private NotificationListModel trimmedCopy() {
        NotificationListModel copy;
        try {
            copy = (NotificationListModel) notificationList.clone();

            int index = ListUtils.isEmpty(copy.getItems()) ? 0 : copy.getItems().size();
            for (index -= 1; index >= 100; index--) {
                copy.getItems().remove(index);
            }

        } catch (CloneNotSupportedException e) {
            copy = notificationList;
        }

        return copy;
    }

    /**
     * After an error with nothing to show, the list and empty view are hidden and NetworkTestUi
     * binds the fail view. After an error with items loaded, the list stays visible. Without an
     * error, an empty adapter shows the empty view instead of the list.
     */
    protected final void updateListVisibility(boolean errorHappened) {
        if (errorHappened) {
            if (adapter == null || adapter.isEmpty()) {
                pullToRefreshListView.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                NetworkTestUi.bindErrorButtons(this, failView);
            } else {
                pullToRefreshListView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                failView.setVisibility(View.GONE);
            }
        } else {
            if (adapter == null || adapter.isEmpty()) {
                pullToRefreshListView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                failView.setVisibility(View.GONE);
            } else {
                pullToRefreshListView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                failView.setVisibility(View.GONE);
            }
        }
    }

    public void onClickNotiUserPortraitImageView(View view) {
        NstatTracker.trackEvent("mnw_mai", "userthumb");
        String userHash = (String) view.getTag();
        if (userHash != null) {
            // The cafe id comes from the parent view's tag, which must hold a Long.
            long cafeId = (Long) ((View) view.getParent()).getTag();
            Intent intent = new Intent(this, UserInfoActivity.getActivityClass());
            intent.putExtra("userHash", userHash);
            intent.putExtra("cafeId", cafeId);
            startActivity(intent);
        }
    }

    @Override
    public final void call() {
        // Position 1 is the first notification, just below the header spacer.
        listView.setSelection(1);
    }

    @Override
    protected void onDestroy() {
        if (listView != null) {
            listView.onWindowFocusChanged(false);
        }
        super.onDestroy();
    }

    @Override
    public final void onPauseCleanup() {
        // Both the main load task and the second load task are cancelled.
        cancelTasks(loadTask);
        cancelTasks(secondLoadTask);
    }

    public void onClickSetting(View view) {
        NstatTracker.trackEvent("mnw_ttb", "setting");
        startActivity(new Intent(this, SettingsActivity.class));
    }

    public void onClickMyProfile(View view) {
        NstatTracker.trackEvent("mnw_ttb", "myposts");
        Intent intent = new Intent(this, UserInfoActivity.getActivityClass());
        // The logged-in user's token is passed as the userHash, together with the session's user
        // name.
        intent.putExtra("userHash", LoginManager.getToken());
        intent.putExtra("userName", LoginManager.getSession().getUserName());
        startActivity(intent);
    }

    public void onClickCafeThumbnail(View view) {
        NstatTracker.trackEvent("mnw_mai", "cafethumb");
        // The cafe model itself is stored as the thumbnail's tag and is passed whole as a
        // Parcelable.
        CafeItemModel cafe = (CafeItemModel) view.getTag();
        if (cafe != null) {
            Intent intent = new Intent(this, CafePostListActivity.class);
            intent.putExtra("cafe", (Parcelable) cafe);
            startActivity(intent);
        }
    }

    @Override
    protected final MainTab loadData() {
        return MainTab.MYPAGE_NOTICE;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions include the header spacer, so it is subtracted. For example, tapping
        // position 1 gives adapter item 0, and taps on the header or footer fall outside the range
        // and are ignored.
        final int adapterPosition = position - listView.getHeaderViewsCount();

        if (adapterPosition < 0 || adapterPosition >= adapter.getCount()) {
            return;
        }

        NstatTracker.trackEvent("mnw_mai", "newsitem");

        NotificationItemModel item = adapter.getItem(adapterPosition);

        if (item == null) {
            return;
        }

        // Remembered so that onResume reloads from this item instead of the whole list.
        lastItemId = item.getCreated2();

        // Every notification about the same post is marked read, not only the one that was tapped.
        if (!item.isRead()) {
            long postId = item.getPost().getPostId();
            if (notificationList != null) {
                for (NotificationItemModel itemModel : notificationList.getItems()) {
                    if (itemModel.getPost().getPostId() == postId) {
                        itemModel.markAsRead();
                    }
                }
            }
        }

        Intent intent = new Intent(this, PostDetailActivity.getActivityClass());
        intent.putExtra("slideType", FeedTabType.NOTIFICATION.getCode());
        intent.putExtra("notificationType", item.getNotificationType().getCode());
        intent.putExtra("cafeId", item.getPost().getBoard().getCafe().getId());

        intent.putExtra("postId", item.getPost().getPostId());
        startActivity(intent);
    }

    @Override
    protected final void updateLocale() {
        // Paired with onMyPageHidden; each add must be matched by one remove.
        BadgeManager.getInstance().addListener(cafeEventListener);
    }

    @Override
    protected final void onMyPageHidden() {
        BadgeManager.getInstance().removeListener(cafeEventListener);
    }

}
