/*
 * Reaches the user-posts list through the launcher's my-page tab, the profile screen and a cafe
 * row, then taps one post's like count twice. After each tap it waits for the post model's liked
 * flag to flip and checks the model's like count and the rows that StubServer's store holds for
 * u-hana on that post. The starting state is read first, so the test holds whether or not the post
 * begins liked.
 */
package jp.quatenex.cafe.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import java.util.Map;
import java.util.function.Predicate;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.AppRun;
import jp.quatenex.cafe.android.api.model.post.PostItemModel;
import jp.quatenex.stubs.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The like button of a post in the user's own posts of a cafe (my page, my profile, the cafe row):
 * a tap likes the post, a second tap unlikes it, and both the list and the server follow.
 */
@RunWith(RobolectricTestRunner.class)
public class UserPostLikeTaskTest {

    /**
     * The rows of the stub store's likes table for this post by u-hana: 0 when unliked, 1 when
     * liked.
     */
    static int likesOf(final long postId) {
        return StubServer.get().store().count("likes", new Predicate<Map<String, Object>>() {
            public boolean test(Map<String, Object> row) {
                return ((Number) row.get("postId")).longValue() == postId && "u-hana".equals(row.get("userHash"));
            }
        });
    }

    @Test
    public void likeButtonLikesAndUnlikesThePost() {
        MainContainerActivity main = AppRun.startLoggedIn();
        AppRun.click(main.findViewById(R.id.my_btn_bg));
        // The profile button sits inside the tab's own screen, not in the launcher's layout.
        AppRun.click(main.getLocalActivityManager().getCurrentActivity().findViewById(R.id.btn_tab_myprofile));
        final Activity profile = AppRun.follow(Activity.class);
        assertTrue(AppRun.waitFor(new AppRun.Condition() {
            public boolean met() {
                return profile.findViewById(R.id.cafe_item_layout) != null;
            }
        }));
        AppRun.click(profile.findViewById(R.id.cafe_item_layout));
        final AbstractCafeListWithUserPostsActivity posts = AppRun.follow(AbstractCafeListWithUserPostsActivity.class);
        assertTrue(AppRun.waitFor(new AppRun.Condition() {
            public boolean met() {
                return posts.findViewById(R.id.like_layout) != null;
            }
        }));
        View like = posts.findViewById(R.id.like_layout);
        // The like layout's tag is the post's position in the screen's loaded data.
        final PostItemModel post = posts.loadData().getItem((Integer) like.getTag());
        final boolean liked = post.isLiked();
        final int count = post.getLikeCount();
        assertEquals(liked ? 1 : 0, likesOf(post.getPostId()));

        // Example: unliked with 4 likes, the first tap gives 5 and one stored row; the second tap
        // gives back 4 and none.
        AppRun.tap(posts.findViewById(R.id.like_count));
        assertTrue(AppRun.waitFor(new AppRun.Condition() {
            public boolean met() {
                return post.isLiked() != liked;
            }
        }));
        assertEquals(liked ? count - 1 : count + 1, post.getLikeCount());
        assertEquals(liked ? 0 : 1, likesOf(post.getPostId()));

        AppRun.tap(posts.findViewById(R.id.like_count));
        assertTrue(AppRun.waitFor(new AppRun.Condition() {
            public boolean met() {
                return post.isLiked() == liked;
            }
        }));
        assertEquals(count, post.getLikeCount());
        assertEquals(liked ? 1 : 0, likesOf(post.getPostId()));
    }
}
