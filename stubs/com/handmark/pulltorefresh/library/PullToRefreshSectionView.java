/*
 * Stand-in for the pull-to-refresh library's section list (com.handmark.pulltorefresh.library),
 * which no registry serves: a PullToRefreshBase around the app's SectionListView.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;

import jp.quatenex.common.android.widget.SectionListView;

public class PullToRefreshSectionView extends PullToRefreshBase<SectionListView> {

    public PullToRefreshSectionView(Context context) {
        super(context);
    }

    public PullToRefreshSectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshSectionView(Context context, Mode mode) {
        super(context, mode);
    }

    @Override
    protected SectionListView createRefreshableView(Context context, AttributeSet attrs) {
        SectionListView listView = new SectionListView(context);
        listView.setId(android.R.id.list);
        return listView;
    }
}
