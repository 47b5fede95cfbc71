/*
 * Stand-in for the pull-to-refresh library (com.handmark.pulltorefresh.library), which no
 * registry serves. A small working replacement written from the app's calls: a vertical layout
 * holding a "refreshing" header and the refreshable list. Pulling down at the top of the list
 * starts a refresh and calls OnRefreshListener; scrolling to the last item calls
 * OnLastItemVisibleListener once each time the list comes (back) to it.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends AbsListView> extends LinearLayout {

    public enum Mode {
        PULL_DOWN_TO_REFRESH, PULL_UP_TO_REFRESH, BOTH, DISABLED
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    /** Pixels a pull must travel down from the top of the list to start a refresh. */
    private static final int PULL_DISTANCE = 80;

    private final T refreshableView;
    private final TextView headerView;
    private Mode mode = Mode.PULL_DOWN_TO_REFRESH;
    private boolean refreshing;
    private boolean pullToRefreshEnabled = true;
    private boolean disableScrollingWhileRefreshing = true;
    private OnRefreshListener onRefreshListener;
    private OnLastItemVisibleListener onLastItemVisibleListener;
    private AbsListView.OnScrollListener onScrollListener;
    private int savedLastVisibleIndex = -1;
    private float pullStartY = -1;

    public PullToRefreshBase(Context context) {
        this(context, (AttributeSet) null);
    }

    /**
     * This stub reads no mode from the layout attributes, so an XML ptrMode has no effect, unlike
     * the library, which sets its mode from that attribute; only the Mode constructor or setMode
     * change it here.
     */
    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        headerView = new TextView(context);
        headerView.setGravity(Gravity.CENTER);
        headerView.setPadding(0, 16, 0, 16);
        headerView.setTextColor(Color.DKGRAY);
        headerView.setText("Loading...");
        headerView.setVisibility(View.GONE);
        addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        refreshableView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (onScrollListener != null) {
                    onScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                int last = firstVisibleItem + visibleItemCount - 1;
                // the list moved away from its end (a footer that grows out of sight is no move)
                if (last < totalItemCount - 2) {
                    savedLastVisibleIndex = -1;
                }
                if (onLastItemVisibleListener != null && totalItemCount > 0 && visibleItemCount > 0
                        && last == totalItemCount - 1 && last != savedLastVisibleIndex) {
                    savedLastVisibleIndex = last;
                    onLastItemVisibleListener.onLastItemVisible();
                }
                if (onScrollListener != null) {
                    onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });
    }

    public PullToRefreshBase(Context context, Mode mode) {
        this(context, (AttributeSet) null);
        this.mode = mode;
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final Mode getMode() {
        return mode;
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    public final void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
        onLastItemVisibleListener = listener;
    }

    public final void setOnScrollListener(AbsListView.OnScrollListener listener) {
        onScrollListener = listener;
    }

    public final void setSavedLastVisibleIndex(int index) {
        savedLastVisibleIndex = index;
    }

    public final void setDisableScrollingWhileRefreshing(boolean disable) {
        disableScrollingWhileRefreshing = disable;
    }

    public final void setPullToRefreshEnabled(boolean enabled) {
        pullToRefreshEnabled = enabled;
    }

    /**
     * This stub replaces the header's only text, so "Loading..." is gone for good, while the
     * library shows this label on a separate last-updated line under its refreshing text.
     */
    public final void setLastUpdatedLabel(CharSequence label) {
        headerView.setText(label);
    }

    public final boolean isRefreshing() {
        return refreshing;
    }

    /** Shows the header and calls the refresh listener, as a finished pull does. */
    public final void setRefreshing() {
        if (!refreshing) {
            refreshing = true;
            headerView.setVisibility(View.VISIBLE);
            if (onRefreshListener != null) {
                onRefreshListener.onRefresh();
            }
        }
    }

    public void onRefreshComplete() {
        refreshing = false;
        headerView.setVisibility(View.GONE);
    }

    public void setAdapter(ListAdapter adapter) {
        refreshableView.setAdapter(adapter);
    }

    public final void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        refreshableView.setOnItemClickListener(listener);
    }

    public final void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
        refreshableView.setOnItemLongClickListener(listener);
    }

    public final void setEmptyView(View emptyView) {
        refreshableView.setEmptyView(emptyView);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (refreshing && disableScrollingWhileRefreshing) {
            return true;
        }
        // Only a downward pull from the top is tracked, so PULL_UP_TO_REFRESH never refreshes and
        // BOTH acts as PULL_DOWN_TO_REFRESH in this stub, unlike the library, which also refreshes
        // on a pull up from the list's end.
        if (pullToRefreshEnabled && mode != Mode.DISABLED && mode != Mode.PULL_UP_TO_REFRESH) {
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pullStartY = isAtTop() ? event.getY() : -1;
                break;
            case MotionEvent.ACTION_UP:
                if (pullStartY >= 0 && event.getY() - pullStartY > PULL_DISTANCE) {
                    setRefreshing();
                }
                pullStartY = -1;
                break;
            default:
                break;
            }
        }
        return super.dispatchTouchEvent(event);
    }

    private boolean isAtTop() {
        return refreshableView.getChildCount() == 0
                || (refreshableView.getFirstVisiblePosition() == 0 && refreshableView.getChildAt(0).getTop() >= 0);
    }
}
