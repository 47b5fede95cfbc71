/*
 * Drives the square tab bar, with hot, new and explore tabs plus language and search buttons,
 * through one shared instance from getInstance. setup binds tabs and badges, selects the start
 * tab, wires both buttons and then restores badges. It keeps the activity for launching the
 * language picker. Tracking names are chosen from currentTab by switches, and each tab selection,
 * language tap and search tap sends one event.
 */
package jp.quatenex.cafe.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;

import jp.quatenex.android.nstat.event.NstatTracker;
import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.activity.MainTab;
import jp.quatenex.cafe.android.activity.square.SquareLanguageSelectActivity;
import jp.quatenex.cafe.android.api.model.post.CafeLanguageListModel;
import jp.quatenex.cafe.android.helper.MainTabRouter;
import jp.quatenex.cafe.android.util.LastSelectedTabStore;

public final class SquareTabController extends TabBarController {

    private static final SquareTabController defaultInstance = new SquareTabController();

    /**
     * Set by setup and used by the language button to start the picker.
     */
    Activity activity;

    private ImageButton languageButton;

    private ImageButton searchButton;

    private SquareTabController() {}

    public static final SquareTabController getInstance() {
        return defaultInstance;
    }

    public final void setup(Activity activity, ViewGroup container, MainTab selectedTab) {
        super.init(container, selectedTab);
        this.activity = activity;

        bindTabButton(R.id.btn_tab_hotpost, MainTab.SQUARE_HOT);
        bindTabButton(R.id.btn_tab_newpost, MainTab.SQUARE_NEW);
        bindTabButton(R.id.btn_tab_recommend, MainTab.SQUARE_EXPLORE);

        bindBadgeView(R.id.badge_hotpost, MainTab.SQUARE_HOT);
        bindBadgeView(R.id.badge_newpost, MainTab.SQUARE_NEW);
        bindBadgeView(R.id.badge_recommended, MainTab.SQUARE_EXPLORE);

        setSelectedTab(selectedTab);

        languageButton = (ImageButton)container.findViewById(R.id.btn_tab_language);
        languageButton.setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View v) {
                // For a tab other than the three, the alias stays null, and the intent then gets
                // no from extra.
                MainTab selectedTab = currentTab;
                String trackAlias = null;

                switch (selectedTab) {
                case SQUARE_HOT:
                    trackAlias = "hhp_lng";
                    break;
                case SQUARE_NEW:
                    trackAlias = "hnp_lng";
                    break;
                case SQUARE_EXPLORE:
                    trackAlias = "ahs_lng";
                    break;
                }

                NstatTracker.trackEvent(trackAlias, "language");

                Intent intent = new Intent(SquareTabController.this.activity, SquareLanguageSelectActivity.class);

                if (!TextUtils.isEmpty(trackAlias)) {
                    intent.putExtra("from", trackAlias);
                }

                // Started for a result with request code 1037, so the answer arrives in that
                // activity's onActivityResult.
                SquareTabController.this.activity.startActivityForResult(intent, 1037);
            }
        });

        searchButton = (ImageButton)container.findViewById(R.id.btn_tab_search);
        searchButton.setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View v) {
                MainTab selectedTab = currentTab;
                // The prefix comes from getTrackingPrefix and is empty for tabs other than the
                // three.
                NstatTracker.trackEvent(getTrackingPrefix(), "search");

                // The current tab is stored as the last square tab unless search is already
                // selected, so search itself is never stored.
                if (getSelectedTab() != MainTab.SQUARE_SEARCH) {
                    LastSelectedTabStore.setLastSelectedTab(MainTab.SQUARE, getSelectedTab());
                }

                MainTabRouter.getInstance().selectTab(MainTab.SQUARE_SEARCH);
            }
        });

        restoreBadges();
    }

    /**
     * Nothing changes when the language is null or setup has not yet found the button.
     */
    public final void setLanguageIcon(CafeLanguageListModel language) {
        if (language != null) {
            if (null != languageButton) {
                languageButton.setImageResource(language.getIconResId());
            }
        }
    }

    @Override
    protected final void onTabSelected(MainTab selectedTab) {
        String prefix = getTrackingPrefix();
        String suffix = null;
        // For any other tab the suffix stays null.
        switch (selectedTab) {
        case SQUARE_NEW:
            suffix = "new";
            break;
        case SQUARE_HOT:
            suffix = "hot";
            break;
        case SQUARE_EXPLORE:
            suffix = "genre";
            break;
        }

        NstatTracker.trackEvent(prefix, suffix);
    }

    /**
     * Maps currentTab to the prefix shared by the search event and tab change events; any other
     * tab gives an empty string.
     */
    final String getTrackingPrefix() {
        String prefix = "";
        MainTab selectedTab = currentTab;
        switch (selectedTab) {
        case SQUARE_HOT:
            prefix = "hhp_tmn";
            break;
        case SQUARE_NEW:
            prefix = "hnp_tmn";
            break;
        case SQUARE_EXPLORE:
            prefix = "ahs_tmn";
            break;
        }
        return prefix;
    }

    /**
     * Same effect as setLanguageIcon.
     */
    public final void updateLanguageImage(CafeLanguageListModel language) {
        setLanguageIcon(language);
    }
}
