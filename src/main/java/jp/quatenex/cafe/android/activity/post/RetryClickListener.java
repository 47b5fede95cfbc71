/*
 * Each click calls reload on the detail screen; the clicked view is not inspected.
 */
package jp.quatenex.cafe.android.activity.post;

import android.view.View;

/**
 * 読み込み失敗画面の再試行ボタン。ポストを読み込み直す。
 */
final class RetryClickListener implements View.OnClickListener {
    final PostDetailActivity activity;

    RetryClickListener(PostDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.reload();
    }
}
