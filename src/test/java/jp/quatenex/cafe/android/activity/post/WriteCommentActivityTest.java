/*
 * Drives the comment and reply writers end to end against the stub server, starting every test
 * from a reset store. A test opens a post's detail, by id or from Square's Hot, and writes through
 * WriteCommentActivity or WriteReplyActivity. It then checks the rows in the store's comments and
 * notifications tables, and what the detail shows once the writer's result is replayed into it
 * with returnResult or CafeRun.answer. The refusal tests change the server between opening the
 * writer and tapping write: blocking the user, deleting the post, or leaving the cafe.
 */
package jp.quatenex.cafe.android.activity.post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListView;

import java.time.Duration;
import java.util.Map;

import jp.quatenex.android.common.login.flow.LoginHelper;
import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.AppRun;
import jp.quatenex.cafe.android.activity.MainContainerActivity;
import jp.quatenex.cafe.android.activity.MainTab;
import jp.quatenex.cafe.android.activity.ScreenText;
import jp.quatenex.cafe.android.activity.cafe.CafeRun;
import jp.quatenex.cafe.android.activity.mypage.MyPageTest;
import jp.quatenex.cafe.android.api.model.post.RespondModel;
import jp.quatenex.cafe.android.api.model.user.UserUIModel;
import jp.quatenex.common.android.widget.ExRefreshableSectionListView;
import jp.quatenex.stubs.CafeStore;
import jp.quatenex.stubs.Json;
import jp.quatenex.stubs.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Writing a comment (with a mention picked from the suggestions) and a reply on a post's detail. */
@RunWith(RobolectricTestRunner.class)
public class WriteCommentActivityTest {

    /**
     * Runs before each test, so fixed expectations such as the four stored comments or post 1002's
     * rows start from the same seeded data.
     */
    @Before
    public void freshStore() {
        StubServer.start().store().reset();
    }

    static CafeStore store() {
        return StubServer.get().store();
    }

    /**
     * Fails the test unless the detail's cafeItem gets set within AppRun.waitFor's limit, so later
     * taps on the comment button happen with the cafe known.
     */
    static PostDetailActivity openWithCafe(long postId) {
        final PostDetailActivity detail = PostDetailActivityTest.openPost(postId);
        assertTrue(AppRun.waitFor(new AppRun.Condition() {
            public boolean met() {
                return detail.cafeItem != null;
            }
        }));
        return detail;
    }

    /** From the launcher: the post's row in Square's Hot tapped by its words, its detail once loaded with its cafe. */
    static PostDetailActivity openFromHot(String words) {
        MainContainerActivity main = AppRun.startLoggedIn();
        main.selectTab(MainTab.SQUARE_HOT);
        // The Hot tab's screen is an embedded activity of the LocalActivityManager, and its
        // ListView sits inside the refreshable wrapper.
        ListView rows = ((ExRefreshableSectionListView) main.getLocalActivityManager().getCurrentActivity()
                .findViewById(R.id.listview)).getRefreshableView();
        // Waits until some shown row contains the words, since the list fills after a server load
        // and clicking earlier would find no row.
        assertTrue(AppRun.waitFor(() -> ScreenText.rows(rows).contains(words)));
        CafeRun.clickItem(rows, words);
        final PostDetailActivity detail = AppRun.follow(PostDetailActivity.class);
        // Waits for both the cafe and the post's words, so the returned detail is ready for its
        // comment button.
        assertTrue(AppRun.waitFor(() -> detail.cafeItem != null && PostDetailActivityTest.shown(detail).contains(words)));
        return detail;
    }

    /** The written screen's result goes back to the detail, as the system hands it on. */
    static void returnResult(PostDetailActivity detail, Activity write) {
        // Replays the writer's intent, result code and result data into the detail. It must run
        // after the writer has finished, or there is no result to hand on.
        shadowOf(detail).receiveResult(write.getIntent(), shadowOf(write).getResultCode(), shadowOf(write).getResultIntent());
        AppRun.idle();
    }

    static Map<String, Object> commentWithText(final String text) {
        // A one-element array lets the anonymous condition store the found row. If the wait gives
        // up, the method returns null, which is why callers assert on it.
        final Map<String, Object>[] row = new Map[1];
        AppRun.waitFor(new AppRun.Condition() {
            public boolean met() {
                // Matches on exact text, so a stored text with a trailing space, such as "Thanks
                // @ken ", must be passed with that space.
                row[0] = store().first("comments", c -> text.equals(c.get("text")));
                return row[0] != null;
            }
        });
        return row[0];
    }

    @Test
    public void commentWithAMentionReachesThePostAndTheMentionedUser() {
        final PostDetailActivity detail = openWithCafe(1002);
        AppRun.click(detail.commentButtonLayout);
        final WriteCommentActivity write = AppRun.follow(WriteCommentActivity.class);

        write.contentEditText.setText("Thanks");
        // Puts the cursor at the end, so the mention button inserts its marker after "Thanks".
        write.contentEditText.setSelection(write.contentEditText.length());
        AppRun.click(write.findViewById(R.id.summonUserIcon));
        write.contentEditText.getText().append("k");
        // Advances the main looper 400 ms, so delayed work posted by typing "k" runs before the
        // suggestion adapter is polled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(AppRun.waitFor(new AppRun.Condition() {
            public boolean met() {
                return write.summonAdapter.getCount() > 0;
            }
        }));
        CafeRun.clickItem(write.summonListView, "ken");
        AppRun.idle();
        // The picked suggestion replaces the typed marker with the nickname and a trailing space.
        assertEquals("Thanks @ken ", write.contentEditText.getText().toString());

        AppRun.click(write.writeButton);
        Map<String, Object> row = commentWithText("Thanks @ken ");
        assertNotNull(row);
        // The owner is the logged-in user's hash, not the mentioned one.
        assertEquals("u-hana", row.get("owner"));
        assertTrue(AppRun.waitFor(new AppRun.Condition() {
            public boolean met() {
                return write.isFinishing();
            }
        }));
        // String.valueOf compares the notification type whatever form the store keeps it in.
        assertNotNull(store().first("notifications", n -> "u-ken".equals(n.get("userHash"))
                && "SUMMON".equals(String.valueOf(n.get("notificationType")))));

        returnResult(detail, write);
        assertTrue(AppRun.waitFor(new AppRun.Condition() {
            public boolean met() {
                return PostDetailActivityTest.shown(detail).contains("Thanks @ken");
            }
        }));
    }

    @Test
    public void replyToAComment() {
        final PostDetailActivity detail = openWithCafe(1002);
        // Row stays -1 if comment 3001 is absent, and the loop stops at the first match.
        int row = -1;
        for (int i = 0; i < detail.adapter.getCount() && row < 0; i++) {
            Object item = detail.adapter.getItem(i);
            if (item instanceof RespondModel && ((RespondModel) item).getId() == 3001) {
                row = i;
            }
        }
        // ListView positions count the header views before the adapter's items, so the adapter
        // index is shifted by getHeaderViewsCount. Tapping the comment's text opens the reply
        // writer.
        AppRun.tap(AppRun.withText(AppRun.shownRow(detail.listView, row + detail.listView.getHeaderViewsCount()), "Great weather for it!"));
        final WriteReplyActivity write = AppRun.follow(WriteReplyActivity.class);
        // The reply writer prefills a mention of the comment's author, and with only that prefix
        // the write button stays disabled.
        assertEquals("@ken ", write.contentEditText.getText().toString());
        assertFalse(write.writeButton.isEnabled());

        write.contentEditText.getText().append("Agreed");
        AppRun.click(write.writeButton);
        Map<String, Object> reply = commentWithText("@ken Agreed");
        assertNotNull(reply);
        // The reply is stored as a comment whose parentId points at comment 3001.
        assertEquals(3001L, ((Number) reply.get("parentId")).longValue());
        assertTrue(AppRun.waitFor(new AppRun.Condition() {
            public boolean met() {
                return write.isFinishing();
            }
        }));

        returnResult(detail, write);
        assertTrue(AppRun.waitFor(new AppRun.Condition() {
            public boolean met() {
                return PostDetailActivityTest.shown(detail).contains("@ken Agreed");
            }
        }));
    }

    @Test
    public void aCommentOverTheLimitIsNotSent() {
        PostDetailActivity detail = openWithCafe(1002);
        AppRun.click(detail.commentButtonLayout);
        WriteCommentActivity write = AppRun.follow(WriteCommentActivity.class);
        // Builds 1001 'a' characters: the zero-filled char array is turned into a string and every
        // '\0' is replaced.
        write.contentEditText.setText(new String(new char[1001]).replace('\0', 'a'));
        AppRun.click(write.writeButton);
        assertFalse(write.isFinishing());
        // The store still holds exactly the four comments it started with, so nothing was
        // inserted.
        assertEquals(4, store().table("comments").size());
        assertNotNull(org.robolectric.shadows.ShadowDialog.getLatestDialog());
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aMentionOfANicknameTwoMembersShareAsksWhichOne() {
        // Two members of cafe 101 now share the nickname yama, so "@yama" cannot be resolved
        // without asking.
        store().member(101, "u-ken").put("nickname", "yama");
        store().member(101, "u-taro").put("nickname", "yama");
        PostDetailActivity detail = openWithCafe(1002);
        AppRun.click(detail.commentButtonLayout);
        final WriteCommentActivity write = AppRun.follow(WriteCommentActivity.class);
        write.contentEditText.setText("Hi @yama see you there");
        AppRun.click(write.writeButton);
        // With the ambiguous mention, write starts a picker screen instead of sending.
        AppRun.waitFor(new AppRun.Condition() {
            public boolean met() {
                return shadowOf(AppRun.app()).peekNextStartedActivity() != null;
            }
        });
        DuplicatedUserSelectActivity pick = AppRun.follow(DuplicatedUserSelectActivity.class);
        ListView candidates = (ListView) pick.findViewById(R.id.summonUserListView);
        assertEquals(2, candidates.getAdapter().getCount());
        int taro = 0;
        // Walks the adapter to taro's position; the candidates' order is not assumed.
        while (!"taro".equals(((UserUIModel) candidates.getAdapter().getItem(taro)).getUser().getUserId())) {
            taro++;
        }
        // the row names the member: nickname and id
        assertNotNull(AppRun.withText(candidates.getAdapter().getView(taro, null, candidates), "yama(taro)"));
        AppRun.tap(AppRun.withText(AppRun.shownRow(candidates, taro), "yama(taro)"));
        AppRun.click(pick.findViewById(R.id.completionBtn));
        // Replaying the picker's result into the writer lets it send with the mention resolved to
        // "@yama(taro)".
        shadowOf(write).receiveResult(pick.getIntent(), shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());

        assertNotNull(commentWithText("Hi @yama(taro) see you there"));
        // the server notifies after it keeps the comment
        assertTrue(AppRun.waitFor(() -> store().first("notifications", n -> "u-taro".equals(n.get("userHash"))
                && "SUMMON".equals(String.valueOf(n.get("notificationType")))) != null));
    }

    /** hana, not a member of Guitar Corner (anyone may join), comments on its post from Hot and replies to her comment: both are stored and shown. */
    @Test
    public void aNonMemberCommentsAndRepliesInACafeAnyoneMayJoin() {
        final PostDetailActivity detail = openFromHot("Three chords and the truth.");
        // The reply writer already holds "@hana ", so the stored reply text becomes "@hana G, C
        // and D".
        WriteReplyActivity reply = replyToOwnComment(detail, "Which three?", "G, C and D");
        AppRun.click(reply.writeButton);
        CafeRun.answer(detail, reply);
        assertTrue(AppRun.waitFor(() -> PostDetailActivityTest.shown(detail).contains("@hana G, C and D")));
        assertEquals("u-hana", commentWithText("Which three?").get("owner"));
        // Links the reply to hana's comment by comparing the reply's parentId with the comment's
        // id.
        assertEquals(Json.num(commentWithText("Which three?"), "id"), Json.num(commentWithText("@hana G, C and D"), "parentId"));
    }

    /** hana posts the comment on the open post, taps it once shown and types the words in the reply writer. */
    private static WriteReplyActivity replyToOwnComment(final PostDetailActivity detail, final String comment, String words) {
        AppRun.click(detail.commentButtonLayout);
        WriteCommentActivity write = AppRun.follow(WriteCommentActivity.class);
        write.contentEditText.setText(comment);
        AppRun.click(write.writeButton);
        // Replays the writer's result into the detail, which reloads and shows the new comment.
        CafeRun.answer(detail, write);
        assertTrue(AppRun.waitFor(() -> PostDetailActivityTest.shown(detail).contains(comment)));
        // Taps the comment's own text in the row that shows it, which opens the reply writer for
        // that comment.
        AppRun.tap(AppRun.withText(AppRun.shownRow(detail.listView, comment), comment));
        WriteReplyActivity reply = AppRun.follow(WriteReplyActivity.class);
        // Appends rather than sets, keeping the prefilled mention of the comment's author.
        reply.contentEditText.getText().append(words);
        return reply;
    }

    /** Guitar Corner's owner blocks hana while she writes her comment: she is told so once, the writer keeps her text, nothing is stored. */
    @Test
    public void aCommentOfAUserBlockedMeanwhileIsRefused() {
        PostDetailActivity detail = openFromHot("Three chords and the truth.");
        AppRun.click(detail.commentButtonLayout);
        WriteCommentActivity write = AppRun.follow(WriteCommentActivity.class);
        write.contentEditText.setText("Which three?");
        // The block is made on the server after the writer opened, so the refusal can only come
        // back from the send itself.
        CafeRun.blockedMeanwhile(103, "u-hana");
        AppRun.click(write.writeButton);

        CafeRun.refusedKeepingText(write, write.contentEditText, "Which three?", "You have been blocked from this cafe.", "comments");
    }

    /** The user deletes "Which boots do you use?" on another phone (its menu → Delete); then hana's phone again. */
    static void bootsDeletedBy(String user) {
        // The deletion runs as the other user's session. hana is then logged in again, and a null
        // from the login fails the test.
        MyPageTest.deletePost("Weekend Hikers", user, "Which boots do you use?");
        assertTrue(LoginHelper.loginWithEmail(AppRun.app(), AppRun.EMAIL, AppRun.PASSWORD) != null);
    }

    /** hana writes a comment on "Which boots do you use?" while the user deletes it: she is told once it does not exist, keeps her text, nothing is stored. */
    private static void commentRefusedOnceDeletedBy(String user) {
        PostDetailActivity detail = openWithCafe(1004);
        AppRun.click(detail.commentButtonLayout);
        WriteCommentActivity write = AppRun.follow(WriteCommentActivity.class);
        write.contentEditText.setText("Size up?");
        // Deletes the post after the writer has opened but before write is tapped.
        bootsDeletedBy(user);
        AppRun.click(write.writeButton);
        CafeRun.refusedKeepingText(write, write.contentEditText, "Size up?", "This post does not exist.", "comments");
    }

    @Test
    public void aCommentOnAPostItsWriterDeletedMeanwhileIsRefused() {
        commentRefusedOnceDeletedBy("mio");
    }

    /** ken, the cafe's owner, deletes it as a manager. */
    @Test
    public void aCommentOnAPostAManagerDeletedMeanwhileIsRefused() {
        commentRefusedOnceDeletedBy("ken");
    }

    /** hana comments on "Which boots do you use?" and replies to her comment while mio deletes the post: refused as a comment is. */
    @Test
    public void aReplyOnAPostDeletedMeanwhileIsRefused() {
        WriteReplyActivity reply = replyToOwnComment(openWithCafe(1004), "Size up?", "Half a size");
        bootsDeletedBy("mio");
        AppRun.click(reply.writeButton);
        // The kept text includes the prefilled "@hana " mention as well as the typed words.
        CafeRun.refusedKeepingText(reply, reply.contentEditText, "@hana Half a size", "This post does not exist.", "comments");
    }

    /** hana, a member of the private Train Spotters, has yui's post open and leaves the cafe: her comment is refused, told once. */
    @Test
    public void aCommentAfterLeavingAPrivateCafeIsRefused() {
        // Joining first lets hana open post 1008 in the private cafe. Leaving after the detail is
        // open means only the send can find her no longer a member.
        MyPageTest.joinTrainSpotters();
        PostDetailActivity detail = openWithCafe(1008);
        MyPageTest.leaveTrainSpotters();
        AppRun.click(detail.commentButtonLayout);
        WriteCommentActivity write = AppRun.follow(WriteCommentActivity.class);
        write.contentEditText.setText("Which line?");
        AppRun.click(write.writeButton);
        CafeRun.refusedKeepingText(write, write.contentEditText, "Which line?", "You are not a member of this cafe.", "comments");
    }
}
