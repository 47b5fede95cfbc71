/*
 * Top-level tab container that builds one TabHost tab per MainTab and keeps a custom bottom bar of
 * buttons in step with the selected tab. It also shows or hides buttons according to the login
 * mode that ModeNotifier reports. onCreate loads the profile picture, may start login, builds the
 * tabs, registers for mode changes and picks the first tab from the intent or from the
 * "relativePosition" preferences. onResume and onPause attach and detach the badge listener and
 * the image listener's context, and onPause saves the current tab. When the logged-in flag flips
 * after its first check, this activity finishes and starts a fresh instance of itself.
 */
package jp.quatenex.cafe.android.activity;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import jp.quatenex.analytics.AppContext;
import jp.quatenex.analytics.LogEvent;
import jp.quatenex.android.common.bean.BeanContainer;
import jp.quatenex.android.common.bean.BeanContainerImpl;
import jp.quatenex.android.common.login.model.LoginAccount;
import jp.quatenex.android.nstat.event.EventCollector;
import jp.quatenex.android.nstat.event.EventFactory;
import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.Callback;
import jp.quatenex.cafe.android.CafePopupNoticeActivity;
import jp.quatenex.cafe.android.activity.cafe.CafePostListActivity;
import jp.quatenex.cafe.android.api.auth.LoginLauncher;
import jp.quatenex.cafe.android.api.model.StringMapModel;
import jp.quatenex.cafe.android.api.model.user.BadgeItemModel;
import jp.quatenex.cafe.android.api.model.user.BadgeItemWithEtagModel;
import jp.quatenex.cafe.android.api.model.user.MyInfoModel;
import jp.quatenex.cafe.android.dialog.MessageDialogBuilder;
import jp.quatenex.cafe.android.enums.LoginState;
import jp.quatenex.cafe.android.helper.BadgeListener;
import jp.quatenex.cafe.android.helper.BadgeManager;
import jp.quatenex.cafe.android.helper.CacheInitializer;
import jp.quatenex.cafe.android.helper.ImageDownloadListener;
import jp.quatenex.cafe.android.helper.ImageUtils;
import jp.quatenex.cafe.android.helper.LocaleSupport;
import jp.quatenex.cafe.android.helper.MainTabRouter;
import jp.quatenex.cafe.android.helper.ModeChangeListener;
import jp.quatenex.cafe.android.helper.ModeNotifier;
import jp.quatenex.cafe.android.helper.MyInfoChecker;
import jp.quatenex.cafe.android.helper.RefreshableScreen;
import jp.quatenex.cafe.android.helper.SimpleAsyncJob;
import jp.quatenex.cafe.android.ui.BlinkAnimator;
import jp.quatenex.cafe.android.util.CafeLog;
import jp.quatenex.cafe.android.util.LastSelectedTabStore;
import jp.quatenex.cafe.android.util.NotificationHelper;
import jp.quatenex.cafe.android.util.ScreenSizeUtil;
import jp.quatenex.cafe.android.util.UserPreferences;
import jp.quatenex.common.android.image.BitmapLoader;
import jp.quatenex.common.android.image.ImageLoader;
import jp.quatenex.common.android.image.url.ImageUrls;
import jp.quatenex.common.android.image.url.ThumbnailSize;
import jp.quatenex.common.android.login.LoginCallback;
import jp.quatenex.common.android.login.LoginConfig;
import jp.quatenex.common.android.login.LoginManager;
import jp.quatenex.common.android.popupnotice.PopupNotice;
import jp.quatenex.common.android.popupnotice.PopupNoticeConfig;

public class MainContainerActivity extends BaseTabActivity implements RefreshableScreen, ModeChangeListener {

    private static final String TAG = MainContainerActivity.class.getSimpleName();

    /**
     * Shared bean container, used here for the image loader, the image listener and the
     * StringMapModel bean.
     */
    BeanContainer componentManager = BeanContainerImpl.getInstance();

    TabHost tabHost;
    TextView userNameView;
    TextView totalBadgeText;
    ImageView userPictureView;
    RelativeLayout myBtnLayout;
    LinearLayout bottomTabs;
    MyInfoModel myInfo;
    /**
     * Indexed by MainTab.getIndex. Slot 0 stays null, and setupTabs fills slots 1 to 4, so both
     * arrays need at least five visible tabs and the highlight loop in selectTab starts at 1.
     */
    View[] tabViews = new View[MainTab.getVisibleTabs().size()];
    TextView[] tabLabels = new TextView[MainTab.getVisibleTabs().size()];
    ImageButton squareBtnInLogout;
    View loginStatusRow;
    View logoutStatusRow;

    ImageLoader imageLoader;

    /**
     * 現在のログイン状態
     */
    private LoginState loginState;
    /**
     * These animators blink the cafe-list and news buttons when a mode upgrade reveals them. They
     * start at once while resumed, or are marked pending and restarted in onResume.
     */
    private BlinkAnimator participatedCafeBadge;
    private BlinkAnimator newsBadge;
    /**
     * Registered only between onResume and onPause; a failed update leaves the shown total as it
     * was.
     */
    private BadgeListener networkListener = new BadgeListener() {
        @Override
        public void onBadgeUpdated(BadgeItemModel badge, Object from) {
            updateTotalBadge(badge);
        }

        @Override
        public void onBadgeFailed() {
        }
    };
    /**
     * True between onResume and onPause; onModeChanged uses it to choose between starting a blink
     * now and deferring it.
     */
    private boolean resumed = false;

    /** これまでにログイン状態かどうかフラグチェックを１回行ったかどうか */
    boolean loginStatusInitialized = false;
    /** 最後にログイン状態かどうかフラグをチェックしたときの値を保持 */
    boolean lastLoginStatus = false;

    /**
     * Set just before a login-status restart, so onPause does not overwrite the tab index that the
     * restart reset.
     */
    boolean restartPending = false;

    /**
     * Static, so the app-start event is sent once per process rather than once per container
     * instance.
     */
    static boolean firstLaunch = true;

    /**
     * 検索サーバのホスト部分を取り除く
     */
    static String normalizeImageUrl(String url) {
        // replaceFirst treats the pattern as a regular expression and removes only its first
        // match; a URL without a match comes back unchanged.
        return url.replaceFirst("http://tc\\d.search.example", "");
    }

    /**
     * バッジ件数の合計を表示する
     */
    private void updateTotalBadge(BadgeItemModel badge) {
        if (totalBadgeText != null) {
            // For example, 3 notes plus 2 badges shows 5, and a total of 0 hides the text.
            int totalCount = badge.getTotalNoteCount() + badge.getTotalBadgeCount();
            BadgeManager.setBadgeCount(totalCount, totalBadgeText);
            totalBadgeText.setVisibility(totalCount > 0 ? View.VISIBLE : View.GONE);
        }
    }

    private void checkMyInfo() {
        MyInfoChecker.check(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate applies the locale and pushes this activity onto ActivityStack before the
        // layout is set.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_container);

        // Claims the router before the duplicate check, and claims it again on every resume.
        MainTabRouter.getInstance().setContainer(this);
        boolean isDuplicated = false;
        // Only a non-root instance launched with an intent action counts as a duplicate and
        // finishes at once; the task root, or a non-root launch without an action, continues
        // setup.
        if (!isTaskRoot()) {
            final String intentAction = getIntent().getAction();
            CafeLog.debug("getIntent().getAction() : " + intentAction);
            if (intentAction != null) {
                isDuplicated = true;
            }
        }

        if (isDuplicated) {
            /* 重複インスタンスのため、自身を終了させる */
            CafeLog.warn("MainContainerActivity has been duplicated.");
            finish();
        } else {
            userNameView = (TextView)findViewById(R.id.user_name);
            totalBadgeText = (TextView)findViewById(R.id.total_badge_text);
            userPictureView = (ImageView)findViewById(R.id.user_picture);
            myBtnLayout = (RelativeLayout)findViewById(R.id.my_btn_layout);
            bottomTabs = (LinearLayout)findViewById(R.id.gnb_bottom_tabs);

            // Drops the StringMapModel bean; updateLoginStatusViews, called a few steps later,
            // puts a new empty one.
            componentManager.removeBean(StringMapModel.class);

            //バッジのETagをリセット
            BadgeItemWithEtagModel badgeInfo = UserPreferences.loadBadgeItemWithEtag();
            // Saved back immediately, so later loads of the badge model see the empty ETag.
            badgeInfo.setEtag("");
            UserPreferences.saveBadgeItemWithEtag(badgeInfo);

            // Looked up by bean name; onResume and onPause use this loader and userPictureView,
            // both set only on this non-duplicate path.
            imageLoader = componentManager.getBean("ImageDownLorder", BitmapLoader.class);

            myInfo = UserPreferences.loadMyInfo(this);
            // The 73x73 thumbnail of the stored user info; onResume loads it again after onPause
            // releases the bitmap.
            imageLoader.load(ImageUrls.sizedUrl(ThumbnailSize._73x73, myInfo), userPictureView);

            loginStatusRow = findViewById(R.id.login_status_row);
            logoutStatusRow = findViewById(R.id.logout_status_row);
            squareBtnInLogout = (ImageButton)findViewById(R.id.square_btn_in_logout_status);
            participatedCafeBadge = new BlinkAnimator(this, findViewById(R.id.participated_cafe_btn));
            newsBadge = new BlinkAnimator(this, findViewById(R.id.news_btn));

            CacheInitializer.initialize();

            LoginAccount account = new LoginAccount(this);
            account.loadFromPreferences();
            // Login starts only when the saved account reports it can log in; on success the
            // callback in startLogin refreshes the views.
            if (account.isLoggable()) {
                startLogin();
            }
            // タブを構築
            setupTabs();

            // ログインに伴う、ログイン状態をセット
            loginState = ModeNotifier.getCurrentMode();
            // Registered here and removed in onDestroy; the mode read just above becomes the
            // initial loginState that onResume applies.
            ModeNotifier.getInstance().addListener(this);

            // This first call only records the logged-in flag; later calls that see a different
            // value restart the container.
            updateLoginStatusViews(LoginManager.isLoggedIn());

            // Must come after setupTabs, because selecting a tab needs tabHost and the filled
            // button arrays.
            selectTabFromIntent(getIntent());

            // The static flag makes the app-start event fire only for the first container created
            // in this process.
            if (firstLaunch) {
                EventFactory factory = new EventFactory(LogEvent.APP_START);
                EventCollector.appStart(this, AppContext.getInstance().getContext(), factory);
                firstLaunch = false;
            }

            // Starts the popup notice check for this service in the supported locale; notices are
            // shown by CafePopupNoticeActivity.
            PopupNotice.start(this, new PopupNoticeConfig("cafe", "http://appnotice.example/notice/list.nhn", LocaleSupport.getSupportedLocale(), CafePopupNoticeActivity.class));

            // Runs only on a fresh start. A nonzero cafeId extra opens that cafe's post list once,
            // and the extra is reset to 0 first. That way a later copy of this intent, such as the
            // one from a language restart, does not open the cafe again.
            if (null == savedInstanceState) {
                long cafeId = getIntent().getLongExtra("cafeId", 0L);
                if (0L != cafeId) {
                    getIntent().putExtra("cafeId", 0L);
                    Intent intent = new Intent(this, CafePostListActivity.class);
                    intent.putExtra("cafeId", cafeId);
                    startActivity(intent);
                }
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        CafeLog.debug("onNewIntent");

        // A nonzero cafeId replaces this instance: it finishes, then starts a container with
        // CLEAR_TOP and SINGLE_TOP whose launch intent carries the id.
        long cafeId = intent.getLongExtra("cafeId", 0L);
        if (0L != cafeId) {
            // Manually close this main activity and then open a new main activity here.
            finish();
            Intent intentTmp = new Intent(this, MainContainerActivity.class);
            intentTmp.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intentTmp.putExtra("cafeId", cafeId);
            startActivity(intentTmp);
        }

        // Still runs after the finish above, so this instance applies any tab extra in the new
        // intent.
        selectTabFromIntent(intent);
    }

    /**
     * Adds one TabHost tab per MainTab in ordinal order, which selectTab relies on when it sets
     * the current tab by ordinal. Tabs that resolve to FirstTabDummyActivity keep their TabHost
     * slot, but their widget is hidden. The bottom-bar buttons and labels are then mapped to slots
     * 1 to 4.
     */
    private void setupTabs() {
        tabHost = getTabHost();

        //Tab情報の構築
        for (MainTab tab : MainTab.values()) {
            Class<?> tabClass = tab.resolveActivityClass(FirstTabDummyActivity.class);
            Intent tabIntent = new Intent(this, tabClass);
            // Tab intents get CLEAR_TOP on compact screens, and always for SQUARE_SEARCH.
            if (ScreenSizeUtil.isCompactScreen() || tab == MainTab.SQUARE_SEARCH) {
                tabIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
            // The enum name is the tab tag, which navigateToTab later passes to destroyActivity.
            TabHost.TabSpec tabSpec = tabHost.newTabSpec(tab.name())
                    .setIndicator(tab.name())
                    .setContent(tabIntent);
            tabHost.addTab(tabSpec);

            //ダミータブを非表示化
            if (tab.resolveActivityClass(FirstTabDummyActivity.class).equals(FirstTabDummyActivity.class)) {
                tabHost.getTabWidget().getChildTabViewAt(tab.ordinal()).setVisibility(View.GONE);
            }
        }

        // The user name view doubles as the label of slot 4, so selectTab shows it only while a
        // tab whose getIndex is 4 is selected.
        tabViews[1] = findViewById(R.id.square_btn);
        tabViews[2] = findViewById(R.id.participated_cafe_btn);
        tabViews[3] = findViewById(R.id.news_btn);
        tabViews[4] = findViewById(R.id.my_btn_bg);
        tabLabels[1] = (TextView)findViewById(R.id.square_btn_text);
        tabLabels[2] = (TextView)findViewById(R.id.participated_cafe_btn_text);
        tabLabels[3] = (TextView)findViewById(R.id.news_btn_text);
        tabLabels[4] = (TextView)findViewById(R.id.user_name);
    }

    @Override
    protected void onStart() {
        super.onStart();

        //ステータスバーの通知を削除
        NotificationHelper notificationHelper = new NotificationHelper(this);
        notificationHelper.cancelNotification();
    }


    @Override
    protected void onResume() {
        // Each resume claims the router again, in case another container registered in the
        // meantime.
        MainTabRouter.getInstance().setContainer(this);
        // Reapplies button visibility for the stored mode, because onModeChanged acts only when
        // the mode differs from loginState.
        updateTabsForState(loginState);
        BadgeManager.getInstance().addListener(networkListener);
        resumed = true;
        // The image listener gets this activity as its context only while resumed; onPause sets it
        // back to null.
        componentManager.getBean("ImageDownloaderListener", ImageDownloadListener.class).setContext(this);
        ImageUtils.clearDownloaders();

        //Profile画像を再更新
        imageLoader.load(ImageUrls.sizedUrl(ThumbnailSize._73x73, UserPreferences.loadMyInfo(this)), userPictureView);
        // May restart the container if the login flag changed while it was paused.
        updateLoginStatusViews(LoginManager.isLoggedIn());
        if (LoginManager.isLoggedIn()) {
            new SimpleAsyncJob(new MainContainerLoginCallback(this)).execute();
        }

        // Keeps the login library's locale in step with the display language preference on every
        // resume.
        LoginConfig.setLocale(UserPreferences.getDisplayLanguage().getLocale());

        if (LoginManager.isLoggedIn()) {
            LoginManager.checkDeviceIdChange();
        }
        if (LoginManager.isLoggedIn()) {
            // While logged in, user info is checked one second after resume.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkMyInfo();
                }
            }, 1000);
        }
        // Blinks that onModeChanged deferred while the container was paused start now.
        participatedCafeBadge.restartIfPending();
        newsBadge.restartIfPending();
        // super.onResume runs last, so BaseTabActivity's locale check, which can finish and
        // restart this activity, comes after the container's own resume work.
        super.onResume();
    }

    public void onClickSquareBtn(View v) {
        // The event category records the state at tap time: simple, basic, other logged-in modes
        // and logged out each get their own category.
        if (LoginManager.isLoggedIn()) {
            if (loginState.isSimple()) {
                EventCollector.recordEvent(AppContext.getInstance().getContext(), new LogEvent("gnb_smp", "hiroba"));
            } else if (loginState.isBasic()) {
                EventCollector.recordEvent(AppContext.getInstance().getContext(), new LogEvent("gnb_bsc", "hiroba"));
            } else {
                EventCollector.recordEvent(AppContext.getInstance().getContext(), new LogEvent("gnb_lgd", "hiroba"));
            }
        } else {
            EventCollector.recordEvent(AppContext.getInstance().getContext(), new LogEvent("gnb_nlg", "hiroba"));
        }
        MainTab targetTab = MainTab.SQUARE;
        navigateToTab(targetTab);
    }

    public void onClickParticipatedCafeBtn(View v) {
        // Any mode that is not basic is logged as fully logged in; in simple mode
        // updateTabsForState hides this button.
        if (loginState.isBasic()) {
            EventCollector.recordEvent(AppContext.getInstance().getContext(), new LogEvent("gnb_bsc", "cafelist"));
        } else {
            EventCollector.recordEvent(AppContext.getInstance().getContext(), new LogEvent("gnb_lgd", "cafelist"));
        }
        MainTab targetTab = MainTab.MYCAFE_CAFELIST;
        navigateToTab(targetTab);
        // Stops the blink that onModeChanged started for this button.
        participatedCafeBadge.cancel();
    }

    public void onClickParticipatedCafePostBtn(View v) {
        EventCollector.recordEvent(AppContext.getInstance().getContext(), new LogEvent("gnb_lgd", "cafepost"));
        MainTab targetTab = MainTab.MYCAFE_POSTLIST;
        navigateToTab(targetTab);
        // Stops the news button blink started by an upgrade to full mode.
        newsBadge.cancel();
    }

    /**
     * マイページタブを選択する
     */
    public void onClickMyPostBtn(View v) {
        if (loginState.isSimple()) {
            EventCollector.recordEvent(AppContext.getInstance().getContext(), new LogEvent("gnb_smp", "my"));
        } else if (loginState.isBasic()) {
            EventCollector.recordEvent(AppContext.getInstance().getContext(), new LogEvent("gnb_bsc", "my"));
        } else {
            EventCollector.recordEvent(AppContext.getInstance().getContext(), new LogEvent("gnb_lgd", "my"));
        }
        navigateToTab(MainTab.MYPAGE);
    }

    /**
     * 未ログイン時の画面表示のログインボタンをクリックされた場合
     */
    public void onClickLoginBtn(View v) {
        // Shown only in the logged-out row, so the event always uses the logged-out category.
        EventCollector.recordEvent(AppContext.getInstance().getContext(), new LogEvent("gnb_nlg", "login"));
        startLogin();
    }

    private void startLogin() {
        // Request code 1010 matches onActivityResult, where RESULT_OK also calls
        // refreshAfterLogin, as this success callback does.
        LoginManager.startLoginForResult(this, 1010, new LoginCallback() {
            @Override
            public void onLoginSucceeded() {
                refreshAfterLogin();
            }
        });
    }

    final void refreshAfterLogin() {
        // Passing true may restart the container if the last recorded flag was false.
        updateLoginStatusViews(true);
        // When LoginManager reports the line login path, its stored auth is handed to
        // LoginLauncher and then cleared, so it is used only once.
        if (LoginManager.isLineLoggedIn()) {
            new LoginLauncher(this).loginWithLineAuth(LoginManager.getLineAuth());
            // consumes line auth info
            LoginManager.saveLineAuth(null);
        }
    }

    /**
     * アプリ実行ログイン状態が変わった時に通知を受け取る
     */
    @Override
    public final void onModeChanged(LoginState newType, LoginState oldType) {
        CafeLog.debug("oldType="+oldType.name()+", newType="+newType.name());
        // Notifications that do not change loginState are ignored. Only upgrades between logged-in
        // modes blink buttons: simple to basic blinks the cafe list, basic to full blinks news,
        // and simple to full blinks both. Downgrades and logging in or out blink nothing.
        if (loginState != newType) {
            //タブエリアの状態変更
            updateTabsForState(newType);
            loginState = newType;

            if (oldType != newType && oldType.isLoggedIn() && newType.isLoggedIn()) {
                if (oldType.isSimple() && newType.isBasic()) {
                    if (resumed) {
                        participatedCafeBadge.start();
                    } else {
                        participatedCafeBadge.markPending();
                    }
                } else if (oldType.isBasic() && newType.isFull()) {
                    if (resumed) {
                        newsBadge.start();
                    } else {
                        newsBadge.markPending();
                    }
                } else if (oldType.isSimple() && newType.isFull()) {
                    if (resumed) {
                        participatedCafeBadge.start();
                        newsBadge.start();
                    } else {
                        participatedCafeBadge.markPending();
                        newsBadge.markPending();
                    }
                }
            }
        }
    }

    /**
     * Shows or hides the cafe-list and news buttons for the mode and moves the selection off tabs
     * the mode hides. In simple mode both are hidden. Any square-group tab other than
     * SQUARE_EXPLORE, and any cafe-list or post-list tab, switches to SQUARE_EXPLORE; otherwise
     * the square group's remembered tab is set to SQUARE_EXPLORE. In basic mode only news is
     * hidden, and square-group or post-list tabs move to SQUARE_EXPLORE. In full mode both are
     * shown and the selection is unchanged.
     */
    private void updateTabsForState(LoginState newType) {
        MainTab currentTab = MainTab.fromIndex(tabHost.getCurrentTab());
        if (newType.isSimple()) {
            findViewById(R.id.participated_cafe_layout).setVisibility(View.GONE);
            findViewById(R.id.news_layout).setVisibility(View.GONE);

            if (currentTab.isSameTab(MainTab.SQUARE)) {
                if (currentTab != MainTab.SQUARE_EXPLORE) {
                    selectTab(MainTab.SQUARE_EXPLORE);
                }
            } else if (currentTab.isSameTab(MainTab.MYCAFE_CAFELIST)
                    || currentTab.isSameTab(MainTab.MYCAFE_POSTLIST)) {
                selectTab(MainTab.SQUARE_EXPLORE);
            } else {
                LastSelectedTabStore.setLastSelectedTab(MainTab.SQUARE, MainTab.SQUARE_EXPLORE);
            }
        } else if (newType.isBasic()) {
            findViewById(R.id.participated_cafe_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.news_layout).setVisibility(View.GONE);
            if (currentTab.isSameTab(MainTab.SQUARE)) {
                if (currentTab != MainTab.SQUARE_EXPLORE) {
                    selectTab(MainTab.SQUARE_EXPLORE);
                }
            } else if (currentTab.isSameTab(MainTab.MYCAFE_POSTLIST)) {
                selectTab(MainTab.SQUARE_EXPLORE);
            }
        } else if (newType.isFull()) {
            findViewById(R.id.participated_cafe_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.news_layout).setVisibility(View.VISIBLE);
        }
    }

    /**
     * ログイン状態ごとに表示を切換える
     */
    private void updateLoginStatusViews(boolean loggedIn) {
        // The two status rows are exclusive: exactly one is visible for a given flag.
        loginStatusRow.setVisibility(loggedIn ? View.VISIBLE : View.GONE);
        logoutStatusRow.setVisibility(loggedIn ? View.GONE : View.VISIBLE);

        // Each call replaces the StringMapModel bean with a new empty one, at startup and on every
        // resume.
        componentManager.putBean(StringMapModel.class, new StringMapModel());

        //ログイン状態が変わった場合に再描画
        boolean needRestart = false;
        // The first call only records the flag. After that, a different value triggers a restart,
        // for example false at onCreate and then true after login.
        if (!loginStatusInitialized) {
            lastLoginStatus = loggedIn;
            loginStatusInitialized = true;
        } else {
            if (loggedIn != lastLoginStatus) {
                needRestart = true;
                lastLoginStatus = loggedIn;
            }
        }
        if (needRestart) {
            //保存タブをリセット
            SharedPreferences sp = getSharedPreferences("relativePosition", MODE_PRIVATE);
            // Resets the saved tab to DUMMY's ordinal, so the new instance's selectTabFromIntent
            // falls back past the preference unless the intent names a tab.
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt("currentTabIndex",  MainTab.DUMMY.ordinal());
            editor.commit();

            // restartPending keeps onPause from overwriting that reset. The new instance starts 10
            // ms after finish, through a posted runnable.
            restartPending = true;
            finish();

            //再生成
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(MainContainerActivity.this, MainContainerActivity.class);
                    startActivity(intent);
                }
            }, 10);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for screens nested in the tabs are delivered to this container, so they are
        // forwarded to the innermost visible activity when it is a BaseActivity.
        final Activity leafActivity = getCurrentLeafActivity(this);
        if (leafActivity instanceof BaseActivity) {
            ((BaseActivity)leafActivity).onActivityResult(requestCode, resultCode, data);
        }

        // 1010 is the code startLogin uses; a successful result on either listed code refreshes
        // the login views.
        if ((requestCode == 1010 || requestCode == 1011) && resultCode == RESULT_OK) {
            refreshAfterLogin();
        }
    }

    /**
     * Walks down through each nested TabActivity's LocalActivityManager until the current activity
     * is not a TabActivity. It returns that activity, or null when some level has no current
     * activity.
     */
    private static Activity getCurrentLeafActivity(TabActivity currentActivity) {
        TabActivity activity = currentActivity;
        while (true) {
            final Activity current = activity.getLocalActivityManager().getCurrentActivity();
            if (current instanceof TabActivity) {
                activity = (TabActivity)current;
            } else {
                return current;
            }
        }
    }

    /**
     * これから遷移するタブに対して選択処理を施す
     * 内部変数「LastSelectedTab」を考慮した遷移処理
     * @param target 遷移先のタブ
     */
    private void navigateToTab(MainTab target) {
        // A target that isSameTab groups with the current tab reselects the current tab, which
        // notifies the visible screen through selectTab. Any other target opens its group's
        // remembered tab from LastSelectedTabStore.
        final MainTab currentMainTab = MainTab.fromIndex(tabHost.getCurrentTab());
        if (currentMainTab.isSameTab(target)) {
            selectTab(currentMainTab);
        } else {
            //別グループの場合はlastSelectedTabを利用してタブ遷移
            MainTab lastTab = LastSelectedTabStore.getLastSelectedTab(target);
            selectTab(lastTab);

            // On compact screens, every tab activity except the one just selected is destroyed, by
            // tab tag.
            if (ScreenSizeUtil.isCompactScreen()) {
                LocalActivityManager manager = getLocalActivityManager();
                //選択していないタブのActivityを破棄
                for (MainTab dTab : MainTab.values()) {
                    if (!(lastTab == dTab)) {
                        manager.destroyActivity(dTab.name(), true);
                    }
                }
            }
        }
    }

    /**
     * Posts the selection to a Handler, so it runs after the caller's current work on this
     * thread's message loop rather than immediately.
     */
    public final void postSelectTab(final MainTab selectTab) {
        (new Handler()).post(new Runnable() {
            @Override
            public void run() {
                selectTab(selectTab);
            }
        });
    }

    /**
     * 指定されたタブを選択する
     * 選択中のタブが再選択された場合は、表示中のActivityに通知する
     * @param tabType 選択するタブ
     */
    public final void selectTab(MainTab tabType) {

        if (tabHost == null) {
            finish();
        }

        if (tabType.isSameTab(MainTab.DUMMY)) {
            CafeLog.error("[MainContainerActivity] selectTab(" + tabType.name() + ") : invalid TabType given!!");
        }

        // Leaving a group stores the tab being left as that group's last tab, except
        // SQUARE_SEARCH, which is never stored. Reselecting exactly the current tab calls the leaf
        // activity when it implements Callback.
        MainTab currentTab = MainTab.fromIndex(tabHost.getCurrentTab());
        if (!currentTab.isSameTab(tabType)) {
            CafeLog.debug("NOT same group : "
                    + currentTab.getParentTab().name() + " of " + currentTab.name() + ",  "
                    + tabType.getParentTab().name() + " of " + tabType.name());

            if (currentTab != MainTab.SQUARE_SEARCH) {
                LastSelectedTabStore.setLastSelectedTab(currentTab.getParentTab(), currentTab);
            }
        } else {
            if (currentTab.equals(tabType)) {
                final Activity currentLeafActivity = getCurrentLeafActivity(MainContainerActivity.this);
                if (currentLeafActivity instanceof Callback) {
                    ((Callback)currentLeafActivity).call();
                }
            }
        }

        // show active status button with special design.
        squareBtnInLogout.setSelected(MainTab.SQUARE.isSameTab(tabType));

        // TabHost is indexed by ordinal, while the bottom-bar arrays use getIndex.
        tabHost.setCurrentTab(tabType.ordinal());

        // highlight active tab.
        for (int i = 1; i < tabViews.length; i++) {
            tabViews[i].setSelected(false);
            tabLabels[i].setVisibility(View.GONE);
        }
        tabViews[tabType.getIndex()].setSelected(true);
        tabLabels[tabType.getIndex()].setVisibility(View.VISIBLE);

        // While logged in, badges are requested after each selection, except for tabs in the
        // my-page group.
        if (LoginManager.isLoggedIn() && !MainTab.MYPAGE.isSameTab(tabType)) {
            BadgeManager.getInstance().requestBadge(MainContainerActivity.class.getName(), false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        CafeLog.debug("onPause");

        // Saves the TabHost index, that is the ordinal, which selectTabFromIntent later passes to
        // fromIndex.
        SharedPreferences sp = getSharedPreferences("relativePosition", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Written even when finishing, except before a login status restart. selectTabFromIntent
        // falls back to it when the intent names no tab.
        if (!restartPending) {
            editor.putInt("currentTabIndex", tabHost.getCurrentTab());
            editor.commit();
        }
        CafeLog.debug("save current tab index: " + tabHost.getCurrentTab());

        // Records the current tab as its group's last tab. For SQUARE_SEARCH, the square group's
        // stored tab is written back unchanged, so search is never remembered.
        MainTab currentTab = MainTab.fromIndex(tabHost.getCurrentTab());
        //検索タブは最後に選択されたタブとして保存しない
        if (currentTab == MainTab.SQUARE_SEARCH) {
            MainTab lastTabInGroup = LastSelectedTabStore.getLastSelectedTab(MainTab.SQUARE);
            LastSelectedTabStore.setLastSelectedTab(MainTab.SQUARE, lastTabInGroup);
        } else {
            MainTab parentGroup = currentTab.getParentTab();
            LastSelectedTabStore.setLastSelectedTab(parentGroup, currentTab);
        }

        // Undoes the resume-time registrations and frees the profile bitmap, which onResume loads
        // again.
        BadgeManager.getInstance().removeListener(networkListener);
        resumed = false;
        componentManager.getBean("ImageDownloaderListener", ImageDownloadListener.class).setContext(null);
        ImageUtils.releaseBitmap(userPictureView);
    }

    /**
     * Intentから指定されたタブを開く
     */
    private void selectTabFromIntent(Intent intent) {
        // Picks the tab in this order: the intent's "currentTabIndex" extra, then the saved
        // "relativePosition" preference, then SQUARE.resolveAlias(). A negative index, or one that
        // fromIndex places in DUMMY's group, counts as absent. For example, with no extra and a
        // saved index whose tab is outside DUMMY's group, that saved tab is selected.
        MainTab tabType;

        //インテントによって開くタブが指定されていればそちらを優先
        int defaultTabIndex = MainTab.DUMMY.getIndex();
        int tabIndex = intent.getIntExtra("currentTabIndex", defaultTabIndex);
        if (tabIndex < 0) {
            tabIndex = defaultTabIndex;
        }
        tabType = MainTab.fromIndex(tabIndex);

        if (!MainTab.DUMMY.isSameTab(tabType)) {
            selectTab(tabType);
        } else {
            //相対状態保持領域から再読込
            SharedPreferences sp = getSharedPreferences("relativePosition", MODE_PRIVATE);
            int savedTabIndex = sp.getInt("currentTabIndex", defaultTabIndex);
            if (savedTabIndex < 0) {
                savedTabIndex = defaultTabIndex;
            }

            MainTab savedTab = MainTab.fromIndex(savedTabIndex);
            CafeLog.debug("got from preference current tab index: " + savedTabIndex);

            if (!MainTab.DUMMY.isSameTab(savedTab)) {
                selectTab(savedTab);
            } else {
                //保存されたタブがない場合
                selectTab(MainTab.SQUARE.resolveAlias());
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Also logged when a duplicate instance or a login or language restart is destroyed.
        EventCollector.recordEvent(AppContext.getInstance().getContext(), new LogEvent("bas", "exitbutton"));
        ModeNotifier.getInstance().removeListener(this);
        // The animators are null when onCreate finished a duplicate instance before creating them.
        if (participatedCafeBadge != null) {
            participatedCafeBadge.cancel();
        }
        if (newsBadge != null) {
            newsBadge.cancel();
        }
        super.onDestroy();
    }

    @Override
    public final void refresh() {
        // The dialog is anchored to the parent activity when this container is nested, otherwise
        // to itself.
        Activity context = (getParent() == null) ? this : getParent();
        // Acts only while logged in: a dialog that cannot be cancelled, whose confirm button
        // finishes this instance and starts a fresh container with CLEAR_TOP. When logged out,
        // nothing happens.
        if (LoginManager.isLoggedIn()) {
            new MessageDialogBuilder(context).setTitle(R.string.information)
                    .setMessage(getString(R.string.a4_exception_unauthorized))
                    .setPositiveButton(R.string.alert_dialog_title_confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                            Intent intent = new Intent(MainContainerActivity.this, MainContainerActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                    })
                    .setNotCancelable()
                    .show();
        }
    }
}
