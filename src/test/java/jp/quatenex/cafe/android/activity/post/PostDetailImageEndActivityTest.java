/*
 * Drives the large photo screen that a post's detail opens, under Robolectric, against a stub
 * server whose store is wiped before each test. Each test opens a post, clicks the image of its
 * media row and follows the activity that this starts. The tests then read the index bar, the URL
 * the web view loads, the file saved to the external cache folder, or the image matrix while the
 * pager is swiped and zoomed. Pages are read through the helper shown, which looks up the zoom
 * view of the pager's current fragment.
 */
package jp.quatenex.cafe.android.activity.post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.AppConfig;
import jp.quatenex.cafe.android.AppRun;
import jp.quatenex.cafe.android.enums.CommentViewType;
import jp.quatenex.stubs.Json;
import jp.quatenex.stubs.StubServer;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowEnvironment;

/** A post's photo, tapped in its detail, opens large. */
@RunWith(RobolectricTestRunner.class)
public class PostDetailImageEndActivityTest {

    @Before
    public void freshStore() {
        StubServer.start().store().reset(); // the posts that the tests write stay out of the others' way
    }

    @Test
    public void thePhotoOfAPostOpensLarge() {
        // Post 1003 is expected to carry a single photo, so both the index and the total must read
        // 1.
        PostDetailActivity detail = PostDetailActivityTest.openPost(1003);
        AppRun.click(PostDetailActivityTest.rowView(detail, CommentViewType.CONTENT_MIDDLE_MEDIA_CONTENT, R.id.downloadImageView));
        final PostDetailImageEndActivity end = AppRun.follow(PostDetailImageEndActivity.class);
        assertEquals("1", ((TextView) end.findViewById(R.id.infoBarTopIndexTextView)).getText().toString());
        assertEquals("1", ((TextView) end.findViewById(R.id.infoBarTopTotalCountTextView)).getText().toString());
        // The large image arrives after the screen opens, so the test polls until the zoom view
        // holds a drawable instead of checking at once.
        assertTrue(AppRun.waitFor(new AppRun.Condition() {
            public boolean met() {
                ImageView large = (ImageView) end.findViewById(R.id.zoomImageView);
                return large != null && large.getDrawable() != null;
            }
        }));
    }

    @Test
    public void thePhotoSeenOnTheWeb() {
        PostDetailActivity detail = PostDetailActivityTest.openPost(1003);
        AppRun.click(PostDetailActivityTest.rowView(detail, CommentViewType.CONTENT_MIDDLE_MEDIA_CONTENT, R.id.downloadImageView));
        PostDetailImageEndActivity end = AppRun.follow(PostDetailImageEndActivity.class);
        AppRun.click(end.findViewById(R.id.actionButton)); // its menu: see in web, save
        // Item id 1 is the web entry of the menu the action button opens; the item is handed
        // straight to onContextItemSelected instead of being tapped in a shown menu.
        end.onContextItemSelected(new RoboMenuItem(1));
        PhotoViewerWebViewActivity web = AppRun.follow(PhotoViewerWebViewActivity.class);
        // The web view must have loaded the object page of the post's photo under the stub
        // server's BASE.
        assertEquals(StubServer.BASE + "/obs/image/obj-sunrise/", shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void thePhotoSavedToThePhone() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the phone's storage
        Map<String, Object> post = PostDetailActivityTest.postWithAPhotoOfThePhone("The hill at noon.");
        PostDetailActivity detail = PostDetailActivityTest.openPost(Json.num(post, "id"));
        AppRun.click(PostDetailActivityTest.rowView(detail, CommentViewType.CONTENT_MIDDLE_MEDIA_CONTENT, R.id.downloadImageView));
        PostDetailImageEndActivity end = AppRun.follow(PostDetailImageEndActivity.class);
        AppRun.click(end.findViewById(R.id.actionButton));
        end.onContextItemSelected(new RoboMenuItem(2)); // "save image to phone"
        // Only one file may end up in this folder, and it must start with the download prefix and
        // not be empty, so a file left there from before fails the check.
        final File folder = new File(AppConfig.externalCacheDir);
        assertTrue(AppRun.waitFor(new AppRun.Condition() {
            public boolean met() {
                File[] saved = folder.listFiles();
                return saved != null && saved.length == 1 && saved[0].getName().startsWith("Cafe-download-")
                        && saved[0].length() > 0;
            }
        }));
        // Byte for byte, the saved file must equal the first media that the test put on the server
        // with the post.
        assertTrue(Arrays.equals(PostDetailActivityTest.firstMediaOf(post).bytes(), Files.readAllBytes(folder.listFiles()[0].toPath())));
    }

    /**
     * A post's two photos, large: a finger's swipe to the left shows the second, one to the right the first again; a double
     * tap zooms the photo, and a drag then moves it inside itself, not to the next.
     */
    @Test
    public void theLargePhotosOfAPostSwipeAndZoom() throws Exception {
        Map<String, Object> post = PostDetailActivityTest.postWithPhotosOfThePhone("Two hills.", 1, 3);
        PostDetailActivity detail = PostDetailActivityTest.openPost(Json.num(post, "id"));
        AppRun.click(PostDetailActivityTest.rowView(detail, CommentViewType.CONTENT_MIDDLE_MEDIA_CONTENT, R.id.downloadImageView));
        final PostDetailImageEndActivity end = AppRun.follow(PostDetailImageEndActivity.class);
        final TextView index = (TextView) end.findViewById(R.id.infoBarTopIndexTextView);
        // Swipes begin only once the first photo's bitmap is drawn, so the pager has a loaded page
        // to leave.
        assertTrue(AppRun.waitFor(() -> shown(end).getDrawable() instanceof BitmapDrawable));
        View pager = end.findViewById(R.id.view_pager);
        // Half the pager's width is enough to turn the page: on a pager 480 wide, each drag is 240
        // pixels, left to reach index 2 and right to come back to 1.
        AppRun.drag(pager, -pager.getWidth() / 2f, 0);
        assertTrue(AppRun.waitFor(() -> "2".equals(index.getText().toString())));
        AppRun.drag(pager, pager.getWidth() / 2f, 0);
        assertTrue(AppRun.waitFor(() -> "1".equals(index.getText().toString())));

        ImageView photo = shown(end);
        // fit holds the matrix before the double tap and zoomed the one after it, so a larger
        // MSCALE_X proves the zoom.
        float[] fit = new float[9], zoomed = new float[9];
        photo.getImageMatrix().getValues(fit);
        AppRun.doubleTap(photo);
        photo.getImageMatrix().getValues(zoomed);
        assertTrue(zoomed[Matrix.MSCALE_X] > fit[Matrix.MSCALE_X]);
        // A quarter-width drag on the zoomed photo must pan it rather than turn the page.
        AppRun.drag(pager, -pager.getWidth() / 4f, 0);
        // This is read right after the drag, with no wait, so the index must still be 1.
        assertEquals("1", index.getText().toString());
        photo.getImageMatrix().getValues(fit);
        // fit is reused for the matrix after the pan; a smaller X translation than when zoomed
        // means the photo moved left inside its view.
        assertTrue(fit[Matrix.MTRANS_X] < zoomed[Matrix.MTRANS_X]);
    }

    /**
     * The zoom view is taken from the pager's current fragment, so the check is on the page shown
     * and not on the first zoom view found anywhere in the activity.
     */
    private static ImageView shown(PostDetailImageEndActivity end) {
        return (ImageView) ((Fragment) end.getCurrentFragment()).getView().findViewById(R.id.zoomImageView);
    }
}
