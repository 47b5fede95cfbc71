/*
 * Robolectric tests that drive one's own page and the posts page it leads to against a stub server
 * whose store is reset before each test. open() logs in, moves from the my-page tab to
 * UserInfoActivity and waits for its cafe list, and hanasPosts() goes on from there by tapping the
 * Home Bakery row. The tests then edit the profile message through WriteMsgActivity, upload a
 * phone picture, and switch between the posts, comments and likes tabs and between cafes.
 */
package jp.quatenex.cafe.android.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.AppRun;
import jp.quatenex.cafe.android.activity.MainContainerActivity;
import jp.quatenex.cafe.android.activity.MainTab;
import jp.quatenex.cafe.android.activity.ScreenText;
import jp.quatenex.cafe.android.activity.cafe.CafePostListActivity;
import jp.quatenex.cafe.android.activity.invite.WriteMsgActivity;
import jp.quatenex.cafe.android.api.model.cafe.CafeItemModel;
import jp.quatenex.gallery.android.GalleryTestSupport;
import jp.quatenex.stubs.ObsServer;
import jp.quatenex.stubs.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * One's own page, opened from my page: the profile and the cafes one is active in, writing the
 * profile message, and one's posts in a cafe.
 */
@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {

    /**
     * The profile button is looked up in the tab's current activity, so the tab must be selected
     * and idled first; the assertion fails the test if "Home Bakery" never appears.
     */
    private UserInfoActivity open() {
        MainContainerActivity main = AppRun.startLoggedIn();
        main.selectTab(MainTab.MYPAGE_MESSAGE);
        AppRun.idle();
        AppRun.click(main.getLocalActivityManager().getCurrentActivity().findViewById(R.id.btn_tab_myprofile));
        final UserInfoActivity page = AppRun.follow(UserInfoActivity.class);
        assertTrue(AppRun.waitFor(new AppRun.Condition() {
            @Override
            public boolean met() {
                return ScreenText.of(page).contains("[Home Bakery]");
            }
        }));
        return page;
    }

    @Before
    public void reset() {
        // A fresh store per test keeps fields set by one test, such as a user's description or
        // oid, from leaking into the next.
        StubServer.start().store().reset();
    }

    @Test
    public void theProfileMessageIsWrittenAndSaved() {
        // An empty description makes the page show empty_text, which is tapped to start writing
        // and must be hidden at the end.
        StubServer.get().store().user("u-hana").put("description", "");
        UserInfoActivity page = open();
        assertTrue(ScreenText.of(page).contains("[hana]"));
        AppRun.click(page.findViewById(R.id.empty_text));
        // Peeking leaves the request queued for follow() while keeping it to hand back with the
        // result below.
        Intent request = shadowOf(AppRun.app()).peekNextStartedActivity();
        WriteMsgActivity editor = AppRun.follow(WriteMsgActivity.class);
        ((EditText) editor.findViewById(R.id.invite_msgedit)).setText("Green tea and cats.");
        AppRun.click(editor.findViewById(R.id.title_btn_right));
        assertTrue(editor.isFinishing());
        // Robolectric does not deliver the editor's result by itself, so it is passed to the page
        // with the original request.
        shadowOf(page).receiveResult(request, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        // Waits until the message reaches the server's store, not just the screen.
        assertTrue(AppRun.waitFor(new AppRun.Condition() {
            @Override
            public boolean met() {
                return "Green tea and cats.".equals(StubServer.get().store().user("u-hana").get("description"));
            }
        }));
        assertEquals(View.GONE, page.findViewById(R.id.empty_text).getVisibility());
    }

    @Test
    public void aPictureFromThePhoneBecomesTheProfilePicture() throws Exception {
        // Mounted storage is needed before sample photos can be added and picked.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the phone's storage and photos
        GalleryTestSupport.addSamplePhotos();
        final UserInfoActivity page = open();
        AppRun.shownColour(page.findViewById(R.id.user_profile_btn)); // the button shows its picture
        AppRun.tap(page.findViewById(R.id.user_profile_btn));
        GalleryTestSupport.pickPictureFromThePhone(page);

        // The upload counts as done only when an object exists under the user's stored oid and the
        // page's profileImage shows a photo.
        final ObsServer obs = (ObsServer) StubServer.get().store().service("obs");
        assertTrue(AppRun.waitFor(new AppRun.Condition() {
            @Override
            public boolean met() {
                return obs.object(String.valueOf(StubServer.get().store().user("u-hana").get("oid"))) != null
                        && GalleryTestSupport.showsAPhoto(page.profileImage, 160);
            }
        }));
    }

    /** hana's posts in Home Bakery: her page's row of the cafe, tapped. */
    private UserPostActivity hanasPosts() {
        // Builds on open(), so each caller starts from a logged-in page showing Home Bakery.
        UserInfoActivity page = open();
        AppRun.shownColour(page.findViewById(R.id.settings_btn)); // the settings button shows a picture
        AppRun.tap(AppRun.withText(page.getWindow().getDecorView(), "Home Bakery"));
        UserPostActivity posts = AppRun.follow(UserPostActivity.class);
        assertTrue(shows(posts, "My first melon pan."));
        return posts;
    }

    /**
     * Returns false on timeout instead of failing, so callers decide whether to assert true or
     * false.
     */
    private static boolean shows(final UserPostActivity posts, final String text) {
        return AppRun.waitFor(new AppRun.Condition() {
            @Override
            public boolean met() {
                // A row counts only if its text equals the given text once wrapped in brackets.
                return ScreenText.rows((ListView) posts.findViewById(android.R.id.list)).contains("[" + text + "]");
            }
        });
    }

    @Test
    public void aCafeRowOpensTheUsersPostsThere() {
        UserPostActivity posts = hanasPosts();
        // only hana's posts
        assertFalse(ScreenText.rows((ListView) posts.findViewById(android.R.id.list)).contains("Rye bread recipe"));
        AppRun.shownColour(posts.findViewById(R.id.settings_btn)); // here too
    }

    /** Taps the tab by the word it shows under its count. */
    private static void tab(UserPostActivity posts, int word) {
        AppRun.tap(AppRun.withText(posts.findViewById(android.R.id.list), posts.getString(word)));
    }

    @Test
    public void theUsersPageSwitchesBetweenPostsCommentsAndLikesAndItsBandOpensTheCafe() {
        UserPostActivity posts = hanasPosts();
        AppRun.shownColour(posts.findViewById(R.id.cafe_band)); // the cafe's band keeps its colour
        // After switching to comments, the comment must appear and the melon pan post must be
        // gone.
        tab(posts, R.string.user_tab_comments);
        assertTrue(shows(posts, "Rye bread recipe: flour, water, salt, time."));
        assertFalse(ScreenText.rows((ListView) posts.findViewById(android.R.id.list)).contains("My first melon pan."));
        tab(posts, R.string.user_tab_likes);
        // The likes tab shows the same rye bread text as comments.
        assertTrue(posts.findViewById(R.id.user_likes_btn).isSelected());
        // the chosen tab looks chosen: its colour differs from the others'
        assertNotEquals(AppRun.shownColour(posts.findViewById(R.id.user_posts_btn)), AppRun.shownColour(posts.findViewById(R.id.user_likes_btn)));
        assertTrue(shows(posts, "Rye bread recipe: flour, water, salt, time."));
        // Switching back to posts must bring the first post back.
        tab(posts, R.string.user_tab_posts);
        assertTrue(shows(posts, "My first melon pan."));

        // Tapping the cafe name starts CafePostListActivity; getNextStartedActivity takes that
        // intent off the queue.
        AppRun.tap(posts.findViewById(R.id.cafe_name));
        Intent cafe = shadowOf(AppRun.app()).getNextStartedActivity();
        assertEquals(CafePostListActivity.class.getName(), cafe.getComponent().getClassName());
        // The started screen gets the cafe as a parcelable "cafe" extra.
        assertEquals("Home Bakery", ((CafeItemModel) cafe.getParcelableExtra("cafe")).getName());
    }

    @Test
    public void aCafeOfTheStripOpensTheUsersPostsThere() {
        UserPostActivity posts = hanasPosts();
        // the strip's other cafe: the one not marked as shown
        LinearLayout strip = posts.horizontalScrollView.getLayout();
        // If the first thumbnail's over view is shown, child 1 is the other cafe; otherwise child
        // 0 is, which expects at least two cafes in the strip.
        View other = strip.getChildAt(strip.getChildAt(0).findViewById(R.id.over).isShown() ? 1 : 0);
        AppRun.tap(other.findViewById(R.id.cafe_thumbnail));
        assertTrue(shows(posts, "Mt. Takao on Sunday, clear skies."));
        // Both the hike post and the Weekend Hikers row confirm the list switched to the other
        // cafe.
        assertTrue(ScreenText.rows((ListView) posts.findViewById(android.R.id.list)).contains("[Weekend Hikers]"));
    }
}
