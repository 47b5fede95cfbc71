package jp.quatenex.cafe.android.activity.post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;
import android.widget.TextView;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.AppRun;
import jp.quatenex.cafe.android.enums.CommentViewType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
}
