package jp.quatenex.cafe.android.api.post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.quatenex.cafe.android.api.model.post.PostItemModel;
import jp.quatenex.cafe.android.api.model.post.PostListModel;
import jp.quatenex.cafe.android.enums.PostFilterType;
import jp.quatenex.cafe.android.exception.NotModifiedException;
import jp.quatenex.stubs.StubServer;

/**
 * Board post lists, a post with its comments, against the cafe API stand-in (stubs/).
 */
@RunWith(RobolectricTestRunner.class)
public class PostApi2Test {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Test
    public void boardPostsAndAPostWithCommentsAreParsed() {
        PostApi2 api = new PostApi2();
        PostListModel list = api.getPostList(101, 202, 0, PostFilterType.NEWPOST, "");
        assertEquals(3, list.getItems().size());
        for (PostItemModel post : list.getItems()) {
            assertEquals(202, post.getBoard().getId());
        }
        PostItemModel post = api.getPostDetail(1002, 101);
        assertEquals(1002, post.getPostId());
        assertFalse(api.getCommentList(101, 1002, 0).getItems().isEmpty());
    }

    @Test
    public void unknownPostReachesTheCallerAsNotModified() {
        try {
            new PostApi2().getPostDetail(987654, 101);
            fail();
        } catch (NotModifiedException e) {
            assertEquals("150101", e.getMessage());
        }
    }
}
