/*
 * Remembers, for each parent tab, which child tab was last chosen, stored as the child's enum
 * ordinal under the parent's name in the "prefTabIndex" preferences file.
 */
package jp.quatenex.cafe.android.util;

import android.content.Context;
import android.content.SharedPreferences;

import jp.quatenex.cafe.android.activity.MainTab;
import jp.quatenex.cafe.android.helper.AppContextHolder;

public final class LastSelectedTabStore {
    private static SharedPreferences getTabPreferences() {
        return AppContextHolder.getInstance().getContext().getSharedPreferences("prefTabIndex", Context.MODE_PRIVATE);
    }

    public static boolean setLastSelectedTab(final MainTab parentTab, final MainTab clickedTab) {
        CafeLog.debug("setLastSelectedTab(" + parentTab.name() + ", " + clickedTab.name() + ")");
        // commit writes synchronously and returns whether the write succeeded.
        return getTabPreferences().edit().putInt(parentTab.name(), clickedTab.ordinal()).commit();
    }

    public static MainTab getLastSelectedTab(final MainTab parentTab) {
        final MainTab defaultTab = parentTab.getFirstTab();
        // The parent's first tab is the default when nothing is stored. The stored ordinal indexes
        // MainTab.values(), so it relies on the enum order staying unchanged.
        final MainTab lastTab = MainTab.values()[getTabPreferences().getInt(parentTab.name(), defaultTab.ordinal())];
        CafeLog.debug("getLastSelectedTab(" + parentTab.name() + ") : " + lastTab.name());
        // A stored tab that isSameTab rejects for this parent falls back to the parent's first
        // tab.
        return (lastTab.isSameTab(parentTab)) ? lastTab : defaultTab;
    }
}
