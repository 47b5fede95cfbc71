/*
 * Positive-button handler of the remove-favorite dialog: it starts a RemoveFavoriteCafeTask with
 * PriorityLevel.LOW for the stored cafe id, and that task reloads the favorite list when the
 * server call succeeds.
 */
package jp.quatenex.cafe.android.activity.user.favorite;

import android.content.DialogInterface;

import jp.quatenex.cafe.android.enums.PriorityLevel;
import jp.quatenex.cafe.android.helper.AsyncJob;

final class LowPriorityRemoveClickListener implements DialogInterface.OnClickListener {
    final FavoriteCafeActivity activity;
    final long cafeId;

    LowPriorityRemoveClickListener(FavoriteCafeActivity activity, long cafeId) {
        this.activity = activity;
        this.cafeId = cafeId;
    }


    /**
     * マイカフェを除外する確認ボタン押下時
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        new AsyncJob(activity, new RemoveFavoriteCafeTask(activity, cafeId, PriorityLevel.LOW)).execute();
    }

}
