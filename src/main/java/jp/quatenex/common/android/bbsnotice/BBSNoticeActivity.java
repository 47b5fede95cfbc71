package jp.quatenex.common.android.bbsnotice;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.BaseAdapter;

import jp.quatenex.android.base.util.StringUtils;
import jp.quatenex.common.android.bbsnotice.resource.LocalizedStrings;
import jp.quatenex.common.android.bbsnotice.resource.LocalizedStringsFactory;
import jp.quatenex.common.android.bbsnotice.data.BBSNoticeData;
import jp.quatenex.common.android.bbsnotice.data.TimeStampDbHelper;
import jp.quatenex.common.android.bbsnotice.data.loader.NoticeBodyLoader;
import jp.quatenex.common.android.bbsnotice.data.loader.NoticeListLoader;
import jp.quatenex.common.android.bbsnotice.view.NoticeDrawables;
import jp.quatenex.common.android.bbsnotice.view.NoticeListAdapter;
import jp.quatenex.common.android.bbsnotice.view.NoticeListBuilder;
import jp.quatenex.common.android.bbsnotice.view.NoticeListView;
import jp.quatenex.common.android.bbsnotice.view.ViewState;

/**
 * Notice list screen. Subclasses supply the config through createConfig and may adjust views
 * through configureViews.
 */
public abstract class BBSNoticeActivity extends Activity {
    /**
     * Loader callbacks post their results here, so they are applied on the thread that created the
     * activity.
     */
    Handler handler = new Handler();

    BBSNoticeConfig config;
    NoticeListView listView;
    NoticeListAdapter adapter;
    LocalizedStrings strings;
    /**
     * Stays true until onResume. Result runnables drop any result that arrives while this is set.
     */
    boolean paused = true;
    boolean loading = false;
    /**
     * -1 means no page has been loaded yet, so the first request asks for page currentPage + 1 =
     * 0.
     */
    int currentPage = -1;
    /**
     * A large placeholder, so the check in loadNextPage passes before the server has reported a
     * real count.
     */
    int totalCount = 10000000;

    private long lastReadTime;

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        config = createConfig();
        if (config == null) {
            throw new RuntimeException("BBSNoticeConfig is must not null.");
        }

        final String appId = config.getAppId();
        final String languageCode = config.getLanguageCode();
        final String serverUrl = config.getServerUrl();
        // All three values are required. A missing one stops the screen at creation.
        if (StringUtils.isEmpty(appId) || StringUtils.isEmpty(languageCode) || StringUtils.isEmpty(serverUrl)) {
            throw new RuntimeException("BBSNoticeConfig's values are must available.");
        }
        strings = LocalizedStringsFactory.forLocale(config.getLocale());

        NoticeComponents components = new NoticeComponents(config);
        // Runs before the list view is created, so a header attached here is in place when
        // viewCreator.create runs.
        configureViews(components);

        NoticeListBuilder viewCreator = components.getViewCreator();
        NoticeDrawables renderer = components.getRenderer();
        listView = viewCreator.create(this);
        adapter = new NoticeListAdapter(renderer);
        adapter.setSelectionListener(new NoticeItemClickHandler(this));
        adapter.setLastItemListener(new NoticeLoadMoreHandler(this));
        listView.setListAdapter(adapter);
        setContentView(listView);

        TimeStampDbHelper db = new TimeStampDbHelper(this, config);
        // The previous visit's time is read before it is overwritten with now. Notices created
        // after it count as new, and the cached new count restarts at 0.
        lastReadTime = db.getTimeStamp();
        db.setTimeStamp(System.currentTimeMillis());
        db.setCachedNewCount(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        // onPause cancels in-flight loads, and a paused result never clears loading, so it is
        // reset here.
        loading = false;
        loadNextPage();
    }

    @Override
    protected void onPause() {
        super.onPause();
        NoticeListLoader.cancelListLoad();
        NoticeBodyLoader.cancelBodyLoad();
        paused = true;
        // Rewinds to page 0 so the next onResume asks for page 1 again. A value of -1 or 0 is kept
        // as it is.
        if (currentPage > 0) {
            currentPage = 0;
            totalCount = 10000000;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (listView != null) {
            listView.setListAdapter((BaseAdapter) null);
            listView.setOnClickListener(null);
            listView = null;
        }
        if (adapter != null) {
            adapter.clear();
            adapter = null;
        }
        strings = null;
    }

    /**
     * Override this to get BBSNoticeConfig.
     * 
     * @see BBSNoticeConfig
     */
    public abstract BBSNoticeConfig createConfig();

    /**
     * Override this to configure view components.
     * 
     * @see NoticeComponents
     */
    public void configureViews(NoticeComponents component) {
    }

    /**
     * At most one list request runs at a time. Example: pageSize 15, currentPage 1, totalCount 40:
     * 40 > 30, so page 2 is requested.
     */
    final void loadNextPage() {
        if (!loading) {
            loading = true;
            if (currentPage < 0) {
                listView.setState(ViewState.LOADING);
            }
            if (totalCount > (currentPage + 1) * config.getPageSize()) {
                NoticeListLoader.startListLoad(new NoticeListCallbackHandler(this), config, currentPage + 1);
            }
        }
    }

    /**
     * Always false when new counts are disabled.
     */
    boolean isNewNotice(BBSNoticeData comparedNotice) {
        return config.isNewCountEnabled() && comparedNotice.getCreateTime() > this.lastReadTime;
    }
}
