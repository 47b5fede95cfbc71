package jp.quatenex.cafe.android.activity.cafe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.AppRun;
import jp.quatenex.cafe.android.activity.MainContainerActivity;
import jp.quatenex.cafe.android.activity.MainTab;
import jp.quatenex.cafe.android.activity.ScreenText;
import jp.quatenex.cafe.android.activity.post.PostDetailActivity;
import jp.quatenex.cafe.android.api.cafe.CafeApiClient;
import jp.quatenex.cafe.android.api.model.CafeWithPostsModel;
import jp.quatenex.cafe.android.api.model.cafe.CafeItemSummary;
import jp.quatenex.cafe.android.enums.CafeLanguageType;
import jp.quatenex.cafe.android.enums.CafeOpenType;
import jp.quatenex.cafe.android.enums.JoinType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Hana's cafes: the tab of her cafes with their new posts, each post under a cafe of the strip;
 * and the suggested cafes of her cafe list opened as a plain list.
 */
@RunWith(RobolectricTestRunner.class)
public class ParticipatedCafeListWithPostsActivityTest {

    @Test
    public void theTabShowsTheJoinedCafesAndTheirNewPosts() {
        final ParticipatedCafeListWithPostsActivity activity = newsTab();
        for (CafeWithPostsModel post : activity.cafeInfo.getPosts()) {
            boolean inStrip = false;
            for (CafeItemSummary cafe : activity.sections) {
                inStrip |= cafe.getCafeId() == post.getCafe().getId();
            }
            assertTrue(inStrip);
        }
        assertFalse(activity.sectionAdapter.isEmpty());
        // a cafe's band shows its mark-as-read button, with its word; tapped, the server keeps the read and the band goes
        final long cafeId = activity.cafeInfo.getPosts().get(0).getCafe().getId();
        View band = AppRun.shownRow(activity.sectionListView, activity.cafeInfo.getPosts().get(0).getCafe().getName());
        Button confirm = (Button) band.findViewById(R.id.confirmBtn);
        assertTrue(confirm.isShown() && activity.getString(R.string.mark_as_read).contentEquals(confirm.getText()));
        AppRun.tap(confirm);
        assertTrue(AppRun.waitFor(() -> CafeRun.member(cafeId, "u-hana").get("lastRead") != null
                && activity.sectionAdapter.findPositionBySectionId(cafeId) < 0));
    }

    /** Hana logs in and opens the tab of her cafes' new posts, once it shows them. */
    private static ParticipatedCafeListWithPostsActivity newsTab() {
        CafeRun.store().reset();
        return newsTab(AppRun.startLoggedIn());
    }

    private static ParticipatedCafeListWithPostsActivity newsTab(MainContainerActivity main) {
        main.selectTab(MainTab.MYCAFE_POSTLIST_MAIN);
        final ParticipatedCafeListWithPostsActivity activity =
                (ParticipatedCafeListWithPostsActivity) main.getLocalActivityManager().getCurrentActivity();
        assertTrue(AppRun.waitFor(() -> !activity.sections.isEmpty() && !activity.cafeInfo.getPosts().isEmpty()));
        return activity;
    }

    /** Weekend Hikers has more new posts than its band shows: its band ends in "See more", and a finger on it opens the cafe. */
    @Test
    public void seeMoreOpensItsCafe() {
        ParticipatedCafeListWithPostsActivity activity = newsTab();
        String more = activity.getString(R.string.see_more);
        CafeRun.waitRow(activity.sectionListView, more, 0);
        CafeRun.clickItem(activity.sectionListView, more);
        assertEquals("Weekend Hikers", CafeRun.loaded(AppRun.follow(CafePostListActivity.class)).cafeItem.getName());
    }

    /**
     * Hana makes ten cafes and writes in each: of the twelve in the strip, the first five load; a tap on one near its end
     * loads the five around it, and a folded row stands for the two between; a finger on it loads them.
     */
    @Test
    public void aFoldedRowLoadsTheCafesBetween() {
        CafeRun.store().reset();
        MainContainerActivity main = AppRun.startLoggedIn();
        for (int i = 0; i < 10; i++) {
            long cafeId = new CafeApiClient().createCafe("Club " + i, "", CafeOpenType.PUBLIC, 2, JoinType.COMMON, null, "",
                    CafeLanguageType.JAPANESE, null).getId();
            CafeRun.writePost(new CafeApiClient().getBoards(cafeId).getBoards().get(1).getId(), "Club note " + i);
        }
        final ParticipatedCafeListWithPostsActivity activity = newsTab(main);
        // a swipe takes the strip to its end; a finger on the next to last (the last lies under the list's fast-scroll thumb)
        LinearLayout strip = activity.horizontalScrollView.getLayout();
        AppRun.drag(activity.horizontalScrollView, -strip.getWidth(), 0);
        AppRun.tap(strip.getChildAt(10).findViewById(R.id.cafe_thumbnail));
        String folded = activity.getString(R.string.folded_item);
        assertTrue(AppRun.waitFor(() -> ScreenText.rows(activity.sectionListView).contains("[" + folded + "]")));
        AppRun.frames(activity.sectionListView.getRootView()); // the list scrolls to the cafe tapped
        assertFalse(showsEveryNote(activity));

        CafeRun.clickItem(activity.sectionListView, folded);
        assertTrue(AppRun.waitFor(() -> showsEveryNote(activity)));
    }

    private static boolean showsEveryNote(ParticipatedCafeListWithPostsActivity activity) {
        String rows = ScreenText.rows(activity.sectionListView);
        for (int i = 0; i < 10; i++) {
            if (!rows.contains("[Club note " + i + "]")) {
                return false;
            }
        }
        return true;
    }

    /** A post with a photo opens its detail from its words. */
    @Test
    public void aPhotoPostOpensFromItsWords() {
        ParticipatedCafeListWithPostsActivity activity = newsTab();
        CafeRun.clickItem(activity.sectionListView, "Sunrise from the ridge.");
        assertEquals(1003, AppRun.follow(PostDetailActivity.class).getIntent().getLongExtra("postId", 0));
    }

    @Test
    public void theStarredCafeOfHerCafesOpensItsPosts() {
        CafeRun.store().reset();
        ParticipatedCafeListActivity list = CafeRun.cafeList();
        // the favourites come first: the starred cafe's picture
        android.view.View favourites = AppRun.shownRow(list.listView, "Weekend Hikers").findViewById(R.id.favorite_cafe_list);
        android.view.View hikers = AppRun.withText(favourites, "Weekend Hikers");
        AppRun.tap(((android.view.View) hikers.getParent()).findViewById(R.id.cafe_picture));
        assertEquals("Weekend Hikers", CafeRun.loaded(AppRun.follow(CafePostListActivity.class)).cafeItem.getName());
    }

    @Test
    public void aUserInNoCafeIsToldSo() {
        CafeRun.store().reset();
        ParticipatedCafeListActivity list = CafeRun.cafeList("sora", "sora-pass");
        String none = list.getString(R.string.msg_no_cafe);
        assertTrue(AppRun.withText(AppRun.shownRow(list.listView, none), none).isShown());
    }

    @Test
    public void theSuggestedCafesOpenAsAPlainList() {
        CafeRun.store().reset();
        for (String name : new String[] {"Tea Lovers", "Night Owls"}) {
            CafeRun.store().insert("cafes", jp.quatenex.stubs.Json.map("name", name, "url", name, "categoryId", 1L,
                    "owner", "u-ken", "type", "C", "publicType", "PUBLIC", "primaryLanguageCode", "ja"));
        }
        ParticipatedCafeListActivity list = CafeRun.cafeList();
        // the row of suggested cafes shows two of them, picked at random
        CafeRun.waitRow(list.listView, "More", 0);
        android.view.View row = AppRun.shownRow(list.listView, "More");
        android.view.ViewGroup two = (android.view.ViewGroup) row.findViewById(R.id.related_cafe_list);
        for (int i = 0; i < 2; i++) { // one above the other, each as wide as the row
            assertTrue(two.getChildAt(i).isShown() && two.getChildAt(i).getWidth() == two.getWidth());
        }

        AppRun.tap(AppRun.withText(row, "More"));
        SimpleCafeListActivity suggested = AppRun.follow(SimpleCafeListActivity.class);
        assertEquals(3, suggested.adapter.getCount());
        ListView rows = (ListView) suggested.findViewById(R.id.listview);
        AppRun.click(CafeRun.row(rows, "Tea Lovers", R.id.cafe_item));

        assertEquals("Tea Lovers", CafeRun.loaded(AppRun.follow(CafePostListActivity.class)).cafeItem.getName());
    }
}
