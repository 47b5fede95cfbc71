package jp.quatenex.cafe.android.api.post;

import static org.junit.Assert.assertEquals;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.quatenex.cafe.android.api.model.post.PostItemModel;
import jp.quatenex.cafe.android.api.model.post.PostListModel;
import jp.quatenex.cafe.android.api.model.post.PostWriteModel;
import jp.quatenex.cafe.android.enums.ContentType;
import jp.quatenex.cafe.android.enums.PostFilterType;
import jp.quatenex.stubs.StubServer;

/**
 * A post written through the app's post API is kept by the cafe API server of stubs/ and read back
 * through the same API (board 202 of cafe 101 in the stub data; the signed-in account is a member).
 */
@RunWith(RobolectricTestRunner.class)
public class PostApi2WriteTest {

    @Before
    public void startServer() {
        StubServer.start();
    }

    @After
    public void restoreStubData() {
        StubServer.get().store().reset();
    }

    @Test
    public void writtenPostIsKeptAndReadBack() {
        PostWriteModel write = new PostWriteModel();
        write.setBoardId(202);
        write.setType(ContentType.MIX);
        write.setText("Snow on the summit today.");
        write.setAppUniqueKey("post-api2-write-test");

        PostItemModel written = new PostApi2().getPostFromModel(write);

        Map<String, Object> kept = StubServer.get().store().post(written.getPostId());
        assertEquals("Snow on the summit today.", kept.get("text"));
        assertEquals("Snow on the summit today.", new PostApi2().getPostDetail(written.getPostId(), 101).getText());
        PostListModel board = new PostApi2().getPostList(101, 202, 0, PostFilterType.NEWPOST, null);
        assertEquals(written.getPostId(), board.getItems().get(0).getPostId());
    }
}
