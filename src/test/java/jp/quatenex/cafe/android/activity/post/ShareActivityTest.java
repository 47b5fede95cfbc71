package jp.quatenex.cafe.android.activity.post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import java.util.Map;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.AppRun;
import jp.quatenex.stubs.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
        Map<String, Object> sent = StubServer.get().store().first("snsPosts", p -> "facebook".equals(p.get("kind")));
        assertEquals("Good boots question", ((Map<String, Object>) sent.get("body")).get("message"));
        assertEquals(1004L, ((Number) ((Map<String, Object>) sent.get("body")).get("postId")).longValue());
    }
}
