/*
 * Tab button handler: it shows its own tab, then on compact screens destroys the activities of the
 * other tabs, so only the visible tab's activity remains.
 */
package jp.quatenex.cafe.android.activity.user.favorite;

import android.view.View;

import jp.quatenex.cafe.android.util.ScreenSizeUtil;

final class TabButtonClickListener implements View.OnClickListener {
    final EditFavoriteCafeActivity activity;
    final FavoriteTab tab;

    TabButtonClickListener(EditFavoriteCafeActivity activity, FavoriteTab tab) {
        this.activity = activity;
        this.tab = tab;
    }


    /**
     * カフェ切り替えタブのリスナ
     */
    @Override
    public final void onClick(View v) {
        activity.selectTab(tab);

        // 端末によって選択外のタブを破棄する
        if (ScreenSizeUtil.isCompactScreen()) {
            activity.destroyInactiveTabs(tab);
        }
    }

}
