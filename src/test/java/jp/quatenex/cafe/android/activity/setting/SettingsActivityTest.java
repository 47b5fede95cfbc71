/*
 * Drives the settings screen along the app's own path (main screen, my-page tab, settings button)
 * and checks each row's screen against StubServer's store: saved values, server refusals, dialogs
 * and the activities started next. openSettings, open and labelled make up that path. labelled
 * finds the view showing a string resource and climbs to its first clickable view, so a test can
 * click a label whether the text or its row takes the click. writeNickname chains the cafe picker
 * and editor steps for the nickname tests. Background results are awaited through AppRun.waitFor
 * conditions, and the store is reset after every test.
 */
package jp.quatenex.cafe.android.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import java.time.Duration;
import java.util.Map;
import java.util.function.Predicate;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.AppRun;
import jp.quatenex.cafe.android.activity.BBSHelpActivityEx;
import jp.quatenex.cafe.android.activity.MainContainerActivity;
import jp.quatenex.cafe.android.activity.ScreenText;
import jp.quatenex.cafe.android.activity.cafe.CafeLanguageSelectActivity;
import jp.quatenex.cafe.android.activity.cafe.CafeRun;
import jp.quatenex.cafe.android.api.http.BooleanJsonParser;
import jp.quatenex.cafe.android.api.http.QueryApiClient;
import jp.quatenex.cafe.android.api.sns.SnsApi;
import jp.quatenex.cafe.android.activity.invite.InviteCafeSelectListActivity;
import jp.quatenex.cafe.android.enums.LoginState;
import jp.quatenex.cafe.android.enums.UiLanguage;
import jp.quatenex.cafe.android.util.UserPreferences;
import jp.quatenex.common.android.login.LoginManager;
import jp.quatenex.common.android.widget.ExRefreshableListView;
import jp.quatenex.common.share.result.ShareResult;
import jp.quatenex.common.share.service.SocialProvider;
import jp.quatenex.gallery.android.GalleryTestSupport;
import jp.quatenex.stubs.Json;
import jp.quatenex.stubs.ObsServer;
import jp.quatenex.line.android.sdk.auth.LineLoginSteps;
import jp.quatenex.line.android.sdk.auth.LineLoginWebViewActivity;
import jp.quatenex.stubs.StubServer;
import jp.quatenex.stubs.line.LineServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The settings screen as the app opens it (the settings button of the my-page tab) and the
 * screens of its rows, each doing its job against the servers of stubs/.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * Runs after every test, passed or failed, so users, members and links written by one test are
     * not seen by the next.
     */
    @After
    public void putTheServersDataBack() {
        StubServer.get().store().reset();
    }

    /** The settings screen, reached from the main screen's my-page tab and its settings button. */
    public static SettingsActivity openSettings(MainContainerActivity main) {
        // my_btn_bg switches the main container to its my-page tab. That tab is an activity of the
        // LocalActivityManager, so the settings label is looked for in its window rather than in
        // main's.
        AppRun.click(main.findViewById(R.id.my_btn_bg));
        Activity myPage = main.getLocalActivityManager().getCurrentActivity();
        AppRun.click(labelled(myPage, R.string.setting));
        return AppRun.follow(SettingsActivity.class);
    }

    /**
     * For tests that need no handle on the main screen: it starts the app logged in and opens
     * settings in one step.
     */
    static SettingsActivity openSettings() {
        return openSettings(AppRun.startLoggedIn());
    }

    /** Clicks the row that shows the label and opens the screen that the app starts. */
    public static <T extends Activity> T open(Activity from, int label, Class<T> screen) {
        AppRun.click(labelled(from, label));
        return AppRun.follow(screen);
    }

    /** The clickable view (the text or the row around it) that shows the label. */
    public static View labelled(Activity activity, int label) {
        return labelled(activity.getWindow().getDecorView(), label);
    }

    /**
     * The label is read from the root's resources, so the text searched for is whatever the
     * current locale gives that string.
     */
    static View labelled(View root, int label) {
        String text = root.getResources().getString(label);
        View view = AppRun.withText(root, text);
        // Fails with the missing text in the message instead of a NullPointerException in the
        // climb below.
        assertNotNull("no view shows " + text, view);
        // Climbs from the view showing the text up to the first clickable view; for example, a
        // TextView inside a clickable row gives the row, and a clickable TextView gives itself.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        return view;
    }

    /**
     * Polls isFinishing through AppRun.waitFor and returns its result, so callers assert once the
     * screen has had time to close instead of checking a single moment.
     */
    static boolean finished(final Activity activity) {
        return AppRun.waitFor(new AppRun.Condition() {
            public boolean met() {
                return activity.isFinishing();
            }
        });
    }

    @Test
    public void accountLogOutRestartsTheMainScreenLoggedOut() {
        MainContainerActivity main = AppRun.startLoggedIn();
        CafeAccountActivity account = open(openSettings(main), R.string.account, CafeAccountActivity.class);

        AppRun.click(account.findViewById(R.id.logoutBtn));
        // Only the confirmation's positive button logs out, and the login state is checked before
        // any restart is driven.
        AppRun.click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertFalse(LoginManager.isLoggedIn());

        // the app goes back to its main screen, which restarts itself logged out
        Intent back = shadowOf(AppRun.app()).getNextStartedActivity();
        assertEquals(MainContainerActivity.class.getName(), back.getComponent().getClassName());
        // The intent is delivered by hand in the order a screen in front gets it: pause, new
        // intent, resume. On that resume main finishes itself.
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(main);
        instrumentation.callActivityOnNewIntent(main, back);
        instrumentation.callActivityOnResume(main);
        assertTrue(main.isFinishing());
        // Advances the main looper's clock by 20 ms, so work main has posted runs before follow
        // looks for the new MainContainerActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        MainContainerActivity restarted = AppRun.follow(MainContainerActivity.class);
        // The visible logged-out row shows that the restarted screen came up without a session.
        assertEquals(View.VISIBLE, restarted.findViewById(R.id.logout_status_row).getVisibility());
    }

    @Test
    public void usageModeIsSavedAndAnnounced() {
        // Uses the no-argument openSettings, which starts a fresh logged-in main screen.
        final SettingsUserEnvironmentActivity screen =
                open(openSettings(), R.string.setting_user_environment, SettingsUserEnvironmentActivity.class);
        // the server's current mode (automatic) is preselected
        assertTrue(AppRun.waitFor(new AppRun.Condition() {
            public boolean met() {
                return screen.findViewById(R.id.layout_auto).isSelected();
            }
        }));
        View guide = screen.findViewById(R.id.setting_usermode); // the "?" is as wide as it is high
        // A height above 0 also proves the view was laid out. For example, 24 × 24 passes, while
        // 20 wide by 24 high fails.
        assertTrue(guide.getHeight() > 0 && guide.getWidth() >= guide.getHeight());
        AppRun.click(screen.findViewById(R.id.layout_simple));
        // title_btn_right is the Done button; the test then waits for the screen to finish before
        // reading any result.
        AppRun.click(screen.findViewById(R.id.title_btn_right));

        assertTrue(finished(screen));
        // Simple mode must reach both sides: the server's user row holds "S" and the local info
        // holds MANUAL_SIMPLE_MODE.
        assertEquals("S", StubServer.get().store().user("u-hana").get("appMode"));
        assertEquals(LoginState.MANUAL_SIMPLE_MODE, UserPreferences.loadMyInfo(screen).getAppUserModeType());
    }

    /** Settings, User environment: a gallery picked and then Back asks before the pick is dropped. */
    @Test
    public void aGalleryPickLeftByBackIsAskedAbout() {
        final SettingsUserEnvironmentActivity screen =
                open(openSettings(), R.string.setting_user_environment, SettingsUserEnvironmentActivity.class);
        // Waits until the server's mode has loaded and preselected automatic, so the gallery click
        // that follows is a change from the loaded state.
        assertTrue(AppRun.waitFor(() -> screen.findViewById(R.id.layout_auto).isSelected()));
        AppRun.click(screen.findViewById(R.id.layout_line_gallery));
        // Back is sent as a down and an up event, the way a key press arrives. With an unsaved
        // pick the screen must not finish on it.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse("left without asking", screen.isFinishing());
        // Confirming the dialog that Back raised is what lets the screen finish.
        CafeRun.confirm();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void displayLanguageIsSavedAndTheMainScreenRestartsInIt() {
        MainContainerActivity main = AppRun.startLoggedIn();
        SettingsUserEnvironmentActivity screen =
                open(openSettings(main), R.string.setting_user_environment, SettingsUserEnvironmentActivity.class);
        // layout_ja picks Japanese as the display language.
        AppRun.click(screen.findViewById(R.id.layout_ja));
        AppRun.click(screen.findViewById(R.id.title_btn_right));

        // Unlike the usage-mode test, the screen must be finishing right after Done, with no wait.
        assertTrue(screen.isFinishing());
        assertEquals(UiLanguage.JAPANESE, UserPreferences.getDisplayLanguage());
        // back in front, the main screen restarts itself with the new language
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // Pause then resume stands for the main screen coming back in front. On resume it finds
        // the changed language, finishes itself and starts a new copy.
        instrumentation.callActivityOnPause(main);
        instrumentation.callActivityOnResume(main);
        assertTrue(main.isFinishing());
        Intent restart = shadowOf(AppRun.app()).getNextStartedActivity();
        assertEquals(MainContainerActivity.class.getName(), restart.getComponent().getClassName());
        // The restart intent must carry an "instanceState" extra.
        assertTrue(restart.hasExtra("instanceState"));
    }

    /** Settings, Display language: every row names its language, and a tap on a name picks it. */
    @Test
    public void eachLanguageRowNamesItsLanguageAndItsNamePicksIt() {
        // The store is reset first, so the language lists and the preselected first language (ja)
        // come from its starting data.
        StubServer.start().store().reset();
        final CafeLanguageSelectActivity languages =
                open(openSettings(), R.string.setting_display_language, CafeLanguageSelectActivity.class);
        final View first = languages.findViewById(R.id.firstLanguage);
        assertTrue(AppRun.waitFor(new AppRun.Condition() { // the server's first language (ja) is loaded
            public boolean met() {
                return first.findViewWithTag("ja").findViewById(R.id.languageSelected).isShown();
            }
        }));
        // Pairs of view tag and shown name: even indexes are tags, odd indexes their names, so i =
        // 0 checks the view tagged "en" for "English". The array must keep an even length, or
        // names[i + 1] runs past its end.
        String[] names = {"en", "English", "es", "Spanish", "fr", "French", "ko", "Korean", "ja", "Japanese", "ru", "Russian",
                "th", "Thai", "zh_TW", "Chinese (Traditional)", "zh_CN", "Chinese (Simplified)", "ar", "Arabic", "etc", "Other"};
        // Both language lists must show every pair, and a width above 0 proves each name was laid
        // out, not only present.
        for (int list : new int[] {R.id.firstLanguage, R.id.secondLanguage}) {
            for (int i = 0; i < names.length; i += 2) {
                View name = AppRun.withText(languages.findViewById(list).findViewWithTag(names[i]), names[i + 1]);
                assertTrue(names[i], name != null && name.isShown() && name.getWidth() > 0);
            }
        }
        // A tap on the name text itself, not the row around it, must move the selected mark from
        // ja to ko in the first list.
        AppRun.tap(AppRun.withText(first, "Korean"));
        assertTrue(first.findViewWithTag("ko").findViewById(R.id.languageSelected).isShown());
        assertFalse(first.findViewWithTag("ja").findViewById(R.id.languageSelected).isShown());
    }

    /** Settings, Display language, opened while the server fails (a filtering network blocks the API): the error shows and the screen closes. */
    @Test
    public void displayLanguagesThatFailToLoadShowTheErrorAndClose() {
        SettingsActivity settings = openSettings();
        // The API is blocked only after settings has opened, so the settings screen loads and only
        // the language list's request fails.
        CafeRun.blockTheApi(true);
        final CafeLanguageSelectActivity languages = open(settings, R.string.setting_display_language, CafeLanguageSelectActivity.class);
        assertTrue(AppRun.waitFor(() -> languages.isFinishing()));
        // The toast shows the temporary-problem text followed, on a new line, by the 403 status of
        // the blocked call.
        assertEquals(languages.getString(R.string.b2_err_temporary_problem_occured) + "\n(403)",
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_message)).getText().toString());
    }

    @Test
    public void nicknameOfAPickedCafeIsSet() {
        // Done is tapped after writeNickname has picked cafe 101 and written the text, and the
        // save is then awaited in the store.
        AppRun.tap(writeNickname("Hanachan").findViewById(R.id.title_btn_right));
        assertTrue(AppRun.waitFor(new AppRun.Condition() {
            public boolean met() {
                // Reads cafe 101's member row for u-hana on each poll, so the condition turns true
                // once the server has stored the name.
                Map<String, Object> member = StubServer.get().store().member(101, "u-hana");
                return "Hanachan".equals(member.get("nickname"));
            }
        }));
    }

    @Test
    public void aNicknameAnotherMemberHasIsRefusedWithItsMessage() {
        // Starts from a fresh store, in which another member of the same cafe (101) already holds
        // the nickname about to be asked for.
        StubServer.start().store().reset();
        StubServer.get().store().member(101, "u-taro").put("nickname", "Strummer");
        AppRun.tap(writeNickname("Strummer").findViewById(R.id.title_btn_right));
        assertTrue(AppRun.waitFor(new AppRun.Condition() {
            public boolean met() {
                // While the latest dialog is not yet the error, messageText can be missing, and a
                // missing view counts as not yet met.
                View message = ShadowDialog.getLatestDialog().findViewById(R.id.messageText);
                return message != null && AppRun.app().getString(R.string.duplicate_nickname)
                        .equals(((TextView) message).getText().toString());
            }
        }));
        // The refused save leaves the user's own member row without a nickname.
        assertEquals(null, StubServer.get().store().member(101, "u-hana").get("nickname"));
    }

    /** hana writes a nickname in Weekend Hikers; the owner removes her before she taps Done. */
    @Test
    public void aNicknameOfARemovedMemberIsRefusedWithItsMessage() {
        SettingsNickNameActivity screen = writeNickname("Hanachan");
        // Removes the user's membership of cafe 101 between writing the nickname and tapping Done,
        // so the save reaches the server from a non-member.
        CafeRun.store().delete("members", m -> Json.num(m, "cafeId") == 101 && "u-hana".equals(m.get("userHash")));
        AppRun.tap(screen.findViewById(R.id.title_btn_right));

        // The not-a-member text must be told to the user.
        CafeRun.toldOnce("You are not a member of this cafe.");
        // The dialog's positive button must close it.
        AppRun.tap(ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The refused save did not bring the membership back.
        assertEquals(null, CafeRun.member(101, "u-hana"));
    }

    /** Settings, Nickname with no cafe: "Choose a cafe" opens the picker, whose every cafe row names its cafe. */
    @Test
    public void theCafePickerOfTheNicknameNamesEachCafe() {
        SettingsNickNameActivity screen = open(openSettings(), R.string.nickname, SettingsNickNameActivity.class);
        // With no cafe picked yet, the nickname row first raises a dialog, and its positive button
        // opens the cafe picker.
        AppRun.click(labelled(screen, R.string.nickname));
        AppRun.click(ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton));
        InviteCafeSelectListActivity cafes = AppRun.follow(InviteCafeSelectListActivity.class);
        final ListView list = ((ExRefreshableListView) cafes.findViewById(R.id.listview)).getRefreshableView();
        // Waits for a known cafe row, so the list has loaded before it is read.
        assertTrue(AppRun.waitFor(() -> ScreenText.rows(list).contains("[Home Bakery]")));
        // the header of her cafes says no "No cafes yet." (the invite pickers take the same adapter)
        assertFalse(ScreenText.rows(list).contains(cafes.getString(R.string.msg_no_cafe)));

        // Builds each adapter row with getView, so rows off screen count too. Each row's whole
        // view tree is walked, because a row can hold several cafe items or none.
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            cafeNames(list.getAdapter().getView(i, null, list), names);
        }
        // hana's favourite (Weekend Hikers) above all her cafes
        assertEquals("[Weekend Hikers][Home Bakery][Weekend Hikers]", names.toString());
    }

    /** The name of each cafe row (cafe_item) under the view. */
    private static void cafeNames(View view, StringBuilder names) {
        // Matches by view id and appends, for example, "[Home Bakery]". It then recurses into the
        // children, so cafe items are collected in layout order at any depth.
        if (view.getId() == R.id.cafe_item) {
            names.append('[').append(((TextView) view.findViewById(R.id.cafe_name)).getText()).append(']');
        }
        // The instanceof check in the loop condition ends the loop at once for a plain View, so
        // the ViewGroup cast is never tried on a leaf.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            cafeNames(((ViewGroup) view).getChildAt(i), names);
        }
    }

    /** Settings, Nickname: Weekend Hikers (101) picked in the cafe picker and the nickname written in the editor, before Done. */
    static SettingsNickNameActivity writeNickname(String nickname) {
        SettingsNickNameActivity screen = open(openSettings(), R.string.nickname, SettingsNickNameActivity.class);
        // Done is disabled while no cafe is picked.
        assertFalse(screen.findViewById(R.id.title_btn_right).isEnabled());
        AppRun.click(labelled(screen, R.string.nickname));
        AppRun.click(ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton));
        InviteCafeSelectListActivity cafes = AppRun.follow(InviteCafeSelectListActivity.class);
        // Clicks the cafe_item row of Weekend Hikers in the picker's list.
        AppRun.click(CafeRun.waitRow(((ExRefreshableListView) cafes.findViewById(R.id.listview)).getRefreshableView(), "Weekend Hikers", R.id.cafe_item));
        CafeRun.answer(screen, cafes);
        // The nickname screen naming the cafe proves the picker's result reached it.
        assertEquals("Weekend Hikers", ((TextView) screen.findViewById(R.id.cafe_name)).getText().toString());
        // The same row clicked again, now that a cafe is picked, leads to the text entry that
        // writeMessage fills.
        AppRun.click(labelled(screen, R.string.nickname));
        CafeRun.writeMessage(screen, nickname);
        // Returns before Done is tapped, so each caller decides what happens before the save.
        return screen;
    }

    @Test
    public void licenceScreenShowsTheLicenceFile() {
        SettingsActivity settings = openSettings();
        final TextView text = (TextView) open(settings, R.string.open_source_license,
                SettingsOpenSourceLicenseActivity.class).findViewById(R.id.open_source_license_text);
        // The licence text arrives after the screen opens, so its content is polled rather than
        // read once.
        assertTrue(AppRun.waitFor(new AppRun.Condition() {
            public boolean met() {
                return text.getText().toString().contains("Apache License, Version 2.0");
            }
        }));
    }

    @Test
    public void profileTextIsWrittenAndThePictureDeleted() {
        final SettingsProfileActivity screen = open(openSettings(), R.string.setting_profile, SettingsProfileActivity.class);
        assertTrue(AppRun.waitFor(new AppRun.Condition() {
            public boolean met() {
                // the server's copy is back (its progress dialog gone), so it overwrites nothing that follows
                return "Tea and cats.".equals(((TextView) screen.findViewById(R.id.user_profile_text)).getText().toString())
                        && !ShadowDialog.getLatestDialog().isShowing();
            }
        }));

        // the text comes back from the message editor
        AppRun.click(labelled(screen, R.string.setting_profile_write_title));
        // The message editor is not run. The intent that would start it is taken and answered with
        // RESULT_OK and the "resultMessage" extra.
        Intent write = shadowOf(AppRun.app()).getNextStartedActivity();
        shadowOf(screen).receiveResult(write, Activity.RESULT_OK, new Intent().putExtra("resultMessage", "Cats only."));
        // the picture menu offers the deletion of the current picture, third
        AppRun.click(labelled(screen, R.string.main_change_picture));
        // The picture menu must hold three entries; the delete entry is then picked by its text.
        assertEquals(3, ShadowAlertDialog.getLatestAlertDialog().getListView().getCount());
        CafeRun.pick(screen.getString(R.string.button_delete_current_picture));
        // The deletion is confirmed in its own dialog before Done.
        AppRun.click(ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton));
        AppRun.click(screen.findViewById(R.id.title_btn_right));

        assertTrue(finished(screen));
        assertTrue(AppRun.waitFor(new AppRun.Condition() {
            public boolean met() {
                Map<String, Object> me = StubServer.get().store().user("u-hana");
                // The picture counts as removed whether the server leaves oid null or empty.
                return "Cats only.".equals(me.get("description")) && (me.get("oid") == null || "".equals(me.get("oid")));
            }
        }));
    }

    @Test
    public void profilePictureFromThePhonesPhotosIsSavedAndShownOnTheLauncher() throws Exception {
        // a device with its storage (where the app keeps the photo while it is cropped) and its photos
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Puts sample photos on the device for the picker to return.
        GalleryTestSupport.addSamplePhotos();
        MainContainerActivity main = AppRun.startLoggedIn();
        final SettingsProfileActivity screen = open(openSettings(main), R.string.setting_profile, SettingsProfileActivity.class);
        AppRun.click(labelled(screen, R.string.main_change_picture));
        GalleryTestSupport.pickPictureFromThePhone(screen);
        AppRun.click(screen.findViewById(R.id.title_btn_right));

        assertTrue(finished(screen));
        // The upload is checked in the obs object service as well, not only by the user's oid.
        final ObsServer obs = (ObsServer) StubServer.get().store().service("obs");
        assertTrue(AppRun.waitFor(new AppRun.Condition() {
            public boolean met() {
                Object oid = StubServer.get().store().user("u-hana").get("oid");
                // Both must hold: the user row has an oid, and obs holds an object under that oid.
                return oid != null && obs.object(oid.toString()) != null;
            }
        }));
        // back on the launcher, its picture is the photo, scaled as asked
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // Pause then resume stands for the main screen coming back in front, where its user
        // picture is read afterwards.
        instrumentation.callActivityOnPause(main);
        instrumentation.callActivityOnResume(main);
        final ImageView picture = (ImageView) main.findViewById(R.id.user_picture);
        assertTrue(AppRun.waitFor(new AppRun.Condition() {
            public boolean met() {
                return GalleryTestSupport.showsAPhoto(picture, 73);
            }
        }));
    }

    @Test
    public void versionRowShowsTheInstalledVersion() {
        SettingsActivity settings = openSettings();
        // The row shows the installed version name, and the new-version mark stays gone.
        assertEquals("1.0", ((TextView) settings.findViewById(R.id.setting_version_info)).getText().toString());
        assertEquals(View.GONE, settings.findViewById(R.id.setting_version_new).getVisibility());
        // the screen's version check is back: the dialog shows what it kept
        assertTrue(AppRun.waitFor(() -> android.preference.PreferenceManager.getDefaultSharedPreferences(settings)
                .getAll().keySet().toString().contains("versioninfo.version.name")));

        // The dialog is opened only after the version check has saved its versioninfo key, so its
        // message is built from what was kept.
        AppRun.click(labelled(settings, R.string.setting_version));
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("1.0"));
    }

    private static Map<String, Object> facebookLinkOfMe() {
        // Returns the first snsConnections row of u-hana whose provider is facebook in any letter
        // case ("FACEBOOK" in rows this file inserts), or null when there is none.
        return StubServer.get().store().first("snsConnections", new Predicate<Map<String, Object>>() {
            public boolean test(Map<String, Object> row) {
                return "u-hana".equals(row.get("userHash")) && "facebook".equalsIgnoreCase(String.valueOf(row.get("providerType")));
            }
        });
    }

    @Test
    public void snsFacebookIsLinkedAndUnlinked() {
        final SettingsSnsActivity sns = open(openSettings(), R.string.setting_sns, SettingsSnsActivity.class);
        View guide = sns.findViewById(R.id.connect_with_external_services); // the "?" is as wide as it is high
        assertTrue(guide.getHeight() > 0 && guide.getWidth() >= guide.getHeight());
        // The account starts with Facebook unlinked.
        assertFalse(sns.facebookToggle.isSelected());

        // The first click links, and the toggle turns selected only once the result is back, hence
        // the wait.
        AppRun.click(sns.facebookToggle);
        assertTrue(AppRun.waitFor(new AppRun.Condition() {
            public boolean met() {
                return sns.facebookToggle.isSelected();
            }
        }));
        // The toggle's text must be the display name stored in the new link row.
        assertEquals(facebookLinkOfMe().get("displayName"), sns.facebookText.getText().toString());

        // The second click unlinks, after a confirmation whose positive button is clicked next.
        AppRun.click(sns.facebookToggle);
        AppRun.click(ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton));
        assertTrue(AppRun.waitFor(new AppRun.Condition() {
            public boolean met() {
                return !sns.facebookToggle.isSelected();
            }
        }));
        // Unlinked, the text goes back to the connect prompt and the link row is gone from the
        // store.
        assertEquals(sns.getString(R.string.connect_with_facebook), sns.facebookText.getText().toString());
        assertTrue(facebookLinkOfMe() == null);
    }

    /**
     * ken linked the Facebook account first; hana links it too. After her log out (Settings, Account) Facebook shows
     * unlinked, so she signs in again, and that sign-in, the account being ken's, is undone after the dialog.
     */
    @Test
    public void aFacebookSignInIsUndoneByTheLogOutAndByTheDialogOfAnotherUsersLink() {
        StubServer.start().store().reset();
        // Another user, u-ken, already owns the Facebook account fb-me that this user links next.
        StubServer.get().store().insert("snsConnections", Json.map("userHash", "u-ken", "providerType", "FACEBOOK",
                "providerUserId", "fb-me", "displayName", "Hana Example"));
        SettingsActivity settings = openSettings();
        SettingsSnsActivity linked = open(settings, R.string.setting_sns, SettingsSnsActivity.class);
        AppRun.click(linked.facebookToggle);
        assertTrue(AppRun.waitFor(() -> linked.facebookToggle.isSelected()));
        AppRun.click(open(settings, R.string.account, CafeAccountActivity.class).findViewById(R.id.logoutBtn));
        AppRun.click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        // Takes the started main screen off the queue, so later checks of started activities see
        // only what comes after.
        shadowOf(AppRun.app()).getNextStartedActivity(); // the main screen that the log out reopens

        SettingsSnsActivity sns = open(openSettings(), R.string.setting_sns, SettingsSnsActivity.class);
        // The name shows while the toggle is unselected: the log out dropped the link on this
        // side.
        assertTrue(AppRun.waitFor(() -> "Hana Example".equals(sns.facebookText.getText().toString())));
        assertFalse("Facebook shows linked after the log out", sns.facebookToggle.isSelected());
        AppRun.click(sns.facebookToggle);
        assertTrue(AppRun.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.messageText) instanceof TextView
                && sns.getString(R.string.alert_account_already_linked_differently).equals(
                        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.messageText)).getText().toString())));
        assertFalse("Facebook shows linked after the dialog", sns.facebookToggle.isSelected());
        // After the dialog, the app's Facebook session is not connected either.
        assertFalse(ShareResult.of(SocialProvider.FACEBOOK).isConnected());
    }

    /**
     * hana's Facebook link is removed on her other phone while this one shows it: her sign-in here then shows
     * Facebook unlinked, and her next tap links it again.
     */
    @Test
    public void aFacebookLinkRemovedMeanwhileShowsUnlinkedAfterTheSignIn() {
        SettingsActivity settings = openSettings();
        // Links for u-hana directly through SnsApi before the SNS screen is opened, so the screen
        // loads it as linked.
        SnsApi.connect("Hana Example", SocialProvider.FACEBOOK, "fb-me", "u-hana"); // her other phone links it
        SettingsSnsActivity sns = open(settings, R.string.setting_sns, SettingsSnsActivity.class);
        assertTrue(AppRun.waitFor(() -> "Hana Example".equals(sns.facebookText.getText().toString())));
        // Sends the same unlink request the app sends, to /social/connect/facebook with a
        // BooleanJsonParser, while the screen still shows the link.
        QueryApiClient unlink = QueryApiClient.create(); // and unlinks it, as SnsDisconnectTask sends it
        unlink.setParser(new BooleanJsonParser());
        unlink.setBasePath("/social/connect/facebook");
        unlink.execute();

        // The first tap runs into the removed link, and the screen must end up on the connect
        // prompt, unselected.
        AppRun.click(sns.facebookToggle);
        assertTrue("Facebook shows linked: " + sns.facebookText.getText(), AppRun.waitFor(() ->
                sns.getString(R.string.connect_with_facebook).equals(sns.facebookText.getText().toString())));
        assertFalse(sns.facebookToggle.isSelected());
        // The next tap links again, and a Facebook row for u-hana appears in the store.
        AppRun.click(sns.facebookToggle);
        assertTrue(AppRun.waitFor(() -> sns.facebookToggle.isSelected() && facebookLinkOfMe() != null));
    }

    /** An e-mail account is offered the LINE link; once linked, LINE opens the account screen. */
    @Test
    public void snsLineIsOfferedUntilLinked() throws Exception {
        final SettingsSnsActivity sns = open(openSettings(), R.string.setting_sns, SettingsSnsActivity.class);
        AppRun.click(labelled(sns, R.string.line_freind));
        // An account without a LINE link must get a dialog offering it.
        assertNotNull("the LINE link is not offered", ShadowDialog.getLatestDialog());
        AppRun.click(ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton));
        // Waits until the dialog's positive button has started the LINE login page.
        assertTrue(AppRun.waitFor(() -> shadowOf(AppRun.app()).peekNextStartedActivity() != null));
        // Signs in on that web page with the LINE server's account password.
        assertTrue(LineLoginSteps.signInOnWebPage(AppRun.follow(LineLoginWebViewActivity.class),
                LineServer.ACCOUNT_PASSWORD));
        assertTrue(AppRun.waitFor(() -> shadowOf(AppRun.app()).peekNextStartedActivity() != null));
        AppRun.follow(CafeAccountActivity.class);
        // The session gains login info once the link is done, and the store holds a
        // lineConnections row for the user.
        assertTrue(AppRun.waitFor(() -> !TextUtils.isEmpty(LoginManager.getSession().getLoginInfo())));
        assertNotNull(StubServer.get().store().first("lineConnections", c -> "u-hana".equals(c.get("userHash"))));

        // Counts the dialogs shown so far, so a second click that raises none is detected. Once
        // linked, the row opens the account screen instead.
        int dialogs = ShadowDialog.getShownDialogs().size();
        AppRun.click(labelled(sns, R.string.line_freind));
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        AppRun.follow(CafeAccountActivity.class);
        // The store is reset here as well as after the test.
        StubServer.get().store().reset();
    }

    /** Settings, Rate it now, on a phone with no store app: the settings screen stays open. */
    @Test
    public void rateRowOnAPhoneWithoutAStoreKeepsTheSettingsOpen() {
        SettingsActivity settings = openSettings();
        // With activity checks on, starting an intent that no installed activity handles fails, as
        // on a phone without a store app.
        shadowOf(AppRun.app()).checkActivities(true); // no app of the phone opens market: links
        AppRun.click(labelled(settings, R.string.setting_go_rate));
        // The settings screen must survive that failure and stay open.
        assertFalse(settings.isFinishing());
    }

    @Test
    public void helpRowOpensTheHelpBoardOfTheApp() {
        BBSHelpActivityEx help = open(openSettings(), R.string.setting_help, BBSHelpActivityEx.class);
        // the screen: a header with its title, then the page
        ViewGroup screen = (ViewGroup) ((ViewGroup) help.findViewById(android.R.id.content)).getChildAt(0);
        // The title is the first child of the header and the page is the last child of the screen,
        // so this lookup depends on that layout order.
        TextView title = (TextView) ((ViewGroup) screen.getChildAt(0)).getChildAt(0);
        WebView page = (WebView) screen.getChildAt(screen.getChildCount() - 1);
        // the help board of the servers of stubs/, with its title styled by the app
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://127.0.0.1") && url.contains("serviceId=cafe"));
        // 22 sp in pixels is 22 times scaledDensity; for example, a scaledDensity of 1.0 gives 22
        // px, with 0.1 px allowed either way.
        assertEquals(22f * help.getResources().getDisplayMetrics().scaledDensity, title.getTextSize(), 0.1f);
    }
}
