/*
 * Base class for a tab bar whose buttons and badge views are looked up in a container and keyed by
 * MainTab. A click reads the tab from the button's tag, marks only that button selected, reports
 * the tab to MainTabRouter and calls the subclass's onTabSelected. Badge texts set through
 * setBadgeCount are remembered apart from the views, so restoreBadges can reapply them after the
 * views are rebound. init must run before any binding, because lookups use the container it sets.
 */
package jp.quatenex.cafe.android.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.HashMap;

import jp.quatenex.cafe.android.activity.MainTab;
import jp.quatenex.cafe.android.helper.MainTabRouter;

public abstract class TabBarController implements View.OnClickListener {
    protected MainTab currentTab;
    protected ViewGroup container;
    private HashMap<MainTab, Button> tabButtons = new HashMap<MainTab, Button>();
    private HashMap<MainTab, TextView> tabBadges = new HashMap<MainTab, TextView>();
    /**
     * The last badge text for each tab. It survives clearTabs, so badges can be restored onto
     * newly bound views.
     */
    private HashMap<MainTab, CharSequence> badgeTexts = new HashMap<MainTab, CharSequence>();

    /** 指定されたIDと一致するタブを｢選択状態｣にする*/
    public final void setSelectedTab(MainTab tab) {
        for (MainTab key : tabButtons.keySet()) {
            // Uses identity comparison, so exactly the matching button is selected; a tab with no
            // button leaves every button unselected.
            tabButtons.get(key).setSelected(key == tab);
        }
    }

    public final MainTab getSelectedTab() {
        // Returns DUMMY when no button is selected. If several are, the last one iterated wins,
        // and HashMap iteration order is unspecified.
        MainTab selectedTab = MainTab.DUMMY;
        for (MainTab key : tabButtons.keySet()) {
            if (tabButtons.get(key).isSelected()) {
                selectedTab = key;
            }
        }
        return selectedTab;
    }

    public void trackTab(MainTab tab) {
        MainTabRouter.getInstance().selectTab(tab);
    }

    /** 指定されたタブに数値を表示する*/
    public final void setBadgeCount(MainTab tab, int count) {
        if (count > 0) {
            // Example: 1500 shows 999+, 42 shows 42, and 0 or a negative count hides the badge and
            // forgets its text.
            if (count > 999) {
                showBadge(tab, "999+", true);
            } else {
                showBadge(tab, String.valueOf(count), true);
            }
        } else {
            hideBadge(tab, true);
        }
    }

    private void showBadge(MainTab tab, CharSequence text, boolean saveHistory) {
        // Tabs without a bound badge view are ignored, and their text is not remembered either.
        if (tabBadges.containsKey(tab)) {
            TextView textview = tabBadges.get(tab);
            textview.setText(text);
            textview.setVisibility(View.VISIBLE);

            if (saveHistory) badgeTexts.put(tab, text);
        }
    }

    private void hideBadge(MainTab tab, boolean saveHistory) {
        if (tabBadges.containsKey(tab)) {
            TextView textview = tabBadges.get(tab);
            textview.setVisibility(View.GONE);

            if (saveHistory) badgeTexts.remove(tab);
        }
    }

    protected final void restoreBadges() {
        // Restores only tabs that have bound badge views, passing false so the remembered texts
        // are not rewritten.
        for (MainTab tab : tabBadges.keySet()) {
            if (badgeTexts.containsKey(tab)) {
                showBadge(tab, badgeTexts.get(tab), false);
            } else {
                hideBadge(tab, false);
            }
        }
    }

    protected final void init(ViewGroup container, MainTab defaultTab) {
        this.container = container;
        this.currentTab = defaultTab;
        // Drops earlier bindings but keeps the remembered badge texts.
        clearTabs();
    }

    protected final void clearTabs() {
        tabButtons.clear();
        tabBadges.clear();
    }

    /** タブボタンのIDとタブを一致させる*/
    protected final void bindTabButton(int buttonId, MainTab tab) {
        Button button = (Button)container.findViewById(buttonId);
        // The tag is how onClick recovers the tab for this button.
        button.setTag(tab);
        button.setOnClickListener(this);
        tabButtons.put(tab, button);
    }

    /** タブに対応するバッジの表示領域を設定*/
    protected final void bindBadgeView(int textviewId, MainTab tab) {
        TextView textview = (TextView)container.findViewById(textviewId);
        tabBadges.put(tab, textview);
    }

    protected abstract void onTabSelected(MainTab tab);

    @Override
    public void onClick(View v) {
        // Selection, tracking and the subclass callback run in that order, so onTabSelected sees
        // the button already selected.
        MainTab tab = (MainTab)v.getTag();
        setSelectedTab(tab);
        trackTab(tab);
        onTabSelected(tab);
    }

}
