/*
 * Reads board post lists, a post's detail and its comments through PostApiClient against the stub
 * server, which starts before each test and is reset after. Paging is checked by adding rows to
 * the store and following the cursor from the first page until the server returns 0. Unknown posts
 * must reach the caller as an HttpStatusException.
 */
package jp.quatenex.cafe.android.api.post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.quatenex.android.common.exception.HttpStatusException;
import jp.quatenex.cafe.android.api.model.post.PostItemModel;
import jp.quatenex.cafe.android.api.model.post.PostListModel;
import jp.quatenex.cafe.android.enums.PostFilterType;
import jp.quatenex.stubs.CafeStore;
import jp.quatenex.stubs.Json;
import jp.quatenex.stubs.StubServer;

/**
 * Board post lists (paged by cursor), a post with its comments, against the cafe API stand-in
 * (stubs/).
 */
@RunWith(RobolectricTestRunner.class)
public class PostApiClientTest {

    @Before
    public void startServer() {
        StubServer.start();
    }

    @After
    public void restoreStubData() {
        StubServer.get().store().reset();
    }

    @Test
    public void boardPostsAndAPostWithCommentsAreParsed() {
        PostApiClient api = new PostApiClient();
        // Cursor 0 asks for the first page; board 202 holds three posts in the initial data.
        PostListModel list = api.getPostList(101, 202, 0, PostFilterType.NEWPOST, "");
        assertEquals(3, list.getItems().size());
        for (PostItemModel post : list.getItems()) {
            assertEquals(202, post.getBoard().getId());
        }
        // getPostDetail takes the post id first and the cafe id second, while getCommentList takes
        // the cafe id first.
        PostItemModel post = api.getPostDetail(1002, 101);
        assertEquals(1002, post.getPostId());
        assertEquals(2, api.getCommentList(101, 1002, 0).getComments().size());
    }

    @Test
    public void boardListPagesByCursorUntilItsEnd() {
        CafeStore store = StubServer.get().store();
        for (int i = 0; i < 22; i++) {
            store.insert("posts", Json.map("boardId", 204, "owner", "u-taro", "type", "M", "text", "song " + i));
        }
        PostApiClient api = new PostApiClient();
        // Board 204 ends up with 23 posts: 22 inserted plus one from the initial data. They split
        // into a first page of 20 and a second page of 3.
        PostListModel first = api.getPostList(103, 204, 0, PostFilterType.NEWPOST, null);
        assertEquals(20, first.getItems().size());
        // A non-zero cursor means more pages follow; the last page answers 0, which ends paging.
        assertTrue(first.getNextCursor() != 0);
        PostListModel rest = api.getPostList(103, 204, first.getNextCursor(), PostFilterType.NEWPOST, null);
        assertEquals(3, rest.getItems().size());
        assertEquals(0, rest.getNextCursor());
        // Page one's last post differs from page two's first, so the cursor does not repeat a post
        // across pages.
        assertFalse(first.getItems().get(19).getPostId() == rest.getItems().get(0).getPostId());
    }

    @Test
    public void unknownPostReachesTheCallerAsNotExisting() {
        try {
            // A post id missing from the store must fail with the status code checked below, not
            // return an empty model.
            new PostApiClient().getPostDetail(987654, 101);
            fail();
        } catch (HttpStatusException e) {
            assertEquals(20404, e.statusCode); // the app's ErrorCode.POST_NOT_EXIST
        }
    }
}
