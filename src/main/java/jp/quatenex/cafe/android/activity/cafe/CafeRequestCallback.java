package jp.quatenex.cafe.android.activity.cafe;

import android.content.Context;

import jp.quatenex.cafe.android.api.listloader.CafeJoinTask;
import jp.quatenex.cafe.android.api.model.cafe.CafeItemModel;

/**
 * Cafe join task that, once the join succeeds, reloads the cafe and hands the stored position back
 * to the list screen.
 */
public final class CafeRequestCallback extends CafeJoinTask {
    final CafePostListActivity activity;
    /**
     * Only the int constructor sets this; with the String constructor it stays 0.
     */
    int position;

    public CafeRequestCallback(CafePostListActivity activity, Context context, CafeItemModel cafeItem, String note) {
        super(context, cafeItem, note);
        this.activity = activity;
    }

    public CafeRequestCallback(CafePostListActivity activity, Context context, CafeItemModel cafeItem, int position) {
        super(context, cafeItem);
        this.activity = activity;
        this.position = position;
    }

    @Override
    public final void onSucceeded() {
        // The cafe is reloaded before the position goes to handleJoinResult and before the base class
        // runs its own success handling.
        activity.loadCafe();
        CafePostListActivity.handleJoinResult(activity, position);
        super.onSucceeded();
    }

}
