/*
 * Restarts loading of the like list from the beginning. It prepares the activity for a reload,
 * then runs a first-page load task, which also shows the total count.
 */
package jp.quatenex.cafe.android.activity.post;

import android.view.View;

import jp.quatenex.cafe.android.helper.AsyncJob;

/**
 * 再読み込みボタンをタップした時に呼び出されるリスナ。
 * 読み込みを準備して非同期タスクを再実行するだけ。
 */
final class LikeUserReloadClickListener implements View.OnClickListener {

    final LikeUserActivity activity;

    LikeUserReloadClickListener(LikeUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Without the list view there is nothing to reload into, so the tap is ignored.
        if (activity.listView != null) {
            LikeUserActivity.prepareReload(activity);
            activity.loadTask = new AsyncJob(activity, new LikeUserLoadTask(activity));
            activity.loadTask.execute();
        }
    }
}
