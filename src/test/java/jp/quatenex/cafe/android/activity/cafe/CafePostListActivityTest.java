package jp.quatenex.cafe.android.activity.cafe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Instrumentation;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import java.util.Arrays;
import java.util.List;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.AppRun;
import jp.quatenex.cafe.android.activity.ScreenText;
import jp.quatenex.cafe.android.activity.post.WritePostActivity;
import jp.quatenex.cafe.android.activity.post.WritePostActivityTest;
import jp.quatenex.cafe.android.activity.post.spot.SpotMapActivity;
import jp.quatenex.cafe.android.api.model.post.LocationModel;
import jp.quatenex.stubs.Json;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** A joined cafe's home: its posts by board, a like sent from the list, and its profile. */
@RunWith(RobolectricTestRunner.class)
public class CafePostListActivityTest {

    @Before
    public void freshStore() {
        CafeRun.store().reset();
    }

    @Test
    public void cafeShowsItsPostsAndALikeReachesTheServer() {
        final CafePostListActivity posts = CafeRun.openCafe("Weekend Hikers");
        assertEquals(4, posts.postListAdapter.getCount());
        View like = CafeRun.row(posts.postListView, "Which boots do you use?", 0).findViewById(R.id.like_layout);

        AppRun.click(like);

        assertTrue(AppRun.waitFor(new AppRun.Condition() {
            public boolean met() {
                return CafeRun.store().first("likes", l -> Json.num(l, "postId") == 1004 && "u-hana".equals(l.get("userHash"))) != null;
            }
        }));
        AppRun.waitFor(new AppRun.Condition() {
            public boolean met() {
                return like.isClickable();
            }
        });
        assertTrue(CafeRun.row(posts.postListView, "Which boots do you use?", 0).findViewById(R.id.like_image).isSelected());
    }

    @Test
    public void aBoardOfTheSideMenuShowsOnlyItsPosts() {
        final CafePostListActivity posts = CafeRun.openCafe("Weekend Hikers");

        CafeRun.clickItem(posts.slideMenuListView, "Notice");
        CafeRun.loaded(posts);

        assertEquals(1, posts.postListAdapter.getCount());
        assertNotNull(CafeRun.row(posts.postListView, "Be kind, stay on the trail.", 0));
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
    public void theProfileMenuMakesAShortcutAndTheToastNamesTheCafe() {
        CafeProfileActivity profile = CafeRun.openProfile("Weekend Hikers");
        AppRun.click(profile.findViewById(R.id.profile_more));
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        List<CharSequence> items = Arrays.asList(shadowOf(menu).getItems());

        shadowOf(menu).clickOnItem(items.indexOf(profile.getString(R.string.setting_create_shortcut)));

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

        posts.postRefreshableView.setRefreshing();

        assertNotNull(CafeRun.waitRow(posts.postListView, "Fresh snow on the peak.", 0));
        assertEquals(5, posts.postListAdapter.getCount());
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

    /** The cafe's own post search: a post found names its board, as the cafe has two. */
    @Test
    public void aFoundPostNamesItsBoard() {
        final CafePostListActivity posts = CafeRun.openCafe("Weekend Hikers");
        posts.searchEditText.setText("boots");
        posts.searchEditText.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue(AppRun.waitFor(() -> posts.postListView.getAdapter() != null
                && ScreenText.rows(posts.postListView).contains("[Which boots do you use?]")));

        String row = ScreenText.rows(posts.postListView);
        assertTrue(row, row.contains("[Trip reports]"));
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
