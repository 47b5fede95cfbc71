/*
 * Drives sharing of post 1004 from its detail's menu under Robolectric, with the stub server
 * answering both the share API and the login page. Each test picks a share menu item, follows
 * ShareActivity and waits for its message field. It then types and clicks share, and checks the
 * post the server stored under snsPosts or, with the API blocked, the toast. For Twitter, the
 * login dialog's WebView is found by walking the dialog's view tree. The approval redirect is then
 * fetched by hand and fed to that WebView's client.
 */
package jp.quatenex.cafe.android.activity.post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.AppRun;
import jp.quatenex.cafe.android.activity.cafe.CafeRun;
import jp.quatenex.common.share.twitter.TwitterAuthDialog;
import jp.quatenex.stubs.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/** Sharing a post to an SNS from its detail's menu. */
@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    @Test
    public void shareAPostToFacebook() {
        PostDetailActivity detail = WriteCommentActivityTest.openWithCafe(1004);
        PostDetailActivityTest.pickMenu(detail, R.string.post_share_facebook);
        final ShareActivity share = AppRun.follow(ShareActivity.class);
        assertTrue(AppRun.waitFor(new AppRun.Condition() {
            public boolean met() {
                // messageEdit is null until the share screen has built its form, so the test waits
                // on it before typing.
                return share.messageEdit != null;
            }
        }));
        assertEquals("Hana Example", ((TextView) share.findViewById(R.id.user_name)).getText().toString());
        share.messageEdit.setText("Good boots question");
        AppRun.click(share.findViewById(R.id.shareButton));
        assertTrue(AppRun.waitFor(new AppRun.Condition() {
            public boolean met() {
                return share.isFinishing();
            }
        }));
        // The server keeps every share under snsPosts; the first of kind facebook must carry the
        // typed message and post id 1004.
        Map<String, Object> sent = StubServer.get().store().first("snsPosts", p -> "facebook".equals(p.get("kind")));
        assertEquals("Good boots question", ((Map<String, Object>) sent.get("body")).get("message"));
        assertEquals(1004L, ((Number) ((Map<String, Object>) sent.get("body")).get("postId")).longValue());
    }

    @Test
    public void shareAPostToTwitterAfterItsLogin() throws Exception {
        // Resets the store so the test does not see the posts or links that other tests wrote.
        StubServer.start().store().reset();
        PostDetailActivity detail = WriteCommentActivityTest.openWithCafe(1004);
        PostDetailActivityTest.pickMenu(detail, R.string.post_share_twitter);
        final ShareActivity share = AppRun.follow(ShareActivity.class);
        // not linked yet: the Twitter login dialog loads the authorize page
        assertTrue(AppRun.waitFor(new AppRun.Condition() {
            public boolean met() {
                // The dialog appears and its page loads at different moments, so both are waited
                // on.
                return twitterLogin() != null && shadowOf(twitterLogin()).getLastLoadedUrl() != null;
            }
        }));
        WebView login = twitterLogin();
        // the user approves: the server sends the browser on to the callback URL
        HttpURLConnection approve = (HttpURLConnection) new URL(shadowOf(login).getLastLoadedUrl()).openConnection();
        // With redirects off, the 302 and its Location header can be read; that Location is then
        // passed to onPageStarted, as a WebView would report it on the redirect, so the dialog's
        // client sees the callback URL.
        approve.setInstanceFollowRedirects(false);
        assertEquals(302, approve.getResponseCode());
        shadowOf(login).getWebViewClient().onPageStarted(login, approve.getHeaderField("Location"), null);
        assertTrue(AppRun.waitFor(new AppRun.Condition() {
            public boolean met() {
                return share.messageEdit != null;
            }
        }));
        // The name shown after login comes from the linked account, not from the one shown for the
        // Facebook share.
        assertEquals("hana_example", ((TextView) share.findViewById(R.id.user_name)).getText().toString());
        share.messageEdit.setText("Boots for Takao?");
        // The count label is read right after setText, with no wait, so it must change in step
        // with the text.
        assertEquals("34", ((TextView) share.findViewById(R.id.limit_count)).getText().toString());
        AppRun.click(share.findViewById(R.id.shareButton));
        assertTrue(AppRun.waitFor(new AppRun.Condition() {
            public boolean met() {
                return share.isFinishing();
            }
        }));
        Map<String, Object> sent = StubServer.get().store().first("snsPosts", p -> "twitter".equals(p.get("kind")));
        assertEquals("Boots for Takao?", ((Map<String, Object>) sent.get("body")).get("message"));
        assertEquals(1004L, ((Number) ((Map<String, Object>) sent.get("body")).get("postId")).longValue());
    }

    /** A share that the server answers with an error (a filtering network blocks the API): told once, the share screen stays. */
    @Test
    public void aShareRefusedByTheServerIsTold() {
        StubServer.start().store().reset();
        PostDetailActivity detail = WriteCommentActivityTest.openWithCafe(1004);
        PostDetailActivityTest.pickMenu(detail, R.string.post_share_facebook);
        final ShareActivity share = AppRun.follow(ShareActivity.class);
        assertTrue(AppRun.waitFor(() -> share.messageEdit != null));
        share.messageEdit.setText("Good boots question");
        // The API now refuses calls, so the share click gets an error answer instead of being
        // stored.
        CafeRun.blockTheApi(true);
        AppRun.click(share.findViewById(R.id.shareButton));
        // The toast must show the temporary problem text with the status 403 on a second line.
        final String told = share.getString(R.string.b2_err_temporary_problem_occured) + "\n(403)";
        assertTrue("not told: " + told, AppRun.waitFor(() -> shadowOf(AppRun.app()).getShownToasts().stream().anyMatch(t -> CafeRun.shows(t.getView(), told))));
        // Exactly one such toast may be shown; a second report of the same error fails here.
        assertEquals(1, shadowOf(AppRun.app()).getShownToasts().stream().filter(t -> CafeRun.shows(t.getView(), told)).count());
        assertFalse(share.isFinishing());
        // Nothing of kind facebook may reach the store, and the screen stays open for another try.
        assertNull(StubServer.get().store().first("snsPosts", p -> "facebook".equals(p.get("kind"))));
        // Unblocks the API so later tests reach it.
        CafeRun.blockTheApi(false);
    }

    /** The web page of the Twitter login dialog, once it is shown. */
    static WebView twitterLogin() {
        // Keeps the last TwitterAuthDialog among the shown dialogs, so a later one wins over an
        // earlier one; null means none has been shown yet.
        Dialog dialog = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof TwitterAuthDialog) {
                dialog = d;
            }
        }
        if (dialog == null) {
            return null;
        }
        // The search starts at the dialog window's decor view, the root of all its views.
        return find(dialog.getWindow().getDecorView());
    }

    /**
     * A depth-first search that returns the view itself when it is a WebView, or else the first
     * WebView found among its children in order. It returns null when none is found. The loop
     * checks instanceof on each pass, so a view that is not a group skips it.
     */
    static WebView find(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView web = find(((ViewGroup) view).getChildAt(i));
            if (web != null) {
                return web;
            }
        }
        return null;
    }
}
