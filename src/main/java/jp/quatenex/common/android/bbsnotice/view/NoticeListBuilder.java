/*
 * Collects optional views and drawables for NoticeListView. create passes the builder itself to
 * the view's constructor, which substitutes defaults for a null header, state panel, footer or
 * main background.
 */
package jp.quatenex.common.android.bbsnotice.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import jp.quatenex.common.android.bbsnotice.BBSNoticeConfig;

public final class NoticeListBuilder {
    
    private BBSNoticeConfig data;
    Drawable background;
    Drawable listBackground;
    Drawable footerBackground;
    
    View header;
    View loadingView;
    View errorView;
    View emptyView;
    View footer;
    
    public NoticeListBuilder(BBSNoticeConfig data) {
        this.data = data;
    }
    
    /**
     * The fields are read only inside this constructor call, so changes made afterwards do not
     * reach the returned view.
     */
    public final NoticeListView create(Context c) {
        return new NoticeListView(c, this);
    }
    
    public final BBSNoticeConfig getData() {
        return data;
    }
    
    public final void setHeader(View header) {
        this.header = header;
    }
    
}
