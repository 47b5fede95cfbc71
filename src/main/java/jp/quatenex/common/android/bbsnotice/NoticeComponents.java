package jp.quatenex.common.android.bbsnotice;

import android.view.View;

import jp.quatenex.common.android.bbsnotice.view.NoticeDrawables;
import jp.quatenex.common.android.bbsnotice.view.NoticeListBuilder;

/**
 * Groups the list builder and drawables for one config. The activity passes this to configureViews
 * before building the list.
 */
public final class NoticeComponents {
    private BBSNoticeConfig config;
    private NoticeListBuilder viewCreator;
    private NoticeDrawables renderer;

    /**
     * Create NoticeComponents with the BBSNoticeConfig passed in the constructor.
     * 
     * @param config
     *            contained locale and notice server uri information.
     * @see BBSNoticeConfig
     */
    public NoticeComponents(BBSNoticeConfig config) {
        this.config = config;
        this.viewCreator = new NoticeListBuilder(config);
        this.renderer = new NoticeDrawables();
    }

    /**
     * Attach custom view on notice list.
     * 
     * @param view
     *            custom view.
     */
    public final void attachView(View view) {
        // Takes effect when called from configureViews, because the activity creates the list only
        // afterwards.
        this.viewCreator.setHeader(view);
    }

    /**
     * Used by BBSNoticeActivity to build the list view and its adapter.
     */
    protected final NoticeListBuilder getViewCreator() {
        return this.viewCreator;
    }

    protected final NoticeDrawables getRenderer() {
        return this.renderer;
    }
}
