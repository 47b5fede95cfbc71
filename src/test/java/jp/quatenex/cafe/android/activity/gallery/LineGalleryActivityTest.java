/*
 * Checks the line gallery as the photo picker of the post writer. Sample photos are added, the
 * writer opens the gallery, and cells of the trip folder are selected. The picks go back as a Uri
 * list under EXTRA_STREAM in the result intent, and CafeRun.answer hands the gallery's result to
 * the writer, which then shows the photos. Back is sent as key events: inside a folder it returns
 * to the folder list, and at the folder list it closes the gallery with RESULT_CANCELED.
 */
package jp.quatenex.cafe.android.activity.gallery;

import android.app.Activity;
import android.net.Uri;
import android.view.KeyEvent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.AppRun;
import jp.quatenex.cafe.android.activity.cafe.CafeRun;
import jp.quatenex.cafe.android.activity.post.WritePostActivity;
import jp.quatenex.gallery.android.fragment.LineGalleryFragment;

import static android.content.Intent.EXTRA_STREAM;
import static jp.quatenex.gallery.android.GalleryTestSupport.addSamplePhotos;
import static jp.quatenex.gallery.android.GalleryTestSupport.cell;
import static jp.quatenex.gallery.android.GalleryTestSupport.current;
import static jp.quatenex.gallery.android.GalleryTestSupport.openGallery;
import static jp.quatenex.gallery.android.GalleryTestSupport.openTripFolder;
import static jp.quatenex.gallery.android.GalleryTestSupport.openWriter;
import static jp.quatenex.gallery.android.GalleryTestSupport.photosShown;
import static jp.quatenex.gallery.android.GalleryTestSupport.waitForFolders;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LineGalleryActivityTest {

    @Test
    public void attachHandsTheSelectedPhotosBackToThePostWriter() throws Exception {
        List<Uri> photos = addSamplePhotos();
        final WritePostActivity write = openWriter();
        LineGalleryActivity gallery = openGallery(write);
        ListView list = openTripFolder(gallery);
        // Two cells are selected; the result must then hold the first two sample photos, and the
        // writer must show two.
        AppRun.tap(cell(list, 1).findViewById(R.id.image_select));
        AppRun.tap(cell(list, 3).findViewById(R.id.image_select));

        AppRun.tap(gallery.findViewById(R.id.btn_action));

        // WritePostActivity.onActivityResult reads a multi-pick from EXTRA_STREAM.
        ArrayList<Uri> stream = shadowOf(gallery).getResultIntent().getParcelableArrayListExtra(EXTRA_STREAM);
        assertTrue(stream.contains(photos.get(0)) && stream.contains(photos.get(1)));
        // The result is read from the gallery's shadow before answer passes it to the writer,
        // whose photo count is then polled until it reaches two.
        CafeRun.answer(write, gallery);
        assertTrue(AppRun.waitFor(new AppRun.Condition() {
            public boolean met() {
                return photosShown(write) == 2;
            }
        }));
    }

    @Test
    public void backInAFolderShowsTheFoldersAndBackThereClosesTheGalleryWithNothingPicked() throws Exception {
        addSamplePhotos();
        WritePostActivity write = openWriter();
        LineGalleryActivity gallery = openGallery(write);
        openTripFolder(gallery);

        // The first Back keeps the gallery open and brings back the folder fragment, whose folders
        // are awaited before the second Back.
        back(gallery);
        assertTrue(current(gallery) instanceof LineGalleryFragment);
        waitForFolders(gallery);
        assertFalse(gallery.isFinishing());

        back(gallery);
        CafeRun.answer(write, gallery);
        // The second Back finishes the gallery with RESULT_CANCELED, so the writer adds no photos
        // and stays open.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(gallery).getResultCode());
        assertEquals(0, photosShown(write));
        assertFalse(write.isFinishing());
    }

    /** The device's Back key, a down and an up through the screen's window. */
    private static void back(Activity screen) {
        // A down and an up are both dispatched because Android runs Back handling on the key up;
        // idle then runs the work this posts.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AppRun.idle();
    }
}
