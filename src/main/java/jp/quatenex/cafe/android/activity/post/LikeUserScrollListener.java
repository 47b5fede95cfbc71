/*
 * Loads the next page of likers when the last row becomes visible, but only while the list reports
 * that more data exists.
 */
package jp.quatenex.cafe.android.activity.post;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import jp.quatenex.cafe.android.helper.AsyncJob;

/**
 * いいね！をつけているユーザーの一覧で、最後の項目が表示されたときに呼び出されるリスナ。
 * 続きがある場合には、次のユーザーの一覧を非同期タスクから取得する。
 */
final class LikeUserScrollListener implements PullToRefreshBase.OnLastItemVisibleListener {

    final LikeUserActivity activity;

    LikeUserScrollListener(LikeUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onLastItemVisible() {
        if (activity.listView.isMoreDataExist()) {
            activity.listView.showFooterView();
            // The byte argument selects the load-more task, so the total count is not shown again.
            // The footer is shown before the request starts.
            activity.loadTask = new AsyncJob(activity, new LikeUserLoadTask(activity,
                    (byte) 0), true);
            activity.loadTask.execute();
        }
    }
}
