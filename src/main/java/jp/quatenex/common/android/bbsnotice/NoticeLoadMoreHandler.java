package jp.quatenex.common.android.bbsnotice;

import android.widget.Toast;

import jp.quatenex.common.android.bbsnotice.view.LastItemListener;

final class NoticeLoadMoreHandler implements LastItemListener {
    final BBSNoticeActivity activity;
    boolean toastShown = false;

    NoticeLoadMoreHandler(BBSNoticeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onLastItemShown() {
        // Loads more while the server total exceeds the rows shown. The "no more" toast appears
        // once per handler, and only when the total is more than one page.
        if (activity.totalCount > activity.adapter.getCount()) {
            Toast.makeText(activity, activity.strings.getMoreText(), Toast.LENGTH_SHORT).show();
            activity.loadNextPage();
        } else if (activity.totalCount > activity.config.getPageSize() && !toastShown) {
            toastShown = true;
            Toast.makeText(activity, activity.strings.getNoMoreArticlesText(), Toast.LENGTH_SHORT).show();
        }
    }
}
