package jp.quatenex.cafe.android.activity.post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.AppRun;
import jp.quatenex.cafe.android.enums.CommentViewType;
import jp.quatenex.stubs.StubServer;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

/** A post's photo, tapped in its detail, opens large. */
@RunWith(RobolectricTestRunner.class)
public class PostDetailImageEndActivityTest {

    @Test
    public void thePhotoOfAPostOpensLarge() {
        PostDetailActivity detail = PostDetailActivityTest.openPost(1003);
        AppRun.click(PostDetailActivityTest.rowView(detail, CommentViewType.CONTENT_MIDDLE_MEDIA_CONTENT, R.id.downloadImageView));
        final PostDetailImageEndActivity end = AppRun.follow(PostDetailImageEndActivity.class);
        assertEquals("1", ((TextView) end.findViewById(R.id.infoBarTopIndexTextView)).getText().toString());
        assertEquals("1", ((TextView) end.findViewById(R.id.infoBarTopTotalCountTextView)).getText().toString());
        assertTrue(AppRun.waitFor(new AppRun.Condition() {
            public boolean met() {
                ImageView large = (ImageView) end.findViewById(R.id.zoomImageView);
                return large != null && large.getDrawable() != null;
            }
        }));
    }

    @Test
    public void thePhotoSeenOnTheWeb() {
        StubServer.start().store().reset();
        String source = StubServer.BASE + "/obs/image/obj-sunrise";
        ((Map<String, Object>) ((List<Object>) StubServer.get().store().post(1003).get("medias")).get(0)).put("sourceUrl", source);
        PostDetailActivity detail = PostDetailActivityTest.openPost(1003);
        AppRun.click(PostDetailActivityTest.rowView(detail, CommentViewType.CONTENT_MIDDLE_MEDIA_CONTENT, R.id.downloadImageView));
        PostDetailImageEndActivity end = AppRun.follow(PostDetailImageEndActivity.class);
        AppRun.click(end.findViewById(R.id.actionButton)); // its menu: see in web, save
        end.onContextItemSelected(new RoboMenuItem(1));
        PhotoViewerWebViewActivity web = AppRun.follow(PhotoViewerWebViewActivity.class);
        assertEquals(source, shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
