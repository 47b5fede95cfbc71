/*
 * Negative-button handler of the remove-favorite dialog: it starts a RemoveFavoriteCafeTask with
 * PriorityLevel.ZERO for the stored cafe id, which succeeds only if the cafe's role afterwards
 * reads back as ZERO.
 */
package jp.quatenex.cafe.android.activity.user.favorite;

import android.content.DialogInterface;

import jp.quatenex.cafe.android.enums.PriorityLevel;
import jp.quatenex.cafe.android.helper.AsyncJob;

final class PermanentRemoveClickListener implements DialogInterface.OnClickListener {
    final FavoriteCafeActivity activity;
    final long cafeId;

    PermanentRemoveClickListener(FavoriteCafeActivity activity, long cafeId) {
        this.activity = activity;
        this.cafeId = cafeId;
    }

    /**
     * マイカフェを完全に除外するボタン押下時
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        new AsyncJob(activity, new RemoveFavoriteCafeTask(activity, cafeId, PriorityLevel.ZERO)).execute();
    }

}
