package jp.quatenex.cafe.android.activity.cafe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.AppRun;
import jp.quatenex.cafe.android.activity.ScreenText;
import jp.quatenex.cafe.android.activity.post.LikeUserActivity;
import jp.quatenex.cafe.android.activity.post.PostDetailActivity;
import jp.quatenex.cafe.android.activity.post.PostDetailActivityTest;
import jp.quatenex.cafe.android.activity.post.PostDetailImageEndActivity;
import jp.quatenex.cafe.android.activity.post.WritePostActivity;
import jp.quatenex.cafe.android.activity.post.WritePostActivityTest;
import jp.quatenex.cafe.android.activity.post.spot.SpotMapActivity;
import jp.quatenex.cafe.android.activity.user.UserInfoActivity;
import jp.quatenex.cafe.android.api.model.post.CommentItemModel;
import jp.quatenex.cafe.android.api.model.post.LocationModel;
import jp.quatenex.stubs.Json;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A joined cafe's home: its posts by board, a row's like and the screens its parts open, and its profile. */
@RunWith(RobolectricTestRunner.class)
public class CafePostListActivityTest {

    @Before
    public void freshStore() {
        CafeRun.store().reset();
    }

    /** A row's "Like", tapped as shown: the like reaches the server and the row shows its liker; a second tap takes both back. */
    @Test
    public void aRowsLikeLikesAndUnlikesThePost() {
        final CafePostListActivity posts = CafeRun.openCafe("Weekend Hikers");
        assertEquals(4, posts.postListAdapter.getCount());
        final String boots = "Which boots do you use?";

        AppRun.tap(AppRun.shownRow(posts.postListView, boots).findViewById(R.id.like_count));
        assertTrue(AppRun.waitFor(() -> likeOfHana(1004) && AppRun.shownRow(posts.postListView, boots).findViewById(R.id.like_image).isSelected()));
        assertEquals("1", ((TextView) AppRun.shownRow(posts.postListView, boots).findViewById(R.id.postDetailLikeUsersCountTextView)).getText().toString());

        AppRun.tap(AppRun.shownRow(posts.postListView, boots).findViewById(R.id.like_count));
        assertTrue(AppRun.waitFor(() -> !likeOfHana(1004) && !AppRun.shownRow(posts.postListView, boots).findViewById(R.id.like_image).isSelected()));
        assertFalse(AppRun.shownRow(posts.postListView, boots).findViewById(R.id.postDetailLikeUsersCountTextView).isShown());
    }

    private static boolean likeOfHana(long postId) {
        return CafeRun.store().first("likes", l -> Json.num(l, "postId") == postId && "u-hana".equals(l.get("userHash"))) != null;
    }

    /** A row's writer, comment count, likers, a liker's and a commenter's picture and a comment, tapped as shown, open their screens; a post without a place shows no place line; its board shows only the board's posts. */
    @Test
    public void aRowsPartsOpenTheirScreens() {
        CafePostListActivity posts = CafeRun.openCafe("Weekend Hikers");
        String takao = "Mt. Takao on Sunday, clear skies.";
        assertFalse(AppRun.shownRow(posts.postListView, takao).findViewById(R.id.location).isShown());
        AppRun.tap(AppRun.shownRow(posts.postListView, takao).findViewById(R.id.user_name));
        assertEquals("u-hana", AppRun.follow(UserInfoActivity.class).getIntent().getStringExtra("userHash"));
        AppRun.tap(AppRun.shownRow(posts.postListView, takao).findViewById(R.id.comment_count));
        assertEquals(1002, AppRun.follow(Activity.class).getIntent().getLongExtra("postId", 0));
        AppRun.tap(AppRun.shownRow(posts.postListView, takao).findViewById(R.id.postDetailLikeUsersCountTextView));
        assertEquals(1002, AppRun.follow(LikeUserActivity.class).getIntent().getLongExtra("id", 0));
        AppRun.tap(AppRun.shownRow(posts.postListView, takao).findViewById(R.id.like_profile_imageview));
        assertEquals("u-taro", AppRun.follow(UserInfoActivity.class).getIntent().getStringExtra("userHash"));
        AppRun.tap(AppRun.shownRow(posts.postListView, takao).findViewById(R.id.commenterPortraitImageView));
        assertEquals("u-ken", AppRun.follow(UserInfoActivity.class).getIntent().getStringExtra("userHash"));
        AppRun.tap(AppRun.withText(AppRun.shownRow(posts.postListView, takao), "Photos please."));
        assertEquals("Photos please.", ((CommentItemModel) AppRun.follow(PostDetailActivity.class).getIntent().getParcelableExtra("comment")).getText());
        AppRun.tap(AppRun.withText(AppRun.shownRow(posts.postListView, takao), "Trip reports"));
        assertTrue(AppRun.waitFor(() -> posts.postListAdapter.getCount() == 3 && !ScreenText.rows(posts.postListView).contains("[Be kind, stay on the trail.]")));
    }

    /** A post with a photo opens its detail from its words, and its photo large from the photo. */
    @Test
    public void aPhotoPostOpensFromItsWordsAndItsPhotoLarge() {
        CafePostListActivity posts = CafeRun.openCafe("Weekend Hikers");
        CafeRun.clickItem(posts.postListView, "Sunrise from the ridge.");
        assertEquals(1003, AppRun.follow(PostDetailActivity.class).getIntent().getLongExtra("postId", 0));
        AppRun.tap(AppRun.shownRow(posts.postListView, "Sunrise from the ridge.").findViewById(R.id.download_imageview));
        AppRun.follow(PostDetailImageEndActivity.class);
    }

    /** The title bar's star makes the cafe a favourite, and shows it. */
    @Test
    public void theStarShowsTheCafeIsAFavourite() {
        final CafePostListActivity posts = CafeRun.openCafe("Weekend Hikers");
        final View star = posts.findViewById(R.id.user_favorite_selected);
        final int plain = AppRun.shownColour(star);
        AppRun.tap(star);
        assertTrue(AppRun.waitFor(() -> AppRun.shownColour(star) != plain));
    }

    @Test
    public void aBoardOfTheSideMenuShowsOnlyItsPosts() {
        final CafePostListActivity posts = CafeRun.openCafe("Weekend Hikers");

        AppRun.tap(AppRun.withText(posts.slideMenuLayout, posts.getString(R.string.cafe_menu)));
        CafeRun.clickItem(posts.slideMenuListView, "Notice");
        CafeRun.loaded(posts);

        assertEquals(1, posts.postListAdapter.getCount());
        assertNotNull(CafeRun.row(posts.postListView, "Be kind, stay on the trail.", 0));
        // the band names the board; tapped, it opens the side menu (Menu, where it then shows, shuts it); its close goes back to all posts
        View band = (View) AppRun.withText(AppRun.shownRow(posts.postListView, "Notice"), "Notice").getParent();
        AppRun.tap(AppRun.withText(band, "Notice"));
        assertFalse(posts.slidingLayout.isClosed());
        AppRun.tap(AppRun.withText(posts.slideMenuLayout, posts.getString(R.string.cafe_menu)));
        AppRun.tap(AppRun.withText(band, posts.getString(R.string.cafe_close)));
        assertTrue(AppRun.waitFor(() -> posts.postListAdapter.getCount() == 4));
    }

    /** The title bar's Menu, tapped as shown (the sliding frame takes the touch on its way), slides the side menu in; a tap on Menu where it then shows, the strip the menu leaves, slides it out. */
    @Test
    public void theMenuOpensAndShutsTheSideMenu() {
        CafePostListActivity posts = CafeRun.openCafe("Weekend Hikers");
        View window = posts.getWindow().getDecorView();
        View menu = AppRun.withText(posts.slideMenuLayout, posts.getString(R.string.cafe_menu));
        AppRun.frames(window);
        assertTrue(left(posts.slideMenuListView) >= window.getWidth());
        AppRun.tap(menu);
        AppRun.frames(window);
        assertFalse(posts.slidingLayout.isClosed());
        assertTrue(left(posts.slideMenuListView) < window.getWidth());
        AppRun.tap(menu);
        AppRun.frames(window);
        assertTrue(posts.slidingLayout.isClosed());
        assertTrue(left(posts.slideMenuListView) >= window.getWidth());
    }

    private static int left(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[0];
    }

    /** The side menu's filters, tapped as shown: "Popular posts" shows the posts of three likes or more, "Recent comments" the last commented first, "Past posts" asks for a date. */
    @Test
    public void theSideMenusFiltersSortThePostsOrAskForADate() {
        final CafePostListActivity posts = CafeRun.openCafe("Weekend Hikers");
        final String takao = "Mt. Takao on Sunday, clear skies.";
        // hana's like is the third of Takao's
        AppRun.tap(AppRun.shownRow(posts.postListView, takao).findViewById(R.id.like_count));
        assertTrue(AppRun.waitFor(() -> likeOfHana(1002)));
        filter(posts, R.string.cafeFilterPopularPost);
        assertTrue(AppRun.waitFor(() -> posts.postListAdapter.getCount() == 1 && ScreenText.rows(posts.postListView).contains("[" + takao + "]")));
        filter(posts, R.string.cafeFilterRecentComment);
        assertTrue(AppRun.waitFor(() -> posts.postListAdapter.getCount() == 4
                && ScreenText.rows(posts.postListView).indexOf(takao) < ScreenText.rows(posts.postListView).indexOf("Which boots do you use?")));
        filter(posts, R.string.cafeFilterPastPost);
        assertTrue(ShadowDialog.getLatestDialog() instanceof DatePickerDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    /** The title bar's Menu, then the side menu's row of the filter, tapped as shown. */
    private static void filter(CafePostListActivity posts, int name) {
        AppRun.tap(AppRun.withText(posts.slideMenuLayout, posts.getString(R.string.cafe_menu)));
        CafeRun.clickItem(posts.slideMenuListView, posts.getString(name));
    }

    /** The description, tapped, opens the cafe's profile; its close hides it, also when the cafe opens again. */
    @Test
    public void theDescriptionsCloseHidesItForGood() {
        final CafePostListActivity posts = CafeRun.openCafe("Weekend Hikers");
        assertTrue(AppRun.waitFor(() -> ScreenText.of(posts).contains("[Trails near the city.]")));
        AppRun.tap(AppRun.withText(posts.cafeInfoHeader, "Trails near the city."));
        AppRun.follow(CafeProfileActivity.class);
        AppRun.tap(AppRun.withText(posts.cafeInfoHeader, posts.getString(R.string.cafe_close)));
        assertFalse(ScreenText.of(posts).contains("[Trails near the city.]"));

        final CafePostListActivity again = CafeRun.openCafe("Weekend Hikers");
        assertTrue(AppRun.waitFor(() -> ScreenText.of(again).contains("[Rules]")));
        assertFalse(ScreenText.of(again).contains("[Trails near the city.]"));
    }

    /** The profile opened while the server fails (a filtering network blocks the API): its star, tapped before the cafe loads, does nothing and still takes taps. */
    @Test
    public void theProfilesStarTappedBeforeTheCafeLoadsIsIgnored() {
        CafePostListActivity posts = CafeRun.openCafe("Weekend Hikers");
        CafeRun.blockTheApi(true);
        AppRun.click(posts.cafeInfoHeader);
        CafeProfileActivity profile = AppRun.follow(CafeProfileActivity.class);

        AppRun.click(profile.favoriteImage);
        assertTrue(profile.favoriteImage.isClickable());
    }

    @Test
    public void theSideMenuShowsTheAccountName() {
        CafePostListActivity posts = CafeRun.openCafe("Weekend Hikers");

        String rows = ScreenText.rows(posts.slideMenuListView);
        assertTrue(rows, rows.contains("[hana] "));
    }

    @Test
    public void theHeaderOpensTheCafeProfile() {
        CafeProfileActivity profile = CafeRun.openProfile("Weekend Hikers");

        assertEquals("Weekend Hikers", profile.cafeNameText.getText().toString());
        assertEquals("4", profile.memberCountText.getText().toString());
        assertEquals(profile.getString(R.string.category_sports_outdoors), profile.kindText.getText().toString());
        // its opener under the name he has in the cafe (his user name, as he has no nickname there)
        assertEquals("ken", profile.openerText.getText().toString());
        assertFalse(profile.failViewWrapper.getVisibility() == View.VISIBLE);
    }

    @Test
    public void theOpenerOfTheProfileOpensHisPage() {
        CafeProfileActivity profile = CafeRun.openProfile("Weekend Hikers");
        // the opener, by his name
        AppRun.tap(AppRun.withText(profile.getWindow().getDecorView(), "ken"));
        Intent page = shadowOf(AppRun.app()).getNextStartedActivity();
        assertEquals(UserInfoActivity.getActivityClass().getName(), page.getComponent().getClassName());
        assertEquals("u-ken", page.getStringExtra("userHash"));
    }

    @Test
    public void theProfileMenuMakesAShortcutAndTheToastNamesTheCafe() {
        CafeProfileActivity profile = CafeRun.openProfile("Weekend Hikers");
        AppRun.click(profile.findViewById(R.id.profile_more));

        CafeRun.pick(profile.getString(R.string.setting_create_shortcut));

        assertTrue(AppRun.waitFor(new AppRun.Condition() {
            public boolean met() {
                return ShadowToast.getLatestToast() != null && "A shortcut to Weekend Hikers was added to the home screen."
                        .equals(((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_message)).getText().toString());
            }
        }));
    }

    @Test
    public void theProfileOfACafeDeletedMeanwhileCloses() {
        CafePostListActivity posts = CafeRun.openCafe("Weekend Hikers");
        CafeRun.store().byId("cafes", 101).put("status", "DELETED");
        AppRun.click(posts.cafeInfoHeader);
        final CafeProfileActivity profile = AppRun.follow(CafeProfileActivity.class);

        assertTrue(AppRun.waitFor(new AppRun.Condition() {
            public boolean met() {
                return profile.isFinishing();
            }
        }));
    }

    static void post(String text, long created) {
        CafeRun.store().insert("posts", Json.map("boardId", 202L, "owner", "u-ken", "type", "M", "title", "",
                "text", text, "created", created));
    }

    @Test
    public void pullingTheListShowsANewPost() {
        final CafePostListActivity posts = CafeRun.openCafe("Weekend Hikers");
        post("Fresh snow on the peak.", System.currentTimeMillis());

        AppRun.drag(posts.postListView, 0, 300); // a finger pulls the list down

        assertNotNull(CafeRun.waitRow(posts.postListView, "Fresh snow on the peak.", 0));
        assertEquals(5, posts.postListAdapter.getCount());
    }

    /** 21 posts written while the list is open: a pull loads the newest 20, and a folded row stands for the first one between them and the posts shown before; a finger on it loads that post. */
    @Test
    public void aFoldedRowLoadsWhatItFolds() {
        final CafePostListActivity posts = CafeRun.openCafe("Weekend Hikers");
        for (int i = 0; i < 21; i++) {
            CafeRun.writePost(202, "Trail note " + i);
        }
        AppRun.drag(posts.postListView, 0, 300); // a finger pulls the list down
        String folded = posts.getString(R.string.folded_item);
        CafeRun.waitRow(posts.postListView, folded, 0);
        assertFalse(ScreenText.rows(posts.postListView).contains("[Trail note 0]"));

        CafeRun.clickItem(posts.postListView, folded);
        assertTrue(AppRun.waitFor(() -> posts.postListAdapter.getCount() == 25
                && ScreenText.rows(posts.postListView).contains("[Trail note 0]")));
    }

    /** Ken, the cafe's owner, deletes hana's post: her list shows it as not shown, and a finger on that row opens its detail. */
    @Test
    public void aPostAManagerDeletedShowsAsNotShownAndOpensItsDetail() {
        String takao = "Mt. Takao on Sunday, clear skies.";
        CafeRun.clickItem(CafeRun.openCafe("Weekend Hikers", "ken", "ken-pass").postListView, takao);
        PostDetailActivity detail = AppRun.follow(PostDetailActivity.class);
        PostDetailActivityTest.pickMenu(detail, R.string.post_delete);
        CafeRun.confirm();
        assertTrue(AppRun.waitFor(() -> "DELETED_BY_CAFE_ADMINISTRATOR".equals(CafeRun.store().byId("posts", 1002).get("status"))));

        CafePostListActivity posts = CafeRun.openCafe("Weekend Hikers");
        assertFalse(ScreenText.rows(posts.postListView).contains(takao));
        CafeRun.clickItem(posts.postListView, posts.getString(R.string.not_displayed));
        PostDetailActivity hidden = AppRun.follow(PostDetailActivity.class);
        assertEquals(1002, hidden.getIntent().getLongExtra("postId", 0));
        // its detail says in words that it is not shown, and shows nothing without words (a blank button)
        assertTrue(AppRun.waitFor(() -> hidden.findViewById(R.id.error_body) != null && hidden.findViewById(R.id.error_body).isShown()));
        assertEquals(posts.getString(R.string.not_displayed), ((TextView) hidden.findViewById(R.id.error_body)).getText().toString());
        assertFalse(ScreenText.of(hidden), ScreenText.of(hidden).contains("[]"));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() {
        for (int i = 0; i < 25; i++) {
            post("Old trail note " + i, 1690000000000L + i);
        }
        final CafePostListActivity posts = CafeRun.openCafe("Weekend Hikers");
        assertEquals(20, posts.postListAdapter.getCount());

        posts.postListView.setSelection(posts.postListView.getCount() - 1);

        assertTrue(AppRun.waitFor(new AppRun.Condition() {
            public boolean met() {
                return posts.postListAdapter.getCount() == 29;
            }
        }));
    }

    /** The cafe's own post search: a post found shows no cafe strip (it is the cafe's own) and opens its post; it names its board, as the cafe has two, and its board shows the board's posts. */
    @Test
    public void aFoundPostNamesItsBoard() {
        final CafePostListActivity posts = CafeRun.openCafe("Weekend Hikers");
        posts.searchEditText.setText("boots");
        posts.searchEditText.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue(AppRun.waitFor(() -> posts.postListView.getAdapter() != null
                && ScreenText.rows(posts.postListView).contains("[Which boots do you use?]")));

        String row = ScreenText.rows(posts.postListView);
        assertTrue(row, row.contains("[Trip reports]"));
        assertFalse(AppRun.shownRow(posts.postListView, "Which boots do you use?").findViewById(R.id.cafe_name_layout).isShown());
        AppRun.tap(AppRun.withText(AppRun.shownRow(posts.postListView, "Which boots do you use?"), "Which boots do you use?"));
        assertEquals(1004, AppRun.follow(PostDetailActivity.class).getIntent().getLongExtra("postId", 0));
        // its board, tapped, shows the board's posts
        AppRun.tap(AppRun.withText(AppRun.shownRow(posts.postListView, "Which boots do you use?"), "Trip reports"));
        assertTrue(AppRun.waitFor(() -> posts.postListAdapter.getCount() == 3 && ScreenText.rows(posts.postListView).contains("[Sunrise from the ridge.]")));
    }

    /** The cafe's own post search, pulled while the server fails (a filtering network blocks the API): the pull's "Loading..." goes. */
    @Test
    public void aFoundListPulledWhileTheServerFailsEndsItsPull() {
        final CafePostListActivity posts = CafeRun.openCafe("Weekend Hikers");
        posts.searchEditText.setText("boots");
        posts.searchEditText.onEditorAction(EditorInfo.IME_ACTION_DONE);
        CafeRun.waitRow(posts.postListView, "Which boots do you use?", 0);
        CafeRun.blockTheApi(true);

        AppRun.drag(posts.postListView, 0, 300); // a finger brings the list back to its top (the found posts start below its heads)
        AppRun.drag(posts.postListView, 0, 300); // and pulls it down

        assertTrue(AppRun.waitFor(() -> !AppRun.withText(posts.postRefreshableView, "Loading...").isShown()));
    }

    /** A cafe opened while the server fails (a filtering network blocks the API) shows its Retry, which shows its posts once the server is back; a pull while it fails shows Retry again. */
    @Test
    public void aCafeThatFailsToLoadShowsRetry() {
        ParticipatedCafeListActivity list = CafeRun.cafeList();
        CafeRun.blockTheApi(true);
        AppRun.click(CafeRun.waitRow(list.listView, "Weekend Hikers", R.id.cafe_item));
        final CafePostListActivity posts = AppRun.follow(CafePostListActivity.class);
        final View retry = AppRun.withText(posts.failViewWrapper, posts.getString(R.string.cafe_retry));
        assertTrue(AppRun.waitFor(retry::isShown));

        CafeRun.blockTheApi(false);
        AppRun.tap(retry);
        assertTrue(AppRun.waitFor(() -> !retry.isShown() && posts.postListView.isShown() && ScreenText.rows(posts.postListView).contains("[Which boots do you use?]")));

        CafeRun.blockTheApi(true);
        AppRun.drag(posts.postListView, 0, 300);
        assertTrue(AppRun.waitFor(retry::isShown));
    }

    /** The cafe's own post search: the place of a post found opens that post's place. */
    @Test
    public void thePlaceOfAFoundPostOpensItsOwnPlace() {
        WritePostActivityTest.writeWithAPlaceFoundBySearch("At the trailhead.");
        post("Fresh snow on the peak.", System.currentTimeMillis());
        final CafePostListActivity posts = CafeRun.openCafe("Weekend Hikers");
        posts.searchEditText.setText("trailhead");
        posts.searchEditText.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue(AppRun.waitFor(() -> posts.postListView.getAdapter() != null
                && ScreenText.rows(posts.postListView).contains("[At the trailhead.]")));

        AppRun.tap(AppRun.shownRow(posts.postListView, "At the trailhead.").findViewById(R.id.location));

        SpotMapActivity map = AppRun.follow(SpotMapActivity.class);
        assertEquals("Trailhead Coffee", ((LocationModel) map.getIntent().getParcelableExtra("location")).getName());
    }

    /** A cafe opens with its notices and description, and shows them again after a post is written in it. */
    @Test
    public void theNoticesAndDescriptionShowOnOpeningAndAfterAPostIsWritten() {
        final CafePostListActivity posts = CafeRun.openCafe("Weekend Hikers");
        assertTrue(ScreenText.of(posts), AppRun.waitFor(() -> ScreenText.of(posts).contains("[Rules]")
                && ScreenText.of(posts).contains("[Trails near the city.]")));

        WritePostActivity write = WritePostActivityTest.writerOf(posts);
        Instrumentation system = InstrumentationRegistry.getInstrumentation();
        system.callActivityOnPause(posts);
        ((TextView) write.findViewById(R.id.contentEditText)).setText("Back from the ridge.");
        AppRun.click(write.findViewById(R.id.writeActivityWriteButton));
        CafeRun.answer(posts, write);
        system.callActivityOnResume(posts);

        assertTrue(AppRun.waitFor(() -> ScreenText.rows(posts.postListView).contains("[Back from the ridge.]")));
        assertTrue(ScreenText.of(posts), AppRun.waitFor(() -> ScreenText.of(posts).contains("[Rules]")
                && ScreenText.of(posts).contains("[Trails near the city.]")));
    }
}
