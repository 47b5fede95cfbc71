/*
 * Drives the developer-only multi-image screen through a whole pick: its button opens the gallery
 * container, two photos of the Trip folder are selected and attached, and the gallery's result is
 * handed back to the test screen. The toast that the test screen then shows must name how many
 * photos came back.
 */
package jp.quatenex.gallery.android.activity;

import android.app.Activity;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.AppRun;

import static jp.quatenex.gallery.android.GalleryTestSupport.addSamplePhotos;
import static jp.quatenex.gallery.android.GalleryTestSupport.cell;
import static jp.quatenex.gallery.android.GalleryTestSupport.openTripFolder;
import static jp.quatenex.gallery.android.GalleryTestSupport.waitForFolders;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TestGalleryActivityTest {

    @Test
    public void theMultiImageButtonPicksPhotosAndShowsHowManyCameBack() throws Exception {
        // The sample photos put Trip's two photo rows at list positions 1 and 3, under day headers
        // at 0 and 2.
        addSamplePhotos();
        // A developer's screen: only the manifest names it, no screen of the app opens it.
        TestGalleryActivity test = Robolectric.buildActivity(TestGalleryActivity.class).setup().get();

        AppRun.click(test.findViewById(R.id.gallery_test_multi_image));
        // The button's click starts the container activity; the test follows that launch to get
        // the running gallery.
        final LineGalleryContainerActivity gallery = AppRun.follow(LineGalleryContainerActivity.class);
        waitForFolders(gallery);
        ListView list = openTripFolder(gallery);
        AppRun.tap(cell(list, 1).findViewById(R.id.image_select));
        AppRun.tap(cell(list, 3).findViewById(R.id.image_select));
        AppRun.tap(gallery.findViewById(R.id.btn_action));

        // Robolectric does not deliver a finished activity's result by itself, so the gallery's
        // result code and intent are fed into the test screen's result callback here.
        shadowOf(test).receiveResult(gallery.getIntent(), shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
        // Two cells were selected, so the toast text is "2".
        assertEquals("2", ShadowToast.getTextOfLatestToast());
    }
}
