/*
 * Two-level tab model for the main screen: leaf constants carry the activity class to show, and
 * parent constants group leaves. Only parents form the visible tab bar, which is built lazily in
 * declaration order, so a leaf's bar position is its parent's position. A leaf finds its parent by
 * scanning the children of the visible tabs, and a parent resolves to its first leaf.
 */
package jp.quatenex.cafe.android.activity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.quatenex.cafe.android.activity.cafe.ParticipatedCafeListActivity;
import jp.quatenex.cafe.android.activity.cafe.ParticipatedCafeListWithPostsActivity;
import jp.quatenex.cafe.android.activity.mypage.NoteActivity;
import jp.quatenex.cafe.android.activity.mypage.NoticeActivity;
import jp.quatenex.cafe.android.activity.square.HirobaSearchActivity;
import jp.quatenex.cafe.android.activity.square.HotPostListActivity;
import jp.quatenex.cafe.android.activity.square.NewCategoryListActivity;
import jp.quatenex.cafe.android.activity.square.NewPostListActivity;
import jp.quatenex.cafe.android.util.LastSelectedTabStore;

public enum MainTab {
    DUMMY_MAIN(FirstTabDummyActivity.class),
    SQUARE_HOT(HotPostListActivity.class),
    SQUARE_NEW(NewPostListActivity.class),
    SQUARE_EXPLORE(NewCategoryListActivity.class),
    SQUARE_SEARCH(HirobaSearchActivity.class),
    MYCAFE_CAFELIST_MAIN(ParticipatedCafeListActivity.class),
    MYCAFE_POSTLIST_MAIN(ParticipatedCafeListWithPostsActivity.class),
    MYPAGE_NOTICE(NoticeActivity.class),
    MYPAGE_MESSAGE(NoteActivity.class),
    // Parent tabs grouping the tabs above
    DUMMY(DUMMY_MAIN),
    SQUARE(SQUARE_HOT, SQUARE_NEW, SQUARE_EXPLORE, SQUARE_SEARCH),
    MYCAFE_CAFELIST(MYCAFE_CAFELIST_MAIN),
    MYCAFE_POSTLIST(MYCAFE_POSTLIST_MAIN),
    MYPAGE(MYPAGE_NOTICE, MYPAGE_MESSAGE)
    ;

    MainTab(Class<?> activityClass) {
        this.activityClass = activityClass;
    }

    /**
     * An empty argument list leaves subTabs null, so such a tab would count as neither a parent
     * nor a leaf.
     */
    MainTab(MainTab... subTabs) {
        if (subTabs != null && subTabs.length > 0) {
            this.subTabs = subTabs;
        }
    }

    Class<?> activityClass;
    
    MainTab[] subTabs;
    
    private boolean hasSubTabs() {
        return subTabs != null;
    }
    
    private boolean hasActivityClass() {
        return activityClass != null;
    }
    
    /**
     * Parents have no activity class, so they yield defaultClass.
     */
    public final Class<?> resolveActivityClass(Class<?> defaultClass) {
        if (activityClass != null) {
            return activityClass;
        }
        
        return defaultClass; 
    }
    
    /**
     * A leaf returns a one-element list of itself; a parent returns its sub tabs, e.g. MYPAGE
     * gives [MYPAGE_NOTICE, MYPAGE_MESSAGE].
     */
    public final List<MainTab> getChildTabs() {
        if (hasActivityClass()) {
            return Arrays.asList(this);
            
        }
        return Arrays.asList(subTabs);
    }
    
    /**
     * Every parent returns itself, and so does a leaf that is not found under any visible parent.
     */
    public final MainTab getParentTab() {
        if (!hasSubTabs()) {
            for (MainTab tab : getVisibleTabs()) {
                for (MainTab child : tab.getChildTabs()) {
                    if (child == this) {
                        return tab;
                    }
                }
            }
        }

        return this;
    }
    
    /**
     * Example: SQUARE_NEW maps to SQUARE, which sits at index 1 of the visible list [DUMMY,
     * SQUARE, MYCAFE_CAFELIST, MYCAFE_POSTLIST, MYPAGE].
     */
    public final int getIndex() {
        return hasSubTabs() ? getVisibleTabs().indexOf(this) :  getVisibleTabs().indexOf(getParentTab());
    }
    
    public final MainTab resolveAlias() {
        return LastSelectedTabStore.getLastSelectedTab(this);
    }
    
    /**
     * Example: SQUARE returns SQUARE_HOT, while a leaf returns itself.
     */
    public final MainTab getFirstTab() {
        if (hasActivityClass()) {
            return this;
        }
        return getChildTabs().get(0);
    }

    /**
     * Indexes all fourteen constants in declaration order rather than the visible list, so
     * fromIndex(1) is SQUARE_HOT; out-of-range values, negatives included, fall back to
     * SQUARE_EXPLORE.
     */
    public static MainTab fromIndex(int i) {
        if (i >= 0 && i < values().length) {
            return values()[i];
        }
        
        return SQUARE_EXPLORE;
    }
    
    /**
     * Matching is exact and case-sensitive on the constant name; a null or unknown name returns
     * defaultTab.
     */
    public static MainTab fromName(String name, MainTab defaultTab) {
        for (MainTab tab : values()) {
            if (tab.name().equals(name)) {
                return tab;
            }
        }
        
        return defaultTab;
    }
    
    static List<MainTab> visibleTabs;
    
    public static List<MainTab> getVisibleTabs() {
        if (visibleTabs == null) {
            visibleTabs = new ArrayList<MainTab>();
            for (MainTab tab : MainTab.values()) {
                if (tab.hasSubTabs()) {
                    visibleTabs.add(tab);
                }
            }
        }
        return visibleTabs;
    }
    
    /**
     * True when both tabs share a parent, e.g. SQUARE_HOT and SQUARE itself; a non-MainTab
     * argument, null included, gives false.
     */
    public final boolean isSameTab(Object o) {
        return o instanceof MainTab &&  ((MainTab)o).getParentTab() == getParentTab();
    }
}
