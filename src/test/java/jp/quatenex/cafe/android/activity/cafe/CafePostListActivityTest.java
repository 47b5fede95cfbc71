package jp.quatenex.cafe.android.activity.cafe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.AppRun;
import jp.quatenex.cafe.android.activity.ScreenText;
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
}
