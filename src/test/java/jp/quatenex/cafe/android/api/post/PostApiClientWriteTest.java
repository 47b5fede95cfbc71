/*
 * Writes posts, comments, replies, likes, reads and reports through PostApiClient, and checks each
 * change both in the stub store and by reading it back through the client. The store is reset
 * after each test, so written rows do not leak into other tests. In this code getPostFromModel
 * writes a new post and getPostAt edits it. getComment and getReply write, hasLiked adds a like
 * and hasRead removes it. isBlocked marks a comment deleted, and canDelete files a report.
 */
package jp.quatenex.cafe.android.api.post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.quatenex.cafe.android.api.model.post.CommentItemModel;
import jp.quatenex.cafe.android.api.model.post.CommentWriteModel;
import jp.quatenex.cafe.android.api.model.post.PostItemModel;
import jp.quatenex.cafe.android.api.model.post.PostListModel;
import jp.quatenex.cafe.android.api.model.post.PostWriteModel;
import jp.quatenex.cafe.android.api.model.post.ReplyItemModel;
import jp.quatenex.cafe.android.api.model.post.ReplyWriteModel;
import jp.quatenex.cafe.android.enums.ContentType;
import jp.quatenex.cafe.android.enums.PostFilterType;
import jp.quatenex.stubs.CafeStore;
import jp.quatenex.stubs.Json;
import jp.quatenex.stubs.StubServer;

/**
 * What the app writes through its post API (posts, edits, comments, replies, likes, reports) is
 * kept by the cafe API server of stubs/ and read back (board 202 of cafe 101 in the stub data; the
 * signed-in account is a member).
 */
@RunWith(RobolectricTestRunner.class)
public class PostApiClientWriteTest {

    @Before
    public void startServer() {
        StubServer.start();
    }

    @After
    public void restoreStubData() {
        StubServer.get().store().reset();
    }

    @Test
    public void writtenPostIsKeptEditedAndReadBack() {
        PostWriteModel write = new PostWriteModel();
        write.setBoardId(202);
        write.setType(ContentType.MIX);
        write.setText("Snow on the summit today.");
        write.setAppUniqueKey("post-api2-write-test");

        // The answer carries the id the server assigned, which the store lookup below uses.
        PostItemModel written = new PostApiClient().getPostFromModel(write);

        Map<String, Object> kept = StubServer.get().store().post(written.getPostId());
        assertEquals("Snow on the summit today.", kept.get("text"));
        PostListModel board = new PostApiClient().getPostList(101, 202, 0, PostFilterType.NEWPOST, null);
        // The NEWPOST list puts the newest post first, so the post just written leads page one.
        assertEquals(written.getPostId(), board.getItems().get(0).getPostId());

        write.setText("Snow and ice on the summit.");
        // Sending the same model with the post's id edits that post; the detail read afterwards
        // shows the new text.
        new PostApiClient().getPostAt(write, written.getPostId());
        assertEquals("Snow and ice on the summit.", new PostApiClient().getPostDetail(written.getPostId(), 101).getText());
    }

    @Test
    public void commentsRepliesLikesAndReportsAreKept() {
        CafeStore store = StubServer.get().store();
        PostApiClient api = new PostApiClient();
        CommentWriteModel comment = new CommentWriteModel();
        comment.setPostId(1004);
        comment.setText("Light ones with a good grip.");
        CommentItemModel c = api.getComment(comment);
        ReplyWriteModel reply = new ReplyWriteModel();
        reply.setPostId(1004);
        // The reply's parent is the comment just written; the store's parentId field must hold
        // that comment's id.
        reply.setParentCommentId(c.getId());
        reply.setText("Thanks!");
        ReplyItemModel r = api.getReply(reply);
        assertEquals("Thanks!", api.getReplies(101, c.getId(), 0).getItems().get(0).getText());
        assertEquals(c.getId(), Json.num(store.byId("comments", r.getId()), "parentId"));

        // PostLikeTask: like is POST /{post}/like, unlike the same path through QueryApiClient (DELETE)
        assertTrue(api.hasLiked(101, 1004));
        assertTrue(api.getPostDetail(1004, 101).isLiked());
        assertTrue(api.hasRead(101, 1004));
        // After hasRead no likes row for post 1004 remains, and the detail stops reporting it as
        // liked.
        assertNull(store.first("likes", l -> Json.num(l, "postId") == 1004));
        assertFalse(api.getPostDetail(1004, 101).isLiked());

        assertTrue(api.canEdit(101, r.getId()));
        // Applied to the comment's id, this call sets the stored comment's status to "DELETED".
        assertTrue(api.isBlocked(101, c.getId()));
        assertEquals("DELETED", store.byId("comments", c.getId()).get("status"));
        assertTrue(api.canDelete(101, 1004));
        // Exactly one declarations row for post 1004 exists afterwards, so the call filed one
        // report.
        assertEquals(1, store.count("declarations", x -> Json.num(x, "postId") == 1004));
    }
}
