package jp.quatenex.cafe.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import java.util.Map;
import java.util.function.Predicate;

import jp.quatenex.android.common.login.LoginActivity;
import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.AppRun;
import jp.quatenex.cafe.android.activity.cafe.CafeRun;
import jp.quatenex.cafe.android.api.model.post.PostItemModel;
import jp.quatenex.stubs.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The like button of a post in the joined cafes' posts tab: a tap likes the post, a second tap
 * unlikes it, and both the list and the server follow; logged out, it asks for the login.
 */
@RunWith(RobolectricTestRunner.class)
public class PostLikeTaskTest {

    private static int likesOf(final long postId) {
        return StubServer.get().store().count("likes", new Predicate<Map<String, Object>>() {
            public boolean test(Map<String, Object> row) {
                return ((Number) row.get("postId")).longValue() == postId && "u-hana".equals(row.get("userHash"));
            }
        });
    }

    /** hana's news tab from the launcher, once a row's like button shows. */
    private static AbstractCafeListWithPostsActivity newsTab() {
        MainContainerActivity main = AppRun.startLoggedIn();
        AppRun.click(main.findViewById(R.id.news_btn));
        final AbstractCafeListWithPostsActivity tab =
                (AbstractCafeListWithPostsActivity) main.getLocalActivityManager().getCurrentActivity();
        assertTrue(AppRun.waitFor(new AppRun.Condition() {
            public boolean met() {
                return tab.sectionAdapter != null && likeButton(tab) != null;
            }
        }));
        return tab;
    }

    @Test
    public void likeButtonLikesAndUnlikesThePost() {
        final AbstractCafeListWithPostsActivity tab = newsTab();
        View like = likeButton(tab);
        final PostItemModel post = (PostItemModel) tab.sectionAdapter.getItemByLinkedPosition((Integer) like.getTag());
        final boolean liked = post.isLiked();
        final int count = post.getLikeCount();
        assertEquals(liked ? 1 : 0, likesOf(post.getPostId()));
        int look = likeMark(like);

        AppRun.tap(like.findViewById(R.id.like_count));
        assertTrue(AppRun.waitFor(new AppRun.Condition() {
            public boolean met() {
                return post.isLiked() != liked;
            }
        }));
        assertNotEquals(look, likeMark(likeButton(tab))); // the row's mark shows the like
        assertEquals(liked ? count - 1 : count + 1, post.getLikeCount());
        assertEquals(liked ? 0 : 1, likesOf(post.getPostId()));

        AppRun.tap(likeButton(tab).findViewById(R.id.like_count));
        assertTrue(AppRun.waitFor(new AppRun.Condition() {
            public boolean met() {
                return post.isLiked() == liked;
            }
        }));
        assertEquals(count, post.getLikeCount());
        assertEquals(liked ? 1 : 0, likesOf(post.getPostId()));
    }

    /** A like that fails (a filtering network blocks the API) is told, and the button likes the post when tapped again. */
    @Test
    public void aLikeThatFailedIsSentAgainByTheNextTap() {
        final AbstractCafeListWithPostsActivity tab = newsTab();
        View like = likeButton(tab);
        final PostItemModel post = (PostItemModel) tab.sectionAdapter.getItemByLinkedPosition((Integer) like.getTag());
        final boolean liked = post.isLiked();
        CafeRun.blockTheApi(true);
        AppRun.tap(like.findViewById(R.id.like_count));
        assertTrue(AppRun.waitFor(() -> ShadowToast.shownToastCount() > 0));

        CafeRun.blockTheApi(false);
        AppRun.tap(likeButton(tab).findViewById(R.id.like_count));
        assertTrue(AppRun.waitFor(() -> post.isLiked() != liked));
    }

    @Test
    public void likeWhileLoggedOutAsksForTheLogin() {
        MainContainerActivity main = AppRun.start();
        main.findViewById(R.id.news_btn).performClick(); // not a finger: logged out, the news button's row is gone
        final AbstractCafeListWithPostsActivity tab =
                (AbstractCafeListWithPostsActivity) main.getLocalActivityManager().getCurrentActivity();
        assertTrue(AppRun.waitFor(new AppRun.Condition() {
            public boolean met() {
                return tab.sectionAdapter != null && likeButton(tab) != null;
            }
        }));

        AppRun.tap(likeButton(tab).findViewById(R.id.like_count));
        AppRun.click(ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton));
        Intent login = shadowOf(AppRun.app()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
    }

    /** The colour of the like mark in the row of the like button. */
    private static int likeMark(View like) {
        return AppRun.shownColour(((View) like.getParent()).findViewById(R.id.like_image));
    }

    /** The like button of the first post row that the list shows on screen. */
    private static View likeButton(AbstractCafeListWithPostsActivity tab) {
        View like = tab.sectionListView.findViewById(R.id.like_layout);
        return like != null && like.getTag() instanceof Integer ? like : null;
    }
}
