package jp.quatenex.cafe.android.activity.square;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;


import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.AppRun;
import jp.quatenex.cafe.android.activity.MainContainerActivity;
import jp.quatenex.cafe.android.activity.MainTab;
import jp.quatenex.cafe.android.activity.ScreenText;
import jp.quatenex.cafe.android.activity.cafe.CafeJoinActivity;
import jp.quatenex.cafe.android.activity.cafe.CafePostListActivity;
import jp.quatenex.cafe.android.activity.cafe.CafeRun;
import jp.quatenex.cafe.android.activity.mypage.MyPageTest;
import jp.quatenex.cafe.android.activity.post.PostDetailActivity;
import jp.quatenex.cafe.android.enums.CafeCategory;
import jp.quatenex.cafe.android.activity.post.WritePostActivityTest;
import jp.quatenex.cafe.android.activity.post.spot.SpotMapActivity;
import jp.quatenex.cafe.android.activity.user.UserInfoActivity;
import jp.quatenex.cafe.android.api.model.board.BoardModel;
import jp.quatenex.cafe.android.api.model.cafe.CafeItemModel;
import jp.quatenex.cafe.android.api.model.post.LocationModel;
import jp.quatenex.cafe.android.dialog.CafeProgressDialog;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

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
        // the screen settles once its load's progress over the launcher goes: the Hot list, made at the launch, loads again here with the languages saved since
        assertTrue(AppRun.waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof CafeProgressDialog && d.isShowing()
                && ((ContextWrapper) d.getContext()).getBaseContext() == main)));
        return main.getLocalActivityManager().getCurrentActivity();
    }

    /** The search screen that the tab's search button opens, the words sent from it. */
    private Activity searchFrom(MainTab from, String words) {
        AppRun.tap(tab(from).findViewById(R.id.btn_tab_search));
        Activity search = main.getLocalActivityManager().getCurrentActivity();
        AppRun.send(search, words);
        return search;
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

    /** The tab bar shows which tab is chosen, and its search button whole, with a picture. */
    @Test
    public void theTabBarShowsTheChosenTabAndTheWholeSearchButton() {
        Activity hot = tab(MainTab.SQUARE_HOT);
        assertNotEquals(AppRun.colour(hot.findViewById(R.id.btn_tab_hotpost).getBackground()),
                AppRun.colour(hot.findViewById(R.id.btn_tab_newpost).getBackground()));
        View search = hot.findViewById(R.id.btn_tab_search);
        AppRun.shownColour(search);
        int[] at = new int[2];
        search.getLocationInWindow(at);
        assertTrue(search.getWidth() > 0 && at[0] + search.getWidth() <= main.getWindow().getDecorView().getWidth());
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

    /** Guitar Corner, on the Hot list's second page, turns private before hana scrolls to it: it shows as for members only, none of its posts. */
    @Test
    public void aHotCafeTurnedPrivateShowsForMembersOnly() {
        for (int i = 1; i <= 4; i++) { // four cafes of two members, as Guitar Corner has, but later ids go before it: it is sixth, past the first five
            long id = Json.num(CafeRun.store().insert("cafes", Json.map("name", "Tea room " + i, "categoryId", 2L, "owner", "u-ken",
                    "type", "C", "publicType", "PUBLIC")), "id");
            CafeRun.store().insert("members", Json.map("cafeId", id, "userHash", "u-ken", "role", "OWNER"));
            CafeRun.store().insert("members", Json.map("cafeId", id, "userHash", "u-mio", "role", "MEMBER"));
        }
        ListView rows = list(tab(MainTab.SQUARE_HOT), R.id.listview);
        listOnceLoaded(rows, "Mt. Takao");
        CafeRun.store().cafe(103).put("publicType", "PRIVATE"); // taro makes it private meanwhile (its profile settings, on his phone)
        toTheEnd(rows);
        String shown = listOnceLoaded(rows, "Guitar Corner");
        assertTrue(shown, shown.contains("[Guitar Corner] [] [Only members can see this.] ") && !shown.contains("Three chords"));
    }

    /** A hot post with a photo opens its detail from its words. */
    @Test
    public void aHotPhotoPostOpensFromItsWords() {
        ListView rows = list(tab(MainTab.SQUARE_HOT), R.id.listview);
        listOnceLoaded(rows, "Sunrise from the ridge.");
        CafeRun.clickItem(rows, "Sunrise from the ridge.");
        assertEquals(1003, AppRun.follow(PostDetailActivity.class).getIntent().getLongExtra("postId", 0));
    }

    @Test
    public void newPostsShowTheNewestPostOfEachCafe() {
        Activity fresh = tab(MainTab.SQUARE_NEW);
        String rows = listOnceLoaded(list(fresh, R.id.listview), "Three chords");
        assertTrue(rows, rows.contains("[Guitar Corner]"));
        assertTrue(rows, rows.contains("[Three chords and the truth.]"));
    }

    /** A post row of the new posts, tapped as shown: its writer's picture and name, its board and its place open their screens; so does its place among the posts found. */
    @Test
    public void aPostRowOpensItsWriterBoardAndPlace() {
        WritePostActivityTest.writeWithAPlaceFoundBySearch("At the trailhead.");
        ListView rows = list(tab(MainTab.SQUARE_NEW), R.id.listview);
        listOnceLoaded(rows, "At the trailhead.");
        View row = AppRun.shownRow(rows, "At the trailhead.");
        AppRun.tap(row.findViewById(R.id.user_picture));
        assertEquals("u-hana", AppRun.follow(UserInfoActivity.class).getIntent().getStringExtra("userHash"));
        AppRun.tap(row.findViewById(R.id.user_name));
        assertEquals("u-hana", AppRun.follow(UserInfoActivity.class).getIntent().getStringExtra("userHash"));
        AppRun.tap(row.findViewById(R.id.board_name));
        CafePostListActivity board = AppRun.follow(CafePostListActivity.class);
        assertEquals("Trip reports", ((BoardModel) board.getIntent().getParcelableExtra("selectedBoard")).getName());
        AppRun.tap(row.findViewById(R.id.location));
        SpotMapActivity map = AppRun.follow(SpotMapActivity.class);
        assertEquals("Trailhead Coffee", ((LocationModel) map.getIntent().getParcelableExtra("location")).getName());

        // all the posts found by the square's search (more than its first five): the row's place opens the map too
        Activity search = tab(MainTab.SQUARE_SEARCH);
        AppRun.send(search, ".");
        ListView results = list(search, R.id.searchListView);
        listOnceLoaded(results, "At the trailhead.");
        int more = results.getAdapter().getCount() - 1;
        while (AppRun.withText(results.getAdapter().getView(more, null, results), search.getString(R.string.see_more)) == null) {
            more--;
        }
        AppRun.tap(AppRun.withText(AppRun.shownRow(results, more), search.getString(R.string.see_more)));
        ListView found = list(AppRun.follow(SearchResultPostsActivity.class), R.id.search_list);
        listOnceLoaded(found, "At the trailhead.");
        AppRun.tap(AppRun.shownRow(found, "At the trailhead.").findViewById(R.id.location));
        map = AppRun.follow(SpotMapActivity.class);
        assertEquals("Trailhead Coffee", ((LocationModel) map.getIntent().getParcelableExtra("location")).getName());
    }

    /** A searched post's cafe name, its writer's picture and name, tapped as shown, open the cafe (its header the loaded cafe's) and the writer's page. */
    @Test
    public void aSearchedPostOpensItsCafeAndWriter() {
        Activity search = searchFrom(MainTab.SQUARE_HOT, "chords");
        ListView results = list(search, R.id.searchListView);
        listOnceLoaded(results, "Three chords and the truth.");
        View row = AppRun.shownRow(results, "Three chords and the truth.");
        AppRun.tap(row.findViewById(R.id.cafe_name));
        CafePostListActivity cafe = AppRun.follow(CafePostListActivity.class);
        assertEquals("Guitar Corner", ((CafeItemModel) cafe.getIntent().getParcelableExtra("cafe")).getName());
        // its header shows the loaded cafe: the opener, its members, posts and comments
        ListView posts = list(cafe, R.id.listview);
        listOnceLoaded(posts, "Three chords and the truth.");
        assertTrue(ScreenText.rows(posts), ScreenText.rows(posts).startsWith("[taro] [2] [1] [0] "));
        AppRun.tap(row.findViewById(R.id.user_picture));
        assertEquals(103, AppRun.follow(UserInfoActivity.class).getIntent().getLongExtra("cafeId", 0));
        AppRun.tap(row.findViewById(R.id.user_name));
        assertEquals(103, AppRun.follow(UserInfoActivity.class).getIntent().getLongExtra("cafeId", 0));
    }

    /** A searched post's detail, its top tapped as shown: its cafe name opens the cafe; a post without a place, in a cafe of one board, shows no place or board line. */
    @Test
    public void aSearchedPostsDetailOpensItsCafe() {
        String chords = "Three chords and the truth.";
        ListView results = list(searchFrom(MainTab.SQUARE_HOT, "chords"), R.id.searchListView);
        listOnceLoaded(results, chords);
        AppRun.tap(AppRun.shownRow(results, chords).findViewById(R.id.content));
        ListView detail = list(AppRun.follow(PostDetailActivity.class), R.id.postDetailListView);
        listOnceLoaded(detail, chords);
        View top = AppRun.shownRow(detail, chords);
        assertFalse(top.findViewById(R.id.locationText).isShown() || top.findViewById(R.id.boardNameTextView).isShown());
        AppRun.tap(top.findViewById(R.id.postDetailCafeNameTextView));
        assertEquals("Guitar Corner", ((CafeItemModel) AppRun.follow(CafePostListActivity.class).getIntent().getParcelableExtra("cafe")).getName());
    }

    /** yui's searched post of her private Train Spotters shows the lock's picture beside the cafe's name in its detail; a public cafe's post shows none. */
    @Test
    public void aPrivateCafesSearchedPostShowsTheLockBesideTheCafeName() {
        main = AppRun.startLoggedIn("yui", "yui-pass");
        String dawn = "Limited express at dawn.", takao = "Mt. Takao on Sunday, clear skies.";
        ListView results = list(searchFrom(MainTab.SQUARE_HOT, "da"), R.id.searchListView);
        listOnceLoaded(results, takao);
        AppRun.tap(AppRun.shownRow(results, dawn).findViewById(R.id.content));
        ListView detail = list(AppRun.follow(PostDetailActivity.class), R.id.postDetailListView);
        listOnceLoaded(detail, dawn);
        View top = AppRun.shownRow(detail, dawn), lock = top.findViewById(R.id.postDetailCafeLockIcon);
        Rect at = new Rect(), name = new Rect();
        assertTrue("the lock is hidden or 0 px: " + lock, lock.isShown() && lock.getGlobalVisibleRect(at) && top.findViewById(R.id.postDetailCafeNameTextView).getGlobalVisibleRect(name));
        assertTrue(at + " beside " + name, at.right <= name.left && at.top < name.bottom && name.top < at.bottom);
        assertEquals(AppRun.colour(main.getDrawable(R.drawable.cafe_menu_icon_lock)), AppRun.shownColour(lock));
        AppRun.tap(AppRun.shownRow(results, takao).findViewById(R.id.content));
        detail = list(AppRun.follow(PostDetailActivity.class), R.id.postDetailListView);
        listOnceLoaded(detail, takao);
        assertFalse(AppRun.shownRow(detail, takao).findViewById(R.id.postDetailCafeLockIcon).isShown());
    }

    /** taro posts two Larch posts in Weekend Hikers and ken, its owner, deletes one: hana's search for "Larch" shows the other, not the deleted one. */
    @Test
    public void aPostAManagerDeletedIsNotSearched() {
        String gone = "Larch cones make poor kindling, ask me how I know.", kept = "Larch needles turn gold in October.";
        MyPageTest.post("Weekend Hikers", "taro", kept);
        MyPageTest.post("Weekend Hikers", "taro", gone);
        MyPageTest.deletePost("Weekend Hikers", "ken", gone);
        main = AppRun.startLoggedIn();
        String rows = listOnceLoaded(list(searchFrom(MainTab.SQUARE_HOT, "Larch"), R.id.searchListView), kept);
        assertTrue(rows, rows.contains(kept) && !rows.contains("Larch cones"));
    }

    /**
     * taro, no member of Home Bakery (its members need approval), opens its post from the search: Comment, a tap on
     * hana's comment and Like each ask him to join, open no writer and store no like; Yes goes on to the join request,
     * whose screen shows the cafe's welcome message.
     */
    @Test
    public void aSearchedPostsDetailAsksANonMemberOfAnApprovalCafeToJoin() {
        main = AppRun.startLoggedIn("taro", "taro-pass");
        String rye = "flour, water, salt, time.", proof = "How long do you proof it?", ask = "Only members can do this. Join this cafe?";
        ListView results = list(searchFrom(MainTab.SQUARE_HOT, "rye"), R.id.searchListView);
        listOnceLoaded(results, rye);
        AppRun.tap(AppRun.shownRow(results, rye).findViewById(R.id.content));
        PostDetailActivity detail = AppRun.follow(PostDetailActivity.class);
        ListView comments = list(detail, R.id.postDetailListView);
        listOnceLoaded(comments, proof);
        AppRun.tap(detail.findViewById(R.id.commentButtonLayout));
        CafeRun.told(ask, 1);
        AppRun.tap(ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton));
        AppRun.tap(AppRun.withText(AppRun.shownRow(comments, proof), proof));
        CafeRun.told(ask, 2);
        AppRun.tap(ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton));
        AppRun.tap(detail.findViewById(R.id.likeButtonLayout));
        CafeRun.told(ask, 3);
        assertNull("a screen opened", shadowOf(AppRun.app()).peekNextStartedActivity());
        assertEquals(1, CafeRun.store().count("likes", l -> Json.num(l, "postId") == 1005));

        CafeRun.confirm();
        CafeJoinActivity join = AppRun.follow(CafeJoinActivity.class);
        AppRun.frames(join.getWindow().getDecorView()); // the welcome message shows a moment after the screen
        assertTrue(ScreenText.of(join), ScreenText.of(join).contains("[Share your bakes.]"));
        AppRun.tap(join.findViewById(R.id.joinButton));
        assertTrue(AppRun.waitFor(() -> CafeRun.store().first("approvals", a -> "u-taro".equals(a.get("userHash"))
                && "WAIT".equals(a.get("approvalType"))) != null));
        assertNull(CafeRun.member(102, "u-taro"));
    }

    @Test
    public void aCategoryOpensItsCafes() {
        Activity explore = tab(MainTab.SQUARE_EXPLORE);
        ListView categories = list(explore, R.id.categoryListView);
        // the row of the app's sports and outdoors category (CafeCategory), which the hikers' cafe is in
        String sports = explore.getString(CafeCategory.CATEGORY_SPORTS.getTitleRes());
        listOnceLoaded(categories, sports);
        int row = 0;
        while (row < categories.getCount() && AppRun.withText(categories.getAdapter().getView(row, null, categories), sports) == null) {
            row++;
        }
        assertTrue(sports, row < categories.getCount());
        AppRun.tap(AppRun.withText(AppRun.shownRow(categories, row), sports));
        CategoryCafeListActivity outdoor = AppRun.follow(CategoryCafeListActivity.class);
        String rows = listOnceLoaded(list(outdoor, R.id.cafe_list), "Weekend Hikers");
        assertTrue(rows, rows.contains("[Trails near the city.]"));
        assertTrue(rows, !rows.contains("Guitar Corner"));
    }

    /** The picture at the search box's end loads the categories again from the server; one of them, tapped as shown, opens its cafes. */
    @Test
    public void theLanguagePictureReloadsTheCategoriesThatOpenTheirCafes() {
        Activity explore = tab(MainTab.SQUARE_EXPLORE);
        ListView categories = list(explore, R.id.categoryListView);
        listOnceLoaded(categories, "Everyday life");
        AppRun.tap(explore.findViewById(R.id.btn_language));
        listOnceLoaded(categories, "Everyday life");
        CafeRun.clickItem(categories, "Everyday life");
        CategoryCafeListActivity everyday = AppRun.follow(CategoryCafeListActivity.class);
        String rows = listOnceLoaded(list(everyday, R.id.cafe_list), "Home Bakery");
        assertTrue(rows, rows.contains("[Bread, cakes and recipes.]") && !rows.contains("Weekend Hikers"));
    }

    @Test
    public void recommendedCafesShowUnderTheirBanner() {
        Activity explore = tab(MainTab.SQUARE_EXPLORE);
        // the recommended row comes with the categories that the server answers
        listOnceLoaded(list(explore, R.id.categoryListView), explore.getString(CafeCategory.CATEGORY_RECOMMEND.getTitleRes()));
        CafeRun.clickItem(list(explore, R.id.categoryListView), explore.getString(CafeCategory.CATEGORY_RECOMMEND.getTitleRes()));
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

    /** Twenty-one tea cafes (more than a page of twenty), searched from the square. */
    private Activity teaRoomsSearched() {
        for (int i = 1; i <= 21; i++) {
            StubServer.get().store().insert("cafes", Json.map("name", "Tea room " + i, "description", "Green tea.",
                    "categoryId", 2L, "owner", "u-ken", "type", "C", "publicType", "PUBLIC", "created", 1700000000000L + i));
        }
        return searchFrom(MainTab.SQUARE_HOT, "tea");
    }

    @Test
    public void searchFindsCafesAndPostsAndPagesThroughAllCafes() {
        Activity search = teaRoomsSearched();
        assertTrue(search instanceof HirobaSearchActivity);
        ListView results = list(search, R.id.searchListView);
        String rows = listOnceLoaded(results, "Tea room");
        // the band over the cafes found shows its kind and no empty button
        assertNull(AppRun.shownRow(results, search.getString(R.string.search_by_cafe_name)).findViewById(R.id.confirmBtn));
        // three cafes, then the row that opens all the cafes found, twenty a page
        assertTrue(rows, rows.contains("[Tea room 3] ") && !rows.contains("[Tea room 4] "));
        assertTrue(rows, rows.contains("[" + search.getString(R.string.see_more) + "]"));
        // a cafe found, tapped as shown, opens
        AppRun.tap(AppRun.withText(AppRun.shownRow(results, "Tea room 3"), "Tea room 3"));
        assertEquals("Tea room 3", ((CafeItemModel) AppRun.follow(CafePostListActivity.class).getIntent().getParcelableExtra("cafe")).getName());
        AppRun.tap(AppRun.withText(AppRun.shownRow(results, 4), search.getString(R.string.see_more)));
        SearchResultCafesActivity all = AppRun.follow(SearchResultCafesActivity.class);
        // the sort chosen (accuracy, at first) shows apart from the others
        assertNotEquals(AppRun.colour(all.findViewById(R.id.sort_by_accuracy_layout).getBackground()),
                AppRun.colour(all.findViewById(R.id.sort_by_update_layout).getBackground()));
        ListView cafes = list(all, R.id.search_list);
        listOnceLoaded(cafes, "Tea room");
        assertTrue(!ScreenText.rows(cafes).contains("[Tea room 1] "));
        // scrolling to the end loads the next page
        toTheEnd(cafes);
        assertTrue(listOnceLoaded(cafes, "[Tea room 1] ").contains("[Tea room 1] "));
    }

    /** hana, blocked from Weekend Hikers, finds it by the search and taps Write, then Yes to join: told she is blocked once, no writer opens, still no member. */
    @Test
    public void aBlockedUsersJoinFromASearchedCafeIsRefused() {
        CafeRun.blockedMeanwhile(101, "u-hana");
        ListView results = list(searchFrom(MainTab.SQUARE_HOT, "hikers"), R.id.searchListView);
        listOnceLoaded(results, "Weekend Hikers");
        AppRun.tap(AppRun.withText(AppRun.shownRow(results, "Weekend Hikers"), "Weekend Hikers"));
        CafePostListActivity cafe = AppRun.follow(CafePostListActivity.class);
        assertTrue(AppRun.waitFor(() -> cafe.findViewById(R.id.cafePostListWriteButton).isShown()));
        AppRun.tap(cafe.findViewById(R.id.cafePostListWriteButton));
        CafeRun.confirm();

        CafeRun.toldOnce("You have been blocked from this cafe.");
        assertNull("a screen opened", shadowOf(AppRun.app()).peekNextStartedActivity());
        assertNull(CafeRun.member(101, "u-hana"));
    }

    /** The list scrolled down to its last row, as a finger drags it. */
    public static void toTheEnd(ListView list) {
        for (int i = 0; i < 100 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
            AppRun.drag(list, 0, -list.getHeight() / 2f);
        }
    }

    /** A next page that failed to load is asked for again when the list comes back to its end, and shows. */
    @Test
    public void aFailedPageLoadsWhenTheListComesBackToItsEnd() {
        Activity search = teaRoomsSearched();
        ListView results = list(search, R.id.searchListView);
        listOnceLoaded(results, "Tea room");
        String more = search.getString(R.string.see_more);
        CafeRun.clickItem(results, more);
        ListView cafes = list(AppRun.follow(SearchResultCafesActivity.class), R.id.search_list);
        listOnceLoaded(cafes, "Tea room");
        CafeRun.blockTheApi(true);
        toTheEnd(cafes);
        assertTrue(AppRun.waitFor(() -> ShadowToast.getLatestToast() != null));
        CafeRun.blockTheApi(false);
        AppRun.drag(cafes, 0, cafes.getHeight() / 2f); // away from the end
        toTheEnd(cafes);
        assertTrue(listOnceLoaded(cafes, "[Tea room 1] ").contains("[Tea room 1] "));
    }

    /** All the posts found, when their first load fails, show the fail view; its Retry, tapped once the server answers, shows them. */
    @Test
    public void foundPostsThatFailedToLoadShowRetryWhichLoadsThem() {
        Activity search = searchFrom(MainTab.SQUARE_HOT, ".");
        ListView results = list(search, R.id.searchListView);
        listOnceLoaded(results, "Three chords and the truth.");
        CafeRun.blockTheApi(true);
        String more = search.getString(R.string.see_more);
        CafeRun.clickItem(results, more);
        final SearchResultPostsActivity found = AppRun.follow(SearchResultPostsActivity.class);
        assertTrue(AppRun.waitFor(() -> found.findViewById(R.id.retryButton).isShown()));
        CafeRun.blockTheApi(false);
        AppRun.tap(found.findViewById(R.id.retryButton));
        assertTrue(listOnceLoaded(list(found, R.id.search_list), "Three chords and the truth.").contains("Three chords"));
        assertFalse(found.findViewById(R.id.failView).isShown());
    }

    @Test
    public void searchFindsTwoWordsOfJapaneseText() {
        StubServer.get().store().insert("cafes", Json.map("name", "Kyoto 抹茶 moss garden", "description", "Tea.",
                "categoryId", 2L, "owner", "u-ken", "type", "C", "publicType", "PUBLIC", "created", 1700000000000L));
        Activity search = searchFrom(MainTab.SQUARE_HOT, "抹茶 moss");
        String rows = listOnceLoaded(list(search, R.id.searchListView), "Kyoto");
        assertTrue(rows, rows.contains("Kyoto 抹茶 moss garden"));
    }

    @Test
    public void searchWithoutMatchShowsTheEmptyText() {
        final Activity search = searchFrom(MainTab.SQUARE_NEW, "zzz");
        AppRun.waitFor(new AppRun.Condition() {
            @Override
            public boolean met() {
                return search.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE;
            }
        });
        assertTrue(ScreenText.of(search).contains(search.getString(R.string.empty_result)));
    }

    /** The search box's clear icon empties the words; Cancel leaves the search for the tab it came from. */
    @Test
    public void theSearchsClearIconEmptiesItsWordsAndCancelLeavesIt() {
        Activity search = searchFrom(MainTab.SQUARE_NEW, "tea");
        listOnceLoaded(list(search, R.id.searchListView), "Tea");
        AppRun.tap(search.findViewById(R.id.search_cancel_icon));
        assertEquals("", ((TextView) search.findViewById(R.id.cafe_search_edit)).getText().toString());
        AppRun.tap(search.findViewById(R.id.search_cancel_btn));
        assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof NewPostListActivity);
    }

    /** The square's language button: every row names its language, and a tap on a name picks it. */
    @Test
    public void eachSquareLanguageRowNamesItsLanguageAndItsNamePicksIt() {
        AppRun.tap(tab(MainTab.SQUARE_HOT).findViewById(R.id.btn_tab_language));
        SquareLanguageSelectActivity select = AppRun.follow(SquareLanguageSelectActivity.class);
        ViewGroup rows = select.findViewById(R.id.languageLayout);
        assertEquals(11, rows.getChildCount());
        for (int i = 0; i < rows.getChildCount(); i++) {
            String code = ((String) rows.getChildAt(i).getTag()).toLowerCase();
            String name = select.getString(select.getResources().getIdentifier("setting_display_language_" + code, "string", select.getPackageName()));
            View word = AppRun.withText(rows.getChildAt(i), name);
            assertTrue(code, word != null && word.isShown() && word.getWidth() > 0);
        }
        CheckBox korean = rows.findViewWithTag("ko").findViewById(R.id.languageSelected);
        assertFalse(korean.isChecked());
        AppRun.tap(AppRun.withText(rows.findViewWithTag("ko"), "Korean"));
        assertTrue(korean.isChecked());
        AppRun.tap(select.findViewById(R.id.title_btn_right));
        assertTrue(UserPreferences.loadLanguages(select).getLanguages().contains(CafeLanguageType.fromCode("ko")));
    }

    /** With a language of no cafe chosen, the hot and new lists' empty view says so, and its button, tapped as shown, opens the square's languages. */
    @Test
    public void anEmptyListsButtonOpensTheSquaresLanguages() {
        AppRun.tap(tab(MainTab.SQUARE_EXPLORE).findViewById(R.id.btn_tab_language));
        SquareLanguageSelectActivity select = AppRun.follow(SquareLanguageSelectActivity.class);
        AppRun.tap(AppRun.withText(select.findViewById(R.id.languageLayout), "Thai"));
        AppRun.tap(AppRun.withText(select.findViewById(R.id.languageLayout), "Japanese"));
        AppRun.tap(select.findViewById(R.id.title_btn_right));
        for (MainTab list : new MainTab[] {MainTab.SQUARE_HOT, MainTab.SQUARE_NEW}) {
            final Activity empty = tab(list);
            assertTrue(AppRun.waitFor(() -> empty.findViewById(R.id.emptyView).isShown()));
            assertTrue(ScreenText.of(empty).contains(empty.getString(R.string.empty_cafe_matching_language)));
            AppRun.tap(AppRun.withText(empty.findViewById(R.id.emptyView), empty.getString(R.string.selectLanguage)));
            AppRun.follow(SquareLanguageSelectActivity.class);
        }
    }

    @Test
    public void theSquaresLanguagesAreChosenAndKept() {
        AppRun.click(tab(MainTab.SQUARE_NEW).findViewById(R.id.btn_tab_language));
        SquareLanguageSelectActivity select = AppRun.follow(SquareLanguageSelectActivity.class);
        View spanish = select.findViewById(R.id.languageLayout).findViewWithTag("es");
        AppRun.click(spanish);
        assertTrue(((CheckBox) spanish.findViewById(R.id.languageSelected)).isChecked());
        // English instead of the device's Japanese
        AppRun.click(select.findViewById(R.id.languageLayout).findViewWithTag("en"));
        AppRun.click(select.findViewById(R.id.languageLayout).findViewWithTag("ja"));
        AppRun.click(select.findViewById(R.id.title_btn_right));
        assertTrue(select.isFinishing());
        assertTrue(UserPreferences.loadLanguages(select).getLanguages().contains(CafeLanguageType.fromCode("es")));

        // the search finds the cafes in English or Spanish, not the one in Japanese alone
        Activity search = searchFrom(MainTab.SQUARE_HOT, "a");
        String rows = listOnceLoaded(list(search, R.id.searchListView), "Guitar Corner");
        String cafes = rows.substring(0, rows.indexOf(search.getString(R.string.search_by_cafe_post)));
        assertTrue(cafes, cafes.contains("[Weekend Hikers]") && !cafes.contains("Home Bakery"));
    }
}
