package jp.quatenex.cafe.android.activity.mypage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.net.URL;
import java.time.Duration;
import java.util.Map;

import javax.imageio.ImageIO;

import jp.quatenex.android.common.login.flow.LoginHelper;
import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.AppRun;
import jp.quatenex.cafe.android.activity.MainContainerActivity;
import jp.quatenex.cafe.android.activity.MainTab;
import jp.quatenex.cafe.android.activity.ScreenText;
import jp.quatenex.cafe.android.activity.cafe.CafePostListActivity;
import jp.quatenex.cafe.android.activity.cafe.CafeProfileActivity;
import jp.quatenex.cafe.android.activity.cafe.CafeRun;
import jp.quatenex.cafe.android.activity.invite.InviteActivity;
import jp.quatenex.cafe.android.activity.invite.InviteActivityTest;
import jp.quatenex.cafe.android.activity.post.PostDetailActivity;
import jp.quatenex.cafe.android.activity.post.PostDetailActivityTest;
import jp.quatenex.cafe.android.activity.post.WriteCommentActivity;
import jp.quatenex.cafe.android.activity.post.WritePostActivity;
import jp.quatenex.cafe.android.activity.post.WritePostActivityTest;
import jp.quatenex.cafe.android.activity.post.WriteReplyActivity;
import jp.quatenex.cafe.android.activity.square.SquareTest;
import jp.quatenex.cafe.android.api.model.user.BadgeItemModel;
import jp.quatenex.cafe.android.helper.BadgeListener;
import jp.quatenex.cafe.android.helper.BadgeManager;
import jp.quatenex.common.android.widget.ExRefreshableListView;
import jp.quatenex.stubs.Json;
import jp.quatenex.stubs.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * My page from the launcher's tab: the notes received (opened and read, deleted) and the
 * notifications about one's posts.
 */
@RunWith(RobolectricTestRunner.class)
public class MyPageTest {

    private MainContainerActivity main;

    @Before
    public void start() throws Exception {
        StubServer.start().store().reset();
        // a badge fetch of an earlier test, whose answer went with that test's main looper, still counts as running and
        // would drop this test's requests (the tab then showing that test's count): the app starts with none running
        Field pending = BadgeManager.class.getDeclaredField("pendingTasks");
        pending.setAccessible(true);
        ((Map<?, ?>) pending.get(BadgeManager.getInstance())).clear();
        main = AppRun.startLoggedIn();
    }

    private ListView tabList(MainTab tab, final String expected) {
        return tabList(main, tab, expected);
    }

    private static ListView tabList(MainContainerActivity main, MainTab tab, final String expected) {
        main.selectTab(tab);
        AppRun.idle();
        Activity screen = main.getLocalActivityManager().getCurrentActivity();
        final ListView list = ((ExRefreshableListView) screen.findViewById(R.id.listview)).getRefreshableView();
        assertTrue(AppRun.waitFor(new AppRun.Condition() {
            @Override
            public boolean met() {
                return list.getAdapter() != null && ScreenText.rows(list).contains(expected);
            }
        }));
        return list;
    }

    private static Map<String, Object> note() {
        return StubServer.get().store().byId("notes", 6001);
    }

    @Test
    public void aReceivedNoteOpensWithItsMessageAndIsRead() {
        ListView notes = tabList(MainTab.MYPAGE_MESSAGE, "Guitar Corner");
        // the cafe's name: the title copies the sender's name on a long press, and so takes a tap
        CafeRun.clickItem(notes, "Guitar Corner");
        NoteItemActivity item = AppRun.follow(NoteItemActivity.class);
        assertTrue(ScreenText.of(item), ScreenText.of(item).contains("[Come and play with us.]"));
        // the buttons to the next and the previous note each show their own picture
        assertNotEquals(AppRun.shownColour(item.findViewById(R.id.toNextNoteButton)),
                AppRun.shownColour(item.findViewById(R.id.toPreviousNoteButton)));
        assertTrue(AppRun.waitFor(new AppRun.Condition() {
            @Override
            public boolean met() {
                return Json.bool(note(), "readStatus");
            }
        }));
    }

    /** An invitation names its sender: the name he has in the cafe, else his user name. */
    @Test
    public void anInvitationNamesItsSender() {
        ListView notes = tabList(MainTab.MYPAGE_MESSAGE, "Guitar Corner");
        String rows = ScreenText.rows(notes);
        assertTrue(rows, rows.contains("[taro invited you to a cafe.]"));
    }

    @Test
    public void anInvitationNoteOpensItsCafe() {
        ListView notes = tabList(MainTab.MYPAGE_MESSAGE, "Guitar Corner");
        CafeRun.clickItem(notes, "Guitar Corner");
        NoteItemActivity item = AppRun.follow(NoteItemActivity.class);
        AppRun.tap(AppRun.withText(item.getWindow().getDecorView(), "Come and play with us."));
        Intent cafe = shadowOf(AppRun.app()).getNextStartedActivity();
        assertEquals(CafePostListActivity.class.getName(), cafe.getComponent().getClassName());
        assertEquals(103L, cafe.getLongExtra("cafeId", 0));
        // and its button says where it goes
        AppRun.tap(AppRun.withText(item.getWindow().getDecorView(), item.getString(R.string.go_cafe)));
        assertEquals(103L, shadowOf(AppRun.app()).getNextStartedActivity().getLongExtra("cafeId", 0));
    }

    @Test
    public void aNoteIsDeletedAfterConfirmation() {
        final ListView notes = tabList(MainTab.MYPAGE_MESSAGE, "Guitar Corner");
        // the cafe's name, as the title copies the sender's name on a long press
        AppRun.longPress(AppRun.withText(AppRun.shownRow(notes, "Guitar Corner"), "Guitar Corner"));
        CafeRun.pick(notes.getContext().getString(R.string.post_delete));
        AppRun.click(ShadowAlertDialog.getLatestDialog().findViewById(R.id.positiveButton));
        assertTrue(AppRun.waitFor(new AppRun.Condition() {
            @Override
            public boolean met() {
                return Json.bool(note(), "deleted") && !ScreenText.rows(notes).contains("Guitar Corner");
            }
        }));
    }

    /** hana's notification shows its cafe's picture and opens its post. */
    @Test
    public void aNotificationOpensItsPost() throws Exception {
        ListView notices = tabList(MainTab.MYPAGE_NOTICE, "Mt. Takao on Sunday");
        assertTrue(ScreenText.rows(notices).contains("[Weekend Hikers]"));
        // Weekend Hikers' picture as the server serves it (the placeholder's colour differs)
        String picture = Integer.toHexString(ImageIO.read(new URL(StubServer.BASE + "/obs/image/img-cafe-101/")).getRGB(0, 0));
        View cafe = AppRun.shownRow(notices, "Mt. Takao on Sunday").findViewById(R.id.cafe_thumbnail);
        AppRun.waitFor(() -> picture.equals(Integer.toHexString(AppRun.shownColour(cafe))));
        assertEquals(picture, Integer.toHexString(AppRun.shownColour(cafe)));
        CafeRun.clickItem(notices, "Mt. Takao on Sunday, clear skies.");
        Intent post = shadowOf(AppRun.app()).getNextStartedActivity();
        assertEquals(PostDetailActivity.getActivityClass().getName(), post.getComponent().getClassName());
        assertEquals(1002L, post.getLongExtra("postId", 0));
    }

    /** hana's tab shows 2 and her two rows unread; she opens the first row's post: when she opens the app again, the tab shows no badge and both rows are read. */
    @Test
    public void openingANotificationReadsItsPostsNotifications() {
        ListView notices = tabList(MainTab.MYPAGE_NOTICE, "Mt. Takao on Sunday");
        TextView badge = badge();
        assertTrue(AppRun.waitFor(() -> badge.isShown() && "2".contentEquals(badge.getText())));
        assertTrue(drawn(notices, AppRun.colour(main.getDrawable(R.drawable.selector_my_bubble_unread))));
        opensTakao(notices);

        main = AppRun.startLoggedIn();
        ListView again = tabList(MainTab.MYPAGE_NOTICE, "Mt. Takao on Sunday");
        TextView tab = badge();
        int read = AppRun.colour(main.getDrawable(R.drawable.selector_my_bubble_read));
        AppRun.waitFor(() -> !tab.isShown() && drawn(again, read));
        assertFalse("the tab's badge shows " + tab.getText(), tab.isShown());
        assertTrue("the rows are not drawn read", drawn(again, read));
    }

    /** A tap on the row of the data file's "Mt. Takao on Sunday" opens its post, once shown. */
    private static void opensTakao(ListView notices) {
        CafeRun.clickItem(notices, "Mt. Takao on Sunday, clear skies.");
        PostDetailActivity detail = AppRun.follow(PostDetailActivity.class);
        assertTrue(AppRun.waitFor(() -> ScreenText.of(detail).contains("[Mt. Takao on Sunday, clear skies.")));
    }

    /** The Notifications tab's badge, on the My info screen shown. */
    private TextView badge() {
        return (TextView) main.getLocalActivityManager().getCurrentActivity().findViewById(R.id.notification_badge_text);
    }

    /** Whether both rows of the data file's notifications are drawn in the colour. */
    private static boolean drawn(ListView notices, int colour) {
        return AppRun.shownColour(AppRun.shownRow(notices, 1).findViewById(R.id.notification_top_layout)) == colour
                && AppRun.shownColour(AppRun.shownRow(notices, 2).findViewById(R.id.notification_top_layout)) == colour;
    }

    /** taro names hana in his post through the writer's mention; her row of it in Notifications opens the post. */
    @Test
    public void aMentionsNotificationOpensItsPost() {
        final WritePostActivity write = WritePostActivityTest.writerOf(CafeRun.openCafe("Weekend Hikers", "taro", "taro-pass"));
        final EditText text = (EditText) write.findViewById(R.id.contentEditText);
        text.setText("Rain gear check");
        text.setSelection(text.length());
        AppRun.tap(write.findViewById(R.id.summonUserIcon));
        text.getText().append("h");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400)); // the suggestions wait for a pause in the typing
        final ListView names = (ListView) write.findViewById(R.id.summonListView);
        assertTrue(AppRun.waitFor(() -> ScreenText.rows(names).contains("hana")));
        CafeRun.clickItem(names, "hana");
        AppRun.tap(write.findViewById(R.id.writeActivityWriteButton));
        assertTrue(AppRun.waitFor(write::isFinishing));

        main = AppRun.startLoggedIn();
        CafeRun.clickItem(tabList(MainTab.MYPAGE_NOTICE, "Rain gear check @hana"), "Rain gear check @hana ");
        final PostDetailActivity detail = AppRun.follow(PostDetailActivity.class);
        AppRun.waitFor(() -> ScreenText.of(detail).contains("[Rain gear check @hana ]"));
        assertTrue(ScreenText.of(detail), ScreenText.of(detail).contains("[Rain gear check @hana ]"));
    }

    /**
     * The user (password "user-pass") writes the text in the cafe's writer, naming hana in the "@nickname(name)" that
     * the chooser of members who share a nickname writes, and taps Post.
     */
    private static void postNamingHana(String cafe, String user, String text) {
        post(cafe, user, text + " @hana(hana)");
    }

    /** The user (password "user-pass") writes the text in the cafe's writer and taps Post. */
    public static void post(String cafe, String user, String text) {
        WritePostActivity write = WritePostActivityTest.writerOf(CafeRun.openCafe(cafe, user, user + "-pass"));
        ((EditText) write.findViewById(R.id.contentEditText)).setText(text);
        AppRun.tap(write.findViewById(R.id.writeActivityWriteButton));
        assertTrue(AppRun.waitFor(write::isFinishing));
    }

    /** taro, then mio, name hana in posts; her newest notification's detail steps ▼, ▼, ▲, ▲ through her notifications' posts in the list's order. */
    @Test
    public void aNotificationsDetailStepsThroughTheNotifications() {
        postNamingHana("Weekend Hikers", "taro", "Rain gear check");
        postNamingHana("Home Bakery", "mio", "Oven tips");
        main = AppRun.startLoggedIn();
        ListView notices = tabList(MainTab.MYPAGE_NOTICE, "Oven tips");
        CafeRun.clickItem(notices, "Oven tips @hana(hana)");
        final PostDetailActivity detail = AppRun.follow(PostDetailActivity.class);
        step(detail, new int[] {R.id.toNextPostButton, R.id.toNextPostButton, R.id.toPreviousPostButton, R.id.toPreviousPostButton},
                "Rain gear check", "Mt. Takao on Sunday, clear skies.", "Rain gear check", "Oven tips");
        assertTrue(AppRun.waitFor(detail.findViewById(R.id.toNextPostButton)::isEnabled)); // its own load went through too
    }

    /**
     * taro likes a new post of hana's; mio names hana in a post and deletes it; ken names her in a post. Her list shows
     * ken's row over taro's, with no blank row between, and ken's detail steps ▼ to taro's like's post and ▲ back.
     */
    @Test
    public void aNotificationOfADeletedPostLeavesTheListAndItsNeighboursOpen() {
        post("Weekend Hikers", "hana", "Lunch at the summit");
        ListView hikers = ((ExRefreshableListView) CafeRun.openCafe("Weekend Hikers", "taro", "taro-pass").findViewById(R.id.listview)).getRefreshableView();
        AppRun.tap(AppRun.shownRow(hikers, "Lunch at the summit").findViewById(R.id.like_count));
        assertTrue(AppRun.waitFor(() -> AppRun.shownRow(hikers, "Lunch at the summit").findViewById(R.id.like_image).isSelected()));
        postNamingHana("Home Bakery", "mio", "Oven tips");
        deletePost("Home Bakery", "mio", "Oven tips @hana(hana)");
        postNamingHana("Weekend Hikers", "ken", "Rain gear check");

        main = AppRun.startLoggedIn();
        ListView notices = tabList(MainTab.MYPAGE_NOTICE, "Rain gear check");
        String rows = ScreenText.rows(notices);
        assertTrue(rows, rows.contains("[Rain gear check @hana(hana)] [Weekend Hikers] [Just now] [Lunch at the summit]"));
        CafeRun.clickItem(notices, "Rain gear check @hana(hana)");
        PostDetailActivity detail = AppRun.follow(PostDetailActivity.class);
        assertTrue(ScreenText.of(detail), AppRun.waitFor(() -> ScreenText.of(detail).contains("[Rain gear check")));
        step(detail, new int[] {R.id.toNextPostButton, R.id.toPreviousPostButton}, "Lunch at the summit", "Rain gear check");
    }

    /**
     * taro names hana in a post of Weekend Hikers, which ken, its owner, deletes (its menu → Delete): her Notifications
     * have no row of it, and once the badge has been answered the tab counts only the data file's two unread rows.
     */
    @Test
    public void aNotificationOfAPostAManagerDeletedIsNeitherListedNorCounted() {
        postNamingHana("Weekend Hikers", "taro", "Rain gear check");
        deletePost("Weekend Hikers", "ken", "Rain gear check @hana(hana)");
        final boolean[] answered = {false};
        BadgeListener badge = new BadgeListener() {
            @Override
            public void onBadgeUpdated(BadgeItemModel item, Object from) {
                answered[0] = true;
            }

            @Override
            public void onBadgeFailed() {
            }
        };
        BadgeManager.getInstance().addListener(badge);

        main = AppRun.startLoggedIn();
        ListView notices = tabList(MainTab.MYPAGE_NOTICE, "Mt. Takao on Sunday");
        assertTrue(AppRun.waitFor(() -> answered[0]));
        BadgeManager.getInstance().removeListener(badge);
        assertFalse(ScreenText.rows(notices), ScreenText.rows(notices).contains("Rain gear check"));
        TextView count = badge();
        assertEquals(View.VISIBLE, count.getVisibility());
        assertEquals("2", count.getText().toString());
    }

    /**
     * A pull on Notes with nothing new keeps the notes; ken names hana in a post while her Notifications show the data
     * file's two rows, and her pull shows his row above them.
     */
    @Test
    public void aPullKeepsTheOlderRows() {
        ListView notes = tabList(MainTab.MYPAGE_MESSAGE, "Guitar Corner");
        AppRun.drag(notes, 0, 300); // a finger pulls the list down
        assertTrue(AppRun.waitFor(() -> !((ExRefreshableListView) notes.getParent()).isRefreshing()));
        assertTrue(ScreenText.of(notes.getRootView()), ScreenText.rows(notes).contains("Guitar Corner"));
        ListView notices = tabList(MainTab.MYPAGE_NOTICE, "Mt. Takao on Sunday");
        postNamingHana("Weekend Hikers", "ken", "Rain gear check");
        assertTrue(LoginHelper.loginWithEmail(AppRun.app(), AppRun.EMAIL, AppRun.PASSWORD) != null); // hana's phone again
        AppRun.drag(notices, 0, 300); // she brings the list back to its top (its rows start below its head)
        AppRun.drag(notices, 0, 300); // and pulls it down
        assertTrue(AppRun.waitFor(() -> ScreenText.rows(notices).contains("Rain gear check")));
        String rows = ScreenText.rows(notices);
        assertTrue(rows, rows.matches("\\[Rain gear check.*Mt. Takao on Sunday.*Mt. Takao on Sunday.*"));
    }

    /**
     * hana comments on mio's "Which boots do you use?" and taro replies to her comment (her COMMENT, JOINPOST_COMMENT and
     * SUMMON rows, one time); then ken names her in 18 posts. Her Notifications, dragged to their end, show each of her 23 rows once.
     */
    @Test
    public void notificationsScrolledToTheEndShowEachRowOnce() {
        answerBoots("hana", null, "Trail runners.");
        answerBoots("taro", "Trail runners.", "Mine too.");
        assertTrue(LoginHelper.loginWithEmail(AppRun.app(), "ken", "ken-pass") != null);
        for (int i = 1; i <= 18; i++) {
            CafeRun.writePost(202, "Trail " + i + " @hana(hana)");
        }
        main = AppRun.startLoggedIn();
        ListView notices = tabList(MainTab.MYPAGE_NOTICE, "Trail 18");
        SquareTest.toTheEnd(notices);
        assertTrue(AppRun.waitFor(() -> ScreenText.rows(notices).contains("Mt. Takao on Sunday")));
        String rows = ScreenText.rows(notices);
        assertEquals(rows, 23, rows.split("\\[Weekend Hikers\\]", -1).length - 1);
    }

    /** The user opens mio's "Which boots do you use?" (Weekend Hikers), taps Comment (or hana's comment of the text) and posts the words. */
    private static void answerBoots(String user, String comment, String words) {
        CafeRun.clickItem(((ExRefreshableListView) CafeRun.openCafe("Weekend Hikers", user, user + "-pass").findViewById(R.id.listview)).getRefreshableView(), "Which boots do you use?");
        PostDetailActivity detail = AppRun.follow(PostDetailActivity.class);
        assertTrue(AppRun.waitFor(() -> ScreenText.of(detail).contains(comment == null ? "[Which boots" : "[" + comment + "]")));
        AppRun.tap(comment == null ? detail.findViewById(R.id.commentButtonLayout) : AppRun.withText(detail.getWindow().getDecorView(), comment));
        Class<? extends Activity> writer = comment == null ? WriteCommentActivity.class : WriteReplyActivity.class;
        Activity write = AppRun.follow(writer);
        ((EditText) write.findViewById(R.id.contentEditText)).getText().append(words);
        AppRun.tap(write.findViewById(R.id.writeActivityWriteButton));
        assertTrue(AppRun.waitFor(write::isFinishing));
    }

    /** The user opens the post in the cafe's list and deletes it (its menu → Delete, confirmed). */
    public static void deletePost(String cafe, String user, String text) {
        CafeRun.clickItem(((ExRefreshableListView) CafeRun.openCafe(cafe, user, user + "-pass").findViewById(R.id.listview)).getRefreshableView(), text);
        PostDetailActivity post = AppRun.follow(PostDetailActivity.class);
        PostDetailActivityTest.pickMenu(post, R.string.post_delete);
        CafeRun.confirm();
        assertTrue(AppRun.waitFor(post::isFinishing));
    }

    /** Taps each arrow of a post's detail once it is enabled, and waits until the detail shows the text given for it. */
    private static void step(final PostDetailActivity detail, int[] arrows, String... texts) {
        for (int i = 0; i < arrows.length; i++) {
            View arrow = detail.findViewById(arrows[i]);
            assertTrue(ScreenText.of(detail), AppRun.waitFor(arrow::isEnabled));
            AppRun.tap(arrow);
            String text = texts[i];
            assertTrue(ScreenText.of(detail), AppRun.waitFor(() -> ScreenText.of(detail).contains("[" + text)));
        }
    }

    /** yui names hana in a post of her private Train Spotters, which hana hasn't joined: hana's row of it keeps the placeholder picture. */
    @Test
    public void aPrivateCafesNotificationKeepsThePlaceholderPicture() {
        postNamingHana("Train Spotters", "yui", "Blue train at dawn");

        main = AppRun.startLoggedIn();
        ListView notices = tabList(MainTab.MYPAGE_NOTICE, "Blue train at dawn");
        assertTrue(ScreenText.rows(notices).contains("[Train Spotters]"));
        int placeholder = AppRun.colour(main.getDrawable(R.drawable.cafeprofile_default5));
        View hikers = AppRun.shownRow(notices, "Mt. Takao on Sunday").findViewById(R.id.cafe_thumbnail);
        // once the picture of Weekend Hikers, a row below, has come, the private cafe's would have too
        assertTrue(AppRun.waitFor(() -> AppRun.shownColour(hikers) != placeholder));
        assertEquals("the private cafe's picture shows", placeholder, AppRun.shownColour(AppRun.shownRow(notices, "Blue train at dawn").findViewById(R.id.cafe_thumbnail)));
    }

    /**
     * yui invites hana to her private Train Spotters, which hana joins from the invitation; yui names her in a post there, and
     * hana leaves the cafe (its profile's menu). Her other notifications read, the tab shows 1; a tap on the row of yui's post
     * shows "This content is not shown." and no toast, and when she opens the app again the tab shows no badge.
     */
    @Test
    public void aPostOfAPrivateCafeLeftOpensAsNotShown() {
        opensTakao(tabList(MainTab.MYPAGE_NOTICE, "Mt. Takao on Sunday"));
        joinTrainSpotters();
        postNamingHana("Train Spotters", "yui", "Blue train at dawn");
        leaveTrainSpotters();

        main = AppRun.startLoggedIn();
        ListView notices = tabList(MainTab.MYPAGE_NOTICE, "Blue train at dawn");
        TextView one = badge();
        assertTrue(AppRun.waitFor(() -> one.isShown() && "1".contentEquals(one.getText())));
        opensAsNotShown(notices, "Blue train at dawn @hana(hana)");
        main = AppRun.startLoggedIn();
        tabList(MainTab.MYPAGE_NOTICE, "Blue train at dawn");
        TextView tab = badge();
        AppRun.waitFor(() -> !tab.isShown());
        assertFalse("the tab's badge shows " + tab.getText(), tab.isShown());
    }

    /** yui invites hana to her private Train Spotters, which hana joins from the invitation (Notes → the note → Go to cafe → Join). */
    public static void joinTrainSpotters() {
        AppRun.click(CafeRun.openProfile("Train Spotters", "yui", "yui-pass").findViewById(R.id.joinOrInvitaionLayout));
        InviteActivityTest.inviteByNickname(AppRun.follow(InviteActivity.class), "hana");
        CafeRun.toldOnce(AppRun.app().getString(R.string.invite_complete));

        CafeRun.clickItem(tabList(AppRun.startLoggedIn(), MainTab.MYPAGE_MESSAGE, "Train Spotters"), "Train Spotters");
        NoteItemActivity note = AppRun.follow(NoteItemActivity.class);
        AppRun.tap(AppRun.withText(note.getWindow().getDecorView(), note.getString(R.string.go_cafe)));
        View join = AppRun.follow(CafePostListActivity.class).findViewById(R.id.cafePostListJoinButton);
        assertTrue(AppRun.waitFor(join::isShown)); // once the cafe has loaded
        AppRun.click(join);
        assertTrue(AppRun.waitFor(() -> CafeRun.member(104, "u-hana") != null));
    }

    /** hana leaves Train Spotters (its profile's menu → Leave, confirmed). */
    public static void leaveTrainSpotters() {
        CafeProfileActivity profile = CafeRun.openProfile("Train Spotters");
        AppRun.click(profile.findViewById(R.id.profile_more));
        CafeRun.pick(profile.getString(R.string.leave));
        CafeRun.confirm();
        assertTrue(AppRun.waitFor(() -> CafeRun.member(104, "u-hana") == null));
    }

    /** ken names hana in a post; she opens her Notifications, then ken deletes the post (its menu → Delete): a tap on its row shows "This content is not shown." and no toast. */
    @Test
    public void aPostDeletedAfterItsRowShowedOpensAsNotShown() {
        postNamingHana("Weekend Hikers", "ken", "Rain gear check");
        main = AppRun.startLoggedIn();
        ListView notices = tabList(MainTab.MYPAGE_NOTICE, "Rain gear check");
        deletePost("Weekend Hikers", "ken", "Rain gear check @hana(hana)");
        assertTrue(LoginHelper.loginWithEmail(AppRun.app(), AppRun.EMAIL, AppRun.PASSWORD) != null); // hana's phone again, her list as it was
        opensAsNotShown(notices, "Rain gear check @hana(hana)");
    }

    /** A tap on the row opens a detail that shows "This content is not shown.", and no toast comes. */
    private static void opensAsNotShown(ListView notices, String text) {
        int toasts = shadowOf(AppRun.app()).getShownToasts().size();
        CafeRun.clickItem(notices, text);
        PostDetailActivity detail = AppRun.follow(PostDetailActivity.class);
        String unavailable = detail.getString(R.string.not_displayed);
        assertTrue(ScreenText.of(detail), AppRun.waitFor(() -> ScreenText.of(detail).contains(unavailable)));
        assertEquals(toasts, shadowOf(AppRun.app()).getShownToasts().size());
    }

    /** Notifications that failed to load (the server failing) show on Retry once the server is back, and the badge is asked for after that load too. */
    @Test
    public void notificationsThatFailedToLoadShowOnRetryAndAskForTheBadge() {
        CafeRun.blockTheApi(true);
        main.selectTab(MainTab.MYPAGE_NOTICE);
        AppRun.idle();
        Activity screen = main.getLocalActivityManager().getCurrentActivity();
        final View retry = screen.findViewById(R.id.retryButton);
        assertTrue(AppRun.waitFor(retry::isShown));
        final ListView notices = ((ExRefreshableListView) screen.findViewById(R.id.listview)).getRefreshableView();
        final boolean[] badgeAfterShown = {false};
        BadgeListener badge = new BadgeListener() { // its answer, or "not modified", once the list shows
            @Override
            public void onBadgeUpdated(BadgeItemModel item, Object from) {
                onBadgeFailed();
            }

            @Override
            public void onBadgeFailed() {
                badgeAfterShown[0] |= notices.isShown();
            }
        };
        BadgeManager.getInstance().addListener(badge);

        CafeRun.blockTheApi(false);
        AppRun.tap(retry);
        assertTrue(AppRun.waitFor(() -> !retry.isShown() && notices.isShown()
                && ScreenText.rows(notices).contains("Mt. Takao on Sunday")));
        assertTrue(AppRun.waitFor(() -> badgeAfterShown[0]));
        BadgeManager.getInstance().removeListener(badge);
    }

    @Test
    public void withoutNotesTheEmptyViewShowsForAConnectedAccount() {
        StubServer.get().store().delete("notes", n -> true);
        main.selectTab(MainTab.MYPAGE_MESSAGE);
        AppRun.idle();
        final Activity notes = main.getLocalActivityManager().getCurrentActivity();
        // the account's LINE session counts as a connection, so no SNS prompt
        assertTrue(AppRun.waitFor(new AppRun.Condition() {
            @Override
            public boolean met() {
                return notes.findViewById(R.id.emptyView).getVisibility() == View.VISIBLE;
            }
        }));
        assertEquals(View.GONE, notes.findViewById(R.id.notConnectedEmptyView).getVisibility());
        assertEquals(View.GONE, notes.findViewById(R.id.listview).getVisibility());
    }
}
