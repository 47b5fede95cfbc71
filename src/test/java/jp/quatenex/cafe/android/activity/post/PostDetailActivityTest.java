package jp.quatenex.cafe.android.activity.post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import jp.quatenex.cafe.R;
import jp.quatenex.gallery.android.GalleryTestSupport;
import jp.quatenex.stubs.CafeStore;
import jp.quatenex.stubs.Json;
import jp.quatenex.stubs.ObsServer;
import jp.quatenex.stubs.StubServer;
import org.junit.Before;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import jp.quatenex.cafe.android.AppRun;
import jp.quatenex.cafe.android.activity.MainContainerActivity;
import jp.quatenex.cafe.android.activity.MainTab;
import jp.quatenex.cafe.android.activity.ScreenText;
import jp.quatenex.cafe.android.activity.cafe.CafeRun;
import jp.quatenex.cafe.android.activity.cafe.ParticipatedCafeListWithPostsActivity;
import jp.quatenex.cafe.android.activity.gallery.LineGalleryActivity;
import jp.quatenex.cafe.android.activity.applink.LinkInAppActivity;
import jp.quatenex.cafe.android.activity.cafe.CafePostListActivity;
import jp.quatenex.cafe.android.api.model.board.BoardModel;
import jp.quatenex.cafe.android.activity.user.UserInfoActivity;
import jp.quatenex.cafe.android.api.model.post.PostItemModel;
import jp.quatenex.cafe.android.api.upload.UploadManager;
import jp.quatenex.cafe.android.dialog.BlindCommentDialog;
import jp.quatenex.cafe.android.dialog.CafeProgressDialog;
import jp.quatenex.cafe.android.enums.CommentViewType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** A post's detail as the app opens it: the joined cafes' post list, a tap on the post. */
@RunWith(RobolectricTestRunner.class)
public class PostDetailActivityTest {

    /** From the start: the post tab, the row of the post, the detail it opens, loaded. */
    public static PostDetailActivity openPost(final long postId) {
        return openPost(postId, AppRun.EMAIL, AppRun.PASSWORD);
    }

    /** The same for another account of the data file. */
    static PostDetailActivity openPost(final long postId, String email, String password) {
        ParticipatedCafeListWithPostsActivity list = joinedCafesPostsWith(postId, email, password);
        ListView rows = list.sectionListView;
        int row = rowOf(list, postId) + rows.getHeaderViewsCount();
        AppRun.tap(AppRun.shownRow(rows, row).findViewById(R.id.content));
        final PostDetailActivity detail = AppRun.follow(PostDetailActivity.class);
        assertTrue(AppRun.waitFor(new AppRun.Condition() {
            public boolean met() {
                return detail.listLoadTask == null || detail.listLoadTask.getStatus() == android.os.AsyncTask.Status.FINISHED;
            }
        }));
        return detail;
    }

    /** The joined cafes' posts tab from the launcher, once it shows the post. */
    static ParticipatedCafeListWithPostsActivity joinedCafesPostsWith(final long postId) {
        return joinedCafesPostsWith(postId, AppRun.EMAIL, AppRun.PASSWORD);
    }

    static ParticipatedCafeListWithPostsActivity joinedCafesPostsWith(final long postId, String email, String password) {
        MainContainerActivity main = AppRun.startLoggedIn(email, password);
        main.selectTab(MainTab.MYCAFE_POSTLIST_MAIN);
        final ParticipatedCafeListWithPostsActivity list =
                (ParticipatedCafeListWithPostsActivity) main.getLocalActivityManager().getCurrentActivity();
        assertTrue(AppRun.waitFor(new AppRun.Condition() {
            public boolean met() {
                return !list.cafeInfo.getPosts().isEmpty() && rowOf(list, postId) >= 0;
            }
        }));
        return list;
    }

    static int rowOf(ParticipatedCafeListWithPostsActivity list, long postId) {
        for (int i = 0; i < list.sectionAdapter.getCount(); i++) {
            Object item = list.sectionAdapter.getItem(i);
            if (list.sectionAdapter.getItemViewType(i) == 0 && item instanceof PostItemModel
                    && ((PostItemModel) item).getPostId() == postId) {
                return i;
            }
        }
        return -1;
    }

    /** The words of every row of the detail's list, as its adapter draws them. */
    static String shown(PostDetailActivity detail) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < detail.adapter.getCount(); i++) {
            collect(detail.adapter.getView(i, null, detail.listView), text);
        }
        return text.toString();
    }

    static void collect(View view, StringBuilder text) {
        if (view instanceof TextView) {
            text.append(((TextView) view).getText()).append('|');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    /** Once the post has loaded (before, the "more" button does nothing), taps it and the menu item with the given words. */
    public static void pickMenu(final PostDetailActivity detail, int item) {
        assertTrue(AppRun.waitFor(() -> detail.postItem != null));
        AppRun.click(detail.moreImageView);
        final String word = detail.getString(item);
        assertTrue(AppRun.waitFor(new AppRun.Condition() {
            public boolean met() {
                AlertDialog menu = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
                return menu != null && menu.isShowing() && shadowOf(menu).getItems() != null
                        && Arrays.asList(shadowOf(menu).getItems()).toString().contains(word);
            }
        }));
        CafeRun.pick(word);
    }

    static void yes() {
        AppRun.click(ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton));
    }

    static CafeStore store() {
        return StubServer.get().store();
    }

    @Before
    public void freshStore() {
        StubServer.start().store().reset();
    }

    @Test
    public void showsThePostWithItsCommentsAndReplies() {
        PostDetailActivity detail = openPost(1002);
        String text = shown(detail);
        assertTrue(text, text.contains("Mt. Takao on Sunday, clear skies."));
        assertTrue(text, text.contains("Great weather for it!"));
        assertTrue(text, text.contains("It was perfect."));
    }

    @Test
    public void aCommentersPortraitOpensHisPage() {
        PostDetailActivity detail = openPost(1002);
        View comment = AppRun.shownRow(detail.listView, "Great weather for it!");
        AppRun.tap(comment.findViewById(R.id.commenterPortraitImageView));
        Intent page = shadowOf(AppRun.app()).getNextStartedActivity();
        assertEquals(UserInfoActivity.getActivityClass().getName(), page.getComponent().getClassName());
        assertEquals("u-ken", page.getStringExtra("userHash"));
    }

    @Test
    public void likeAndUnlikeReachTheServer() {
        final PostDetailActivity detail = openPost(1002);
        AppRun.click(detail.likeButtonLayout);
        assertTrue(AppRun.waitFor(new AppRun.Condition() {
            public boolean met() {
                return detail.postItem.isLiked();
            }
        }));
        assertEquals(3, store().count("likes", likeOf(1002)));
        assertEquals("3", ((TextView) detail.findViewById(R.id.likeCountTextView)).getText().toString());

        AppRun.click(detail.likeButtonLayout);
        assertTrue(AppRun.waitFor(new AppRun.Condition() {
            public boolean met() {
                return !detail.postItem.isLiked();
            }
        }));
        assertEquals(2, store().count("likes", likeOf(1002)));
    }

    /** The title bar names the post's cafe in white on the cafe's colour, dark enough to read it. */
    @Test
    public void theTitleBarNamesTheCafeOnItsColour() {
        PostDetailActivity detail = openPost(1002);
        TextView name = (TextView) detail.findViewById(R.id.postDetailTitleTextView);
        assertTrue(name.isShown());
        assertEquals("Weekend Hikers", name.getText().toString());
        int bar = AppRun.shownColour(detail.findViewById(R.id.postDetailTitleLayout));
        assertTrue(Integer.toHexString(bar), Color.alpha(bar) == 0xFF && Color.luminance(bar) < 0.3f);
    }

    static java.util.function.Predicate<Map<String, Object>> likeOf(final long postId) {
        return l -> ((Number) l.get("postId")).longValue() == postId;
    }

    /** The detail names the post's board, as its cafe has two. */
    @Test
    public void theDetailNamesThePostsBoard() {
        PostDetailActivity detail = openPost(1004);
        assertEquals(View.VISIBLE, rowView(detail, CommentViewType.CONTENT_TOP_CONTENT, R.id.boardNameLayout).getVisibility());
        assertEquals("Trip reports", ((TextView) rowView(detail, CommentViewType.CONTENT_TOP_CONTENT, R.id.boardNameTextView)).getText().toString());
        AppRun.tap(AppRun.withText(AppRun.shownRow(detail.listView, "Trip reports"), "Trip reports"));
        assertEquals(202, ((BoardModel) AppRun.follow(CafePostListActivity.class).getIntent().getParcelableExtra("selectedBoard")).getId());
    }

    /** Over 20 comments, written through the app: the cafe's row of the post shows "View all", which opens the detail; the detail's "See more" shows the oldest comment. */
    @Test
    public void moreCommentsShowTheOldest() {
        PostDetailActivity detail = WriteCommentActivityTest.openWithCafe(1002);
        for (int i = 0; i < 19; i++) {
            AppRun.tap(detail.findViewById(R.id.commentCountTextView));
            final WriteCommentActivity write = AppRun.follow(WriteCommentActivity.class);
            write.contentEditText.setText("Note " + i);
            AppRun.click(write.writeButton);
            assertTrue(AppRun.waitFor(write::isFinishing));
        }
        CafePostListActivity posts = CafeRun.openCafe("Weekend Hikers");
        ListView rows = ((jp.quatenex.common.android.widget.ExRefreshableListView) posts.findViewById(R.id.listview)).getRefreshableView();
        AppRun.tap(AppRun.withText(AppRun.shownRow(rows, "Mt. Takao"), "View all 22 comments"));
        final PostDetailActivity all = AppRun.follow(PostDetailActivity.class);
        assertTrue(AppRun.waitFor(() -> shown(all).contains("Note 18") && !shown(all).contains("Great weather for it!")));
        AppRun.tap(AppRun.withText(AppRun.shownRow(all.listView, "See more"), "See more"));
        assertTrue(AppRun.waitFor(() -> shown(all).contains("Great weather for it!")));
    }

    /** The row of the detail's list with the given view type, drawn; its view with the given id. */
    public static View rowView(PostDetailActivity detail, CommentViewType type, int id) {
        int row = detail.adapter.findItemTypeFirstIndex(type);
        assertTrue("no row " + type, row >= 0);
        return AppRun.shownRow(detail.listView, row + detail.listView.getHeaderViewsCount()).findViewById(id);
    }

    /** Writes a post with Trip's newest photo of the phone in hana's cafe, through the real upload; its row. */
    static Map<String, Object> postWithAPhotoOfThePhone(String text) throws Exception {
        return postWithPhotosOfThePhone(text, 1);
    }

    /** The same with the photos of the given rows of Trip's list (1: hill, 3: beach), checked in that order. */
    static Map<String, Object> postWithPhotosOfThePhone(String text, int... rows) throws Exception {
        GalleryTestSupport.addSamplePhotos();
        final WritePostActivity write = GalleryTestSupport.openWriter();
        write.contentEditText.setText(text);
        LineGalleryActivity gallery = GalleryTestSupport.openGallery(write);
        ListView trip = GalleryTestSupport.openTripFolder(gallery);
        for (int row : rows) {
            AppRun.tap(GalleryTestSupport.cell(trip, row).findViewById(R.id.image_select));
        }
        AppRun.tap(gallery.findViewById(R.id.btn_action));
        CafeRun.answer(write, gallery);
        assertTrue(AppRun.waitFor(new AppRun.Condition() {
            public boolean met() {
                // once its upload is done, Write sends the post at once
                return GalleryTestSupport.photosShown(write) == rows.length && UploadManager.getInstance().isAllCompleted();
            }
        }));
        AppRun.click(write.writeButton);
        return WritePostActivityTest.postWithText(text);
    }

    /** The stored object that a post's first media names. */
    static ObsServer.StoredObject firstMediaOf(Map<String, Object> post) {
        Object oid = Json.obj(((List<Object>) post.get("medias")).get(0)).get("oid");
        return ((ObsServer) store().service("obs")).object(String.valueOf(oid));
    }

    @Test
    public void aPhotoFromThePhoneShowsInItsPost() throws Exception {
        Map<String, Object> post = postWithAPhotoOfThePhone("The hill at noon.");
        assertNotNull(firstMediaOf(post));
        final ImageView photo = (ImageView) rowView(openPost(Json.num(post, "id")),
                CommentViewType.CONTENT_MIDDLE_MEDIA_CONTENT, R.id.downloadImageView);
        assertTrue(AppRun.waitFor(new AppRun.Condition() {
            public boolean met() {
                return GalleryTestSupport.showsAPhoto(photo, 568);
            }
        }));
    }

    /** A post with a link: its card in the joined cafes' posts and in the post's detail opens the page. */
    @Test
    public void theLinkCardOpensItsPage() {
        WritePostActivityTest.writeWithALink("Where I buy my flour.");
        long id = ((Number) WritePostActivityTest.postWithText("Where I buy my flour.").get("id")).longValue();
        ParticipatedCafeListWithPostsActivity list = joinedCafesPostsWith(id);
        AppRun.click(AppRun.shownRow(list.sectionListView, rowOf(list, id) + list.sectionListView.getHeaderViewsCount()).findViewById(R.id.cardItem));
        assertEquals(WritePostActivityTest.BAKERY_PAGE, AppRun.follow(LinkInAppActivity.class).getIntent().getDataString());

        PostDetailActivity detail = openPost(id);
        AppRun.click(rowView(detail, CommentViewType.CONTENT_LINK, R.id.cardItem));
        AppRun.follow(LinkInAppActivity.class);
        waitForTheNextScreen();
        assertEquals(102, AppRun.follow(CafePostListActivity.class).getIntent().getLongExtra("cafeId", 0));
    }

    /** A post's text as written; its mention opens the user's page, a cafe's page the cafe, another page and the page of no cafe the browser. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the text's layout finds the words under a finger as the screen draws them
    public void theLinksInAPostOpenTheirScreens() {
        String cafe = StubServer.BASE + "/service/guitar";
        String other = StubServer.BASE + "/elsewhere";
        String noCafe = StubServer.BASE + "/service/nocafe";
        WritePostActivity write = WritePostActivityTest.openWriter();
        write.contentEditText.setText("Don't miss it. Ask @ken about " + cafe + " or " + other + " or " + noCafe);
        AppRun.click(write.writeButton);
        long id = ((Number) WritePostActivityTest.postWithText(write.contentEditText.getText().toString()).get("id")).longValue();
        TextView text = (TextView) rowView(openPost(id), CommentViewType.CONTENT_TOP_CONTENT, R.id.postDetailContentTextView);
        assertTrue(text.getText().toString(), text.getText().toString().startsWith("Don't miss it. Ask @ken about"));

        tapLink(text, "@ken");
        AppRun.follow(LinkInAppActivity.class);
        assertEquals("ken", AppRun.follow(UserInfoActivity.class).getIntent().getStringExtra("userHash"));
        tapLink(text, cafe);
        AppRun.follow(LinkInAppActivity.class);
        waitForTheNextScreen();
        assertEquals(103, AppRun.follow(CafePostListActivity.class).getIntent().getLongExtra("cafeId", 0));
        tapLink(text, other);
        AppRun.follow(LinkInAppActivity.class);
        assertEquals(other, shadowOf(AppRun.app()).getNextStartedActivity().getDataString());
        tapLink(text, noCafe);
        AppRun.follow(LinkInAppActivity.class);
        waitForTheNextScreen();
        Intent browser = shadowOf(AppRun.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(noCafe, browser.getDataString());
    }

    /** A tap on the words of the text: the link over them, as the text's LinkMovementMethod hands the tap on. */
    private static void tapLink(TextView text, String words) {
        Spanned shown = (Spanned) text.getText();
        int at = shown.toString().indexOf(words) + 1;
        ClickableSpan[] links = shown.getSpans(at, at, ClickableSpan.class);
        assertTrue("no link on " + words + " in " + shown, at > 0 && links.length > 0);
        // the finger goes down on the middle of the word's second letter, where the text's layout draws it
        Layout layout = text.getLayout();
        int line = layout.getLineForOffset(at);
        text.requestRectangleOnScreen(new Rect(0, text.getTotalPaddingTop() + layout.getLineTop(line), text.getWidth(), text.getTotalPaddingTop() + layout.getLineBottom(line)), true);
        AppRun.frames(text.getRootView());
        int[] window = new int[2];
        text.getLocationInWindow(window);
        float x = window[0] + text.getTotalPaddingLeft() - text.getScrollX() + layout.getPrimaryHorizontal(at) + text.getPaint().measureText(shown, at, at + 1) / 2;
        float y = window[1] + text.getTotalPaddingTop() - text.getScrollY() + (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f;
        AppRun.touch(text.getRootView(), x, y, java.time.Duration.ZERO);
        AppRun.idle();
    }

    /** Waits for the app to start its next screen (after the server's answer). */
    private static void waitForTheNextScreen() {
        assertTrue(AppRun.waitFor(new AppRun.Condition() {
            public boolean met() {
                return shadowOf(AppRun.app()).peekNextStartedActivity() != null;
            }
        }));
    }

    @Test
    public void theUsersWhoLikedThePost() {
        PostDetailActivity detail = openPost(1002);
        AppRun.click(rowView(detail, CommentViewType.LIKE_USER_PORTRAITS, R.id.postDetailLikeUsersLayout));
        final LikeUserActivity likers = AppRun.follow(LikeUserActivity.class);
        assertTrue(AppRun.waitFor(new AppRun.Condition() {
            public boolean met() {
                return likers.adapter != null && likers.adapter.getCount() == 2;
            }
        }));
    }

    /** hana likes mio's post; mio deletes it meanwhile; hana's tap on its likers tells her once that it does not exist. */
    @Test
    public void theLikersOfAPostDeletedMeanwhileAreToldOnce() {
        final PostDetailActivity detail = openPost(1004);
        AppRun.click(detail.likeButtonLayout);
        assertTrue(AppRun.waitFor(() -> detail.postItem.isLiked()));
        WriteCommentActivityTest.bootsDeletedBy("mio");
        AppRun.click(rowView(detail, CommentViewType.LIKE_USER_PORTRAITS, R.id.postDetailLikeUsersLayout));
        AppRun.follow(LikeUserActivity.class);
        CafeRun.toldOnce(detail.getString(R.string.f21_err_post_not_exist));
    }

    /** ken, the cafe's owner, deletes mio's post while hana has it open: her Like is told no once and not stored. */
    @Test
    public void aLikeOfAPostAManagerDeletedMeanwhileIsRefused() {
        PostDetailActivity detail = openPost(1004);
        WriteCommentActivityTest.bootsDeletedBy("ken");
        AppRun.click(detail.likeButtonLayout);
        CafeRun.toldOnce(detail.getString(R.string.f21_err_post_not_exist));
        assertEquals(0, store().count("likes", likeOf(1004)));
    }

    @Test
    public void copyPutsThePostUrlOnTheClipboard() {
        PostDetailActivity detail = openPost(1004);
        pickMenu(detail, R.string.copy_post_url);
        ClipboardManager clip = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clip.getText().toString(), clip.getText().toString().contains("hikers") );
        assertTrue(clip.getText().toString().contains("1004"));
    }

    @Test
    public void reportIsRecordedByTheServer() {
        PostDetailActivity detail = openPost(1004);
        pickMenu(detail, R.string.report);
        yes();
        assertTrue(AppRun.waitFor(new AppRun.Condition() {
            public boolean met() {
                return store().count("declarations", likeOf(1004)) == 1;
            }
        }));
    }

    @Test
    public void deleteOfTheOwnPost() {
        final PostDetailActivity detail = openPost(1002);
        pickMenu(detail, R.string.post_delete);
        yes();
        assertTrue(AppRun.waitFor(new AppRun.Condition() {
            public boolean met() {
                return store().post(1002) == null && detail.isFinishing();
            }
        }));
    }

    @Test
    public void thePostsWriterDeletesAnotherMembersComment() {
        final PostDetailActivity detail = openPost(1002);
        // hana holds the post; mio wrote the comment (3002) that hana long-presses
        AppRun.longPress(AppRun.withText(AppRun.shownRow(detail.listView, "Photos please."), "Photos please."));
        assertNull("the long press was taken for a tap", shadowOf(AppRun.app()).getNextStartedActivity());
        CafeRun.pick(detail.getString(R.string.post_delete));
        yes();
        assertTrue(AppRun.waitFor(new AppRun.Condition() {
            public boolean met() {
                return "DELETED".equals(store().byId("comments", 3002).get("status"));
            }
        }));
    }

    /** mio's manager rights are taken while she has hana's post open: her Delete of ken's comment, then of the post, is told no once each, and both stay. */
    @Test
    public void deletesRefusedForRightsTakenMeanwhileKeepThePostAndComment() {
        final PostDetailActivity detail = openPost(1002, "mio", "mio-pass");
        store().member(101, "u-mio").put("role", "MEMBER"); // the owner takes her rights meanwhile
        AppRun.longPress(AppRun.withText(AppRun.shownRow(detail.listView, "Great weather for it!"), "Great weather for it!"));
        CafeRun.pick(detail.getString(R.string.post_delete));
        yes();
        CafeRun.toldOnce("You do not have permission to do this.");
        CafeRun.confirm();
        pickMenu(detail, R.string.post_delete);
        yes();
        CafeRun.told("You do not have permission to do this.", 2);
        assertFalse(detail.isFinishing());
        assertTrue(shown(detail).contains("Great weather for it!"));
        assertNull(store().post(1002).get("status"));
        assertNull(store().byId("comments", 3001).get("status"));
    }

    /** hana's Delete of her own reply while the server fails (a filtering network blocks the API): told once, no progress stays, the detail and the reply stay. */
    @Test
    public void aFailedDeleteOfACommentClosesItsProgress() {
        final PostDetailActivity detail = openPost(1002);
        CafeRun.blockTheApi(true);
        AppRun.longPress(AppRun.withText(AppRun.shownRow(detail.listView, "It was perfect."), "It was perfect."));
        CafeRun.pick(detail.getString(R.string.post_delete));
        yes();
        final String told = detail.getString(R.string.b2_err_temporary_problem_occured) + "\n(403)";
        assertTrue(AppRun.waitFor(() -> ShadowToast.showedCustomToast(told, R.id.toast_message)));
        assertEquals(1, shadowOf(AppRun.app()).getShownToasts().stream().filter(t -> CafeRun.shows(t.getView(), told)).count());
        assertFalse("the progress still shows", ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof CafeProgressDialog && d.isShowing()));
        assertFalse(detail.isFinishing());
        assertTrue(shown(detail).contains("It was perfect."));
        assertNull(store().byId("comments", 3003).get("status"));
    }

    /** hana's more button of her own blinded comment: its dialog shows the comment at a size, dark on white, and its Delete deletes it. */
    @Test
    public void theOwnBlindedCommentIsReadAndDeletedInItsDialog() {
        store().byId("comments", 3004).put("status", "BLIND"); // the server's moderation blinds it; nothing in the app makes one
        final PostDetailActivity detail = openPost(1005);
        AppRun.tap(AppRun.shownRow(detail.listView, detail.getString(R.string.not_displayed)).findViewById(R.id.blindCommentMoreImageView));
        assertTrue(AppRun.waitFor(() -> ShadowDialog.getLatestDialog() instanceof BlindCommentDialog && ShadowDialog.getLatestDialog().isShowing()));
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        TextView text = (TextView) AppRun.withText(dialog.getWindow().getDecorView(), "How long do you proof it?");
        AppRun.frames(text.getRootView());
        assertTrue("the comment is " + text.getWidth() + "x" + text.getHeight() + " px", text.getWidth() > 0 && text.getHeight() > 0);
        int paper = AppRun.shownColour((View) dialog.findViewById(R.id.closeBtn).getParent());
        int ink = text.getCurrentTextColor();
        assertTrue("text " + Integer.toHexString(ink) + " on " + Integer.toHexString(paper),
                Math.abs(Color.luminance(ink) - Color.luminance(paper)) > 0.5f);
        AppRun.tap(dialog.findViewById(R.id.positiveButton));
        assertTrue(AppRun.waitFor(() -> "DELETED".equals(store().byId("comments", 3004).get("status"))));
        assertTrue(AppRun.waitFor(() -> !shown(detail).contains(detail.getString(R.string.not_displayed))));
    }

    @Test
    public void aPostDeletedMeanwhileShowsAsUnavailable() {
        final PostDetailActivity detail = openPost(1004);
        store().post(1004).put("status", "DELETED");
        detail.onRefresh(); // the user pulls the list down
        assertTrue(AppRun.waitFor(new AppRun.Condition() {
            public boolean met() {
                return detail.errorView != null && detail.errorView.getVisibility() == View.VISIBLE;
            }
        }));
        assertEquals(View.GONE, detail.listView.getVisibility());
        assertEquals(View.GONE, detail.bottomActionLayout.getVisibility());
        assertEquals(0, detail.adapter.getCount());
        assertFalse(detail.likeButtonLayout.isClickable());
    }

    /** hana's pull while the API is blocked fails (Retry shown); mio deletes the post meanwhile and Retry shows it as not shown; a step to the next post while blocked fails with Retry again. */
    @Test
    public void aFailedLoadAndAPostDeletedMeanwhileEachShowTheirOwnView() {
        final PostDetailActivity detail = openPost(1004);
        final String failed = detail.getString(R.string.post_load_failed), gone = detail.getString(R.string.not_displayed);
        CafeRun.blockTheApi(true);
        AppRun.drag(detail.listView, 0, 300); // a finger pulls the list down
        assertTrue(ScreenText.of(detail), AppRun.waitFor(() -> ScreenText.of(detail).contains("[" + failed + "]")));
        CafeRun.blockTheApi(false);
        WriteCommentActivityTest.bootsDeletedBy("mio");
        AppRun.tap(AppRun.withText(detail.errorView, detail.getString(R.string.post_retry)));
        assertTrue(ScreenText.of(detail), AppRun.waitFor(() -> ScreenText.of(detail).contains("[" + gone + "]") && !ScreenText.of(detail).contains(failed)));
        CafeRun.blockTheApi(true);
        AppRun.tap(detail.findViewById(R.id.toNextPostButton));
        assertTrue(ScreenText.of(detail), AppRun.waitFor(() -> ScreenText.of(detail).contains("[" + failed + "]") && !ScreenText.of(detail).contains(gone)));
        assertNotNull(AppRun.withText(detail.errorView, detail.getString(R.string.post_retry)));
    }

    @Test
    public void aManagerMovesAPostToAnotherBoard() {
        Map<String, Object> hana = store().member(101, "u-hana");
        hana.put("role", "ADMINISTRATOR");
        hana.put("managerTypes", new java.util.ArrayList<Object>(Arrays.asList("CONTENT", "MEMBER")));
        final long gear = ((Number) store().insert("boards", jp.quatenex.stubs.Json.map("cafeId", 101, "name", "Gear",
                "boardType", "GENERAL", "position", 2)).get("id")).longValue();
        final PostDetailActivity detail = openPost(1004);
        pickMenu(detail, R.string.post_move);
        // the manager taps Gear in the board list (BoardListPickerActivity)
        WritePostActivityTest.pickBoard(detail, "Gear");
        assertTrue(AppRun.waitFor(new AppRun.Condition() {
            public boolean met() {
                return ((Number) store().post(1004).get("boardId")).longValue() == gear;
            }
        }));
        assertEquals("M", store().post(1004).get("type"));
    }
}
