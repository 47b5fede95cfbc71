/*
 * Hosts the My Page child screens in a TabHost, adding one tab per child of MainTab.MYPAGE, each
 * backed by its own activity. Tabs that resolve to FirstTabDummyActivity are added but their
 * indicators are hidden. The starting tab comes from LastSelectedTabStore, and the current tab is
 * stored back on every pause under the MYPAGE key.
 */
package jp.quatenex.cafe.android.activity.mypage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TabHost;

import java.util.List;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.activity.BaseTabActivity;
import jp.quatenex.cafe.android.activity.FirstTabDummyActivity;
import jp.quatenex.cafe.android.activity.MainTab;
import jp.quatenex.cafe.android.helper.ViewReleaser;
import jp.quatenex.cafe.android.util.LastSelectedTabStore;
import jp.quatenex.cafe.android.util.ScreenSizeUtil;

public class MyPageContainerActivity extends BaseTabActivity {

    TabHost tabHost;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.mypage_container);
        tabHost = getTabHost();
        
        for (MainTab tab : MainTab.MYPAGE.getChildTabs()) {
            // FirstTabDummyActivity is passed to resolveActivityClass. The same call is compared
            // against it below to pick which tabs to hide.
            Intent intent = new Intent(this, tab.resolveActivityClass(FirstTabDummyActivity.class));
            if (ScreenSizeUtil.isCompactScreen()) {
                // On compact screens, launching the tab also clears any activities above an
                // existing instance of it.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
            // The enum name serves as both tag and label, so onPause can turn the current tag back
            // into a MainTab.
            tabHost.addTab(tabHost.newTabSpec(tab.name())
                    .setIndicator(tab.name())
                    .setContent(intent));
            
            if (tab.resolveActivityClass(FirstTabDummyActivity.class) == FirstTabDummyActivity.class) {
                // The tab itself is still added, so positions keep matching the getChildTabs
                // indices that selectTab uses. Only the indicator is hidden.
                tabHost.getTabWidget().getChildTabViewAt(tab.ordinal()).setVisibility(View.GONE);
            }
        }

        selectTab(LastSelectedTabStore.getLastSelectedTab(MainTab.MYPAGE));
    }

    @Override
    protected void onPause() {
        LastSelectedTabStore.setLastSelectedTab(
                MainTab.MYPAGE,
                MainTab.fromName(tabHost.getCurrentTabTag(), MainTab.MYPAGE.getFirstTab()));

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The tab content views are released before the base class tears the activity down.
        ViewReleaser.releaseViewById(this, android.R.id.tabcontent);
        super.onDestroy();
    }
    
    /**
     * Finds the tab's index in the child list; for example, the third child selects index 2. A tab
     * that is not in the list, including null, selects index 0.
     */
    public final void selectTab(MainTab tab) {
        List<MainTab> tabs = MainTab.MYPAGE.getChildTabs();
        int index = 0;
        for (int i = 0; i < tabs.size(); i++) {
            if (tab == tabs.get(i)) {
                index = i;
                break;
            }
        }
        tabHost.setCurrentTab(index);
    }
}
