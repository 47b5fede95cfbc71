/*
 * Checks the fragment that lists only the selected photos: setUp selects both of Trip's photos and
 * opens it through the selection button. Tapping a photo's select mark drops it and the attach
 * label counts down; dropping the last one returns to the photo list. The helpers look views up in
 * the current fragment on each call, because the shown fragment changes during a test.
 */
package jp.quatenex.gallery.android.fragment;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.AppRun;
import jp.quatenex.cafe.android.activity.gallery.LineGalleryActivity;

import static jp.quatenex.gallery.android.GalleryTestSupport.addSamplePhotos;
import static jp.quatenex.gallery.android.GalleryTestSupport.cell;
import static jp.quatenex.gallery.android.GalleryTestSupport.current;
import static jp.quatenex.gallery.android.GalleryTestSupport.openGallery;
import static jp.quatenex.gallery.android.GalleryTestSupport.openTripFolder;
import static jp.quatenex.gallery.android.GalleryTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SelectedPhotosFragmentTest {

    private LineGalleryActivity activity;

    @Before
    public void setUp() throws Exception {
        addSamplePhotos();
        activity = openGallery();
        ListView photos = openTripFolder(activity);
        AppRun.tap(cell(photos, 1).findViewById(R.id.image_select));
        AppRun.tap(cell(photos, 3).findViewById(R.id.image_select));
        AppRun.click(current(activity).getView().findViewById(R.id.btn_folder));
        // Both selected photos must be laid out before a test taps them, hence the wait for at
        // least two children.
        assertTrue(waitUntil(() -> current(activity) instanceof SelectedPhotosFragment && selectedList().getChildCount() >= 2));
    }

    private ListView selectedList() {
        return (ListView) current(activity).getView().findViewById(R.id.listView);
    }

    private TextView action() {
        return (TextView) current(activity).getView().findViewById(R.id.btn_action);
    }

    @Test
    public void showsTheSelectionAndDropsAPhotoTappedAgain() throws Exception {
        // Row 0 is the list's empty header; row 1 holds the two selected photos.
        ListView list = selectedList();
        // The label gives the selection's size after the word Attach.
        assertEquals("Attach 2", action().getText().toString());
        assertTrue(cell(list, 1).findViewById(R.id.image_select).isSelected());

        AppRun.tap(cell(list, 1).findViewById(R.id.image_select));

        // The count updates after the tap is handled, so the new label is awaited.
        assertTrue(waitUntil(() -> "Attach 1".equals(action().getText().toString())));
    }

    @Test
    public void droppingTheLastPhotoGoesBackToThePhotoList() throws Exception {
        ListView list = selectedList();
        AppRun.tap(cell(list, 1).findViewById(R.id.image_select));
        assertTrue(waitUntil(() -> "Attach 1".equals(action().getText().toString())));
        // The list is fetched again, not taken from before the first drop, and the one photo left
        // is dropped.
        AppRun.tap(cell(selectedList(), 1).findViewById(R.id.image_select));

        // An empty selection leaves nothing to show, so the photo list returns.
        assertTrue(waitUntil(() -> current(activity) instanceof PhotoListFragment));
    }
}
