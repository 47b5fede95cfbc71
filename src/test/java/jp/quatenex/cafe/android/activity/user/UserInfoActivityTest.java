package jp.quatenex.cafe.android.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.AppRun;
import jp.quatenex.cafe.android.activity.MainContainerActivity;
import jp.quatenex.cafe.android.activity.MainTab;
import jp.quatenex.cafe.android.activity.ScreenText;
import jp.quatenex.cafe.android.activity.invite.WriteMsgActivity;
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
        StubServer.start().store().reset();
    }

    @Test
    public void theProfileMessageIsWrittenAndSaved() {
        StubServer.get().store().user("u-hana").put("description", "");
        UserInfoActivity page = open();
        assertTrue(ScreenText.of(page).contains("[hana]"));
        AppRun.click(page.findViewById(R.id.empty_text));
        Intent request = shadowOf(AppRun.app()).peekNextStartedActivity();
        WriteMsgActivity editor = AppRun.follow(WriteMsgActivity.class);
        ((EditText) editor.findViewById(R.id.invite_msgedit)).setText("Green tea and cats.");
        AppRun.click(editor.findViewById(R.id.title_btn_right));
        assertTrue(editor.isFinishing());
        shadowOf(page).receiveResult(request, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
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
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the phone's storage and photos
        GalleryTestSupport.addSamplePhotos();
        final UserInfoActivity page = open();
        AppRun.click(page.findViewById(R.id.user_profile_btn));
        GalleryTestSupport.pickPictureFromThePhone(page);

        final ObsServer obs = (ObsServer) StubServer.get().store().service("obs");
        assertTrue(AppRun.waitFor(new AppRun.Condition() {
            @Override
            public boolean met() {
                return obs.object(String.valueOf(StubServer.get().store().user("u-hana").get("oid"))) != null
                        && GalleryTestSupport.showsAPhoto(page.profileImage, 160);
            }
        }));
    }

    @Test
    public void aCafeRowOpensTheUsersPostsThere() {
        UserInfoActivity page = open();
        AppRun.shownColour(page.findViewById(R.id.settings_btn)); // the settings button shows a picture
        View bakery = AppRun.withText(page.getWindow().getDecorView(), "Home Bakery");
        while (bakery.getId() != R.id.cafe_item_layout) {
            bakery = (View) bakery.getParent();
        }
        AppRun.click(bakery);
        final UserPostActivity posts = AppRun.follow(UserPostActivity.class);
        assertTrue(AppRun.waitFor(new AppRun.Condition() {
            @Override
            public boolean met() {
                ListView list = (ListView) posts.findViewById(android.R.id.list);
                return ScreenText.of(posts).contains("My first melon pan.")
                        || (list != null && ScreenText.rows(list).contains("My first melon pan."));
            }
        }));
        // only hana's posts
        assertTrue(!ScreenText.of(posts).contains("Rye bread recipe"));
        AppRun.shownColour(posts.findViewById(R.id.settings_btn)); // here too
    }
}
