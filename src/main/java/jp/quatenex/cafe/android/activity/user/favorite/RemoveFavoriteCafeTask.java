/*
 * Carries out one favorite-removal request and reloads the favorite list when it succeeds. The
 * requested PriorityLevel picks the server call in executeExceptionSafely; onSucceeded then calls
 * loadFavoriteCafes, while onFailed only logs.
 */
package jp.quatenex.cafe.android.activity.user.favorite;

import jp.quatenex.cafe.android.api.cafe.CafeApi;
import jp.quatenex.cafe.android.api.cafe.CafeApiClient;
import jp.quatenex.cafe.android.enums.PriorityLevel;
import jp.quatenex.cafe.android.helper.AbstractTask;
import jp.quatenex.cafe.android.util.CafeLog;

final class RemoveFavoriteCafeTask extends AbstractTask {
    final FavoriteCafeActivity activity;

    CafeApi api;
    private PriorityLevel priorityType;
    private long cafeId;
    private PriorityLevel currentPriority;

    /**
     * マイカフェ除外タスククラス
     *
     * @param cafeId カフェID
     * @param prio
     */
    public RemoveFavoriteCafeTask(FavoriteCafeActivity af, long cafeId, PriorityLevel prio) {
        this.activity = af;
        api = new CafeApiClient();
        priorityType = prio;
        this.cafeId = cafeId;
    }

    @Override
    public final boolean executeExceptionSafely() {
        boolean success = false;
        // ZERO, the permanent removal, is confirmed by reading the cafe's role back and requiring
        // ZERO. LOW uses the boolean returned by isCafeClosed. Any other level logs a warning and
        // fails without calling the server.
        switch (priorityType) {
        case ZERO:
            currentPriority = api.getCafeRole(cafeId);
            if (currentPriority == PriorityLevel.ZERO) {
                // 優先度が0になっていれば、削除できた
                success = true;
            }
            break;
        case LOW:
            success = api.isCafeClosed(cafeId);
            break;
        default:
            CafeLog.warn("RemoveFavoriteCafeAsyncTask priorityType param is unexpected value. value :" + priorityType.getValue());
            break;
        }
        return success;
    }

    @Override
    public final void onSucceeded() {
        // Reloading rebuilds the grid, so the removed cafe disappears only after the server
        // reports success.
        activity.loadFavoriteCafes();
    }

    @Override
    public final void onFailed() {
        CafeLog.warn("RemoveFavoriteCafeAsyncTask fail!!!");
    }

    @Override
    public final void onComplete() {
    }

}
