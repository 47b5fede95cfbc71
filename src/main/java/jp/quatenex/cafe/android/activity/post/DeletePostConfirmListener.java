/*
 * The which argument is ignored: any click routed to this listener requests the deletion, so the
 * dialog decides which button carries it.
 */
package jp.quatenex.cafe.android.activity.post;

import android.content.DialogInterface;

/**
 * ポスト削除の確認で「はい」を押したら削除を要求する。
 */
final class DeletePostConfirmListener implements DialogInterface.OnClickListener {
    final PostDetailActivity activity;

    DeletePostConfirmListener(PostDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.requestDeletePost();
    }
}
