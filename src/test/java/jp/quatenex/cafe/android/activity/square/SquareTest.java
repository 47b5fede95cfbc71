package jp.quatenex.cafe.android.activity.square;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;


import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.AppRun;
import jp.quatenex.cafe.android.activity.MainContainerActivity;
import jp.quatenex.cafe.android.activity.MainTab;
import jp.quatenex.cafe.android.activity.ScreenText;
import jp.quatenex.cafe.android.activity.cafe.CafePostListActivity;
import jp.quatenex.cafe.android.enums.CafeLanguageType;
import jp.quatenex.cafe.android.util.UserPreferences;
import jp.quatenex.common.android.widget.ExRefreshableListView;
import jp.quatenex.common.android.widget.ExRefreshableSectionListView;
import jp.quatenex.stubs.Json;
import jp.quatenex.stubs.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The square from the launcher's tabs: hot and new posts, cafes by category and the recommended
 * ones under their banner, the search of cafes and posts with its paged cafe results, and the
 * square's languages.
 */
@RunWith(RobolectricTestRunner.class)
public class SquareTest {

    private MainContainerActivity main;

    @Before
    public void start() {
        StubServer.start().store().reset();
        main = AppRun.startLoggedIn();
    }

    private Activity tab(MainTab tab) {
        main.selectTab(tab);
        AppRun.idle();
        return main.getLocalActivityManager().getCurrentActivity();
    }

    private static String listOnceLoaded(final ListView list, final String expected) {
        AppRun.waitFor(new AppRun.Condition() {
            @Override
            public boolean met() {
                return ScreenText.rows(list).contains(expected);
            }
        });
        return ScreenText.rows(list);
    }

    private static ListView list(Activity screen, int id) {
        View v = screen.findViewById(id);
        return v instanceof ExRefreshableListView ? ((ExRefreshableListView) v).getRefreshableView()
                : ((ExRefreshableSectionListView) v).getRefreshableView();
    }

    @Test
    public void hotPostsShowTheHotCafesWithTheirMostLikedPosts() {
        Activity hot = tab(MainTab.SQUARE_HOT);
        String rows = listOnceLoaded(list(hot, R.id.listview), "Mt. Takao");
        assertTrue(rows, rows.contains("[Weekend Hikers]"));
        assertTrue(rows, rows.contains("[Mt. Takao on Sunday, clear skies.]"));
        // the private cafe's posts stay out of the square
        assertTrue(rows, !rows.contains("Limited express"));
    }

    @Test
    public void newPostsShowTheNewestPostOfEachCafe() {
        Activity fresh = tab(MainTab.SQUARE_NEW);
        String rows = listOnceLoaded(list(fresh, R.id.listview), "Three chords");
        assertTrue(rows, rows.contains("[Guitar Corner]"));
        assertTrue(rows, rows.contains("[Three chords and the truth.]"));
    }

    @Test
    public void aCategoryOpensItsCafes() {
        Activity explore = tab(MainTab.SQUARE_EXPLORE);
        ListView categories = list(explore, R.id.categoryListView);
        // two banner headers, then the recommended row, then the categories 1 (Hobby), 2, 3 (Outdoor)
        listOnceLoaded(categories, "Outdoor");
        categories.performItemClick(null, 5, 3);
        CategoryCafeListActivity outdoor = AppRun.follow(CategoryCafeListActivity.class);
        String rows = listOnceLoaded(list(outdoor, R.id.cafe_list), "Weekend Hikers");
        assertTrue(rows, rows.contains("[Trails near the city.]"));
        assertTrue(rows, !rows.contains("Guitar Corner"));
    }

    @Test
    public void recommendedCafesShowUnderTheirBanner() {
        Activity explore = tab(MainTab.SQUARE_EXPLORE);
        list(explore, R.id.categoryListView).performItemClick(null, 2, 0);
        RecommendCafeListActivity recommended = AppRun.follow(RecommendCafeListActivity.class);
        ListView cafes = list(recommended, R.id.listview);
        // hana's cafes are not recommended to her
        String rows = listOnceLoaded(cafes, "Guitar Corner");
        assertTrue(rows, !rows.contains("Weekend Hikers") && !rows.contains("Home Bakery"));
        final View banner = recommended.findViewById(R.id.represent_cafe_layout_big);
        assertTrue(AppRun.waitFor(new AppRun.Condition() {
            @Override
            public boolean met() {
                return banner.getTag() != null;
            }
        }));
        assertEquals(View.VISIBLE, banner.getVisibility());
        AppRun.click(banner);
        Intent cafe = shadowOf(AppRun.app()).getNextStartedActivity();
        assertEquals(CafePostListActivity.class.getName(), cafe.getComponent().getClassName());
        assertEquals(banner.getTag(), cafe.getLongExtra("cafeId", 0));
    }

    @Test
    public void searchFindsCafesAndPostsAndPagesThroughAllCafes() {
        for (int i = 1; i <= 21; i++) {
            StubServer.get().store().insert("cafes", Json.map("name", "Tea room " + i, "description", "Green tea.",
                    "categoryId", 2L, "owner", "u-ken", "type", "C", "publicType", "PUBLIC", "created", 1700000000000L + i));
        }
        Activity hot = tab(MainTab.SQUARE_HOT);
        AppRun.click(hot.findViewById(R.id.btn_tab_search));
        Activity search = main.getLocalActivityManager().getCurrentActivity();
        assertTrue(search instanceof HirobaSearchActivity);
        EditText query = (EditText) search.findViewById(R.id.cafe_search_edit);
        query.setText("tea");
        query.onEditorAction(EditorInfo.IME_ACTION_DONE);
        ListView results = list(search, R.id.searchListView);
        String rows = listOnceLoaded(results, "Tea room");
        // three cafes, then the row that opens all the cafes found, twenty a page
        assertTrue(rows, rows.contains("[Tea room 3] ") && !rows.contains("[Tea room 4] "));
        assertTrue(rows, rows.contains("[" + search.getString(R.string.see_more) + "]"));
        results.performItemClick(null, 4, results.getAdapter().getItemId(4));
        SearchResultCafesActivity all = AppRun.follow(SearchResultCafesActivity.class);
        ListView cafes = list(all, R.id.search_list);
        listOnceLoaded(cafes, "Tea room");
        assertTrue(!ScreenText.rows(cafes).contains("[Tea room 1] "));
        // scrolling to the end loads the next page
        for (int i = 0; i < 100 && cafes.getLastVisiblePosition() < cafes.getCount() - 1; i++) {
            cafes.scrollListBy(cafes.getHeight() / 2);
        }
        assertTrue(listOnceLoaded(cafes, "[Tea room 1] ").contains("[Tea room 1] "));
    }

    @Test
    public void searchFindsTwoWordsOfJapaneseText() {
        StubServer.get().store().insert("cafes", Json.map("name", "Kyoto 抹茶 moss garden", "description", "Tea.",
                "categoryId", 2L, "owner", "u-ken", "type", "C", "publicType", "PUBLIC", "created", 1700000000000L));
        AppRun.click(tab(MainTab.SQUARE_HOT).findViewById(R.id.btn_tab_search));
        Activity search = main.getLocalActivityManager().getCurrentActivity();
        EditText query = (EditText) search.findViewById(R.id.cafe_search_edit);
        query.setText("抹茶 moss");
        query.onEditorAction(EditorInfo.IME_ACTION_DONE);
        String rows = listOnceLoaded(list(search, R.id.searchListView), "Kyoto");
        assertTrue(rows, rows.contains("Kyoto 抹茶 moss garden"));
    }

    @Test
    public void searchWithoutMatchShowsTheEmptyText() {
        AppRun.click(tab(MainTab.SQUARE_NEW).findViewById(R.id.btn_tab_search));
        final Activity search = main.getLocalActivityManager().getCurrentActivity();
        EditText query = (EditText) search.findViewById(R.id.cafe_search_edit);
        query.setText("zzz");
        query.onEditorAction(EditorInfo.IME_ACTION_DONE);
        AppRun.waitFor(new AppRun.Condition() {
            @Override
            public boolean met() {
                return search.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE;
            }
        });
        assertTrue(ScreenText.of(search).contains(search.getString(R.string.empty_result)));
    }

    @Test
    public void theSquaresLanguagesAreChosenAndKept() {
        AppRun.click(tab(MainTab.SQUARE_NEW).findViewById(R.id.btn_tab_language));
        SquareLanguageSelectActivity select = AppRun.follow(SquareLanguageSelectActivity.class);
        View spanish = select.findViewById(R.id.languageLayout).findViewWithTag("es");
        AppRun.click(spanish);
        assertTrue(((CheckBox) spanish.findViewById(R.id.languageSelected)).isChecked());
        AppRun.click(select.findViewById(R.id.title_btn_right));
        assertTrue(select.isFinishing());
        assertTrue(UserPreferences.loadLanguages(select).getLanguages().contains(CafeLanguageType.fromCode("es")));
    }
}
