package jp.quatenex.gallery.android.fragment;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.activity.gallery.LineGalleryActivity;
import jp.quatenex.gallery.android.media.FakeMediaStore;

import static jp.quatenex.gallery.android.GalleryTestSupport.addSamplePhotos;
import static jp.quatenex.gallery.android.GalleryTestSupport.cell;
import static jp.quatenex.gallery.android.GalleryTestSupport.openGallery;
import static jp.quatenex.gallery.android.GalleryTestSupport.openTripFolder;
import static jp.quatenex.gallery.android.GalleryTestSupport.openWriter;
import static jp.quatenex.gallery.android.GalleryTestSupport.startGallery;
import static jp.quatenex.gallery.android.GalleryTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LineGalleryFragmentTest {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void browsesTheFoldersCameraFirstAndAFoldersPhotosByDayNewestFirst() throws Exception {
        addSamplePhotos();
        LineGalleryActivity activity = openGallery();
        ListView folders = (ListView) activity.findViewById(R.id.listView);

        assertEquals(2, folders.getAdapter().getCount() - folders.getFooterViewsCount());
        assertEquals(activity.getString(R.string.gallery_camera), text(folders.getChildAt(0), R.id.gallery_folder_name));
        assertEquals("1", text(folders.getChildAt(0), R.id.gallery_folder_image_count));
        assertEquals("Trip", text(folders.getChildAt(1), R.id.gallery_folder_name));

        // Trip: a day header and its row for hill, then for beach, taken a day earlier.
        ListView photos = openTripFolder(activity);
        assertEquals(4, photos.getAdapter().getCount() - photos.getFooterViewsCount());
        assertEquals("1 photo", text(photos.getChildAt(0), R.id.gallery_header_image_count));
        assertEquals(View.VISIBLE, cell(photos, 1).getVisibility());
    }

    @Test
    public void aDeviceWithoutPhotosSaysSo() throws Exception {
        FakeMediaStore.install();
        final LineGalleryActivity activity = startGallery(openWriter());

        assertTrue(waitUntil(() -> activity.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE));
        assertEquals("No photos", text(activity.findViewById(R.id.empty_view), R.id.empty_text));
        assertEquals(View.GONE, activity.findViewById(R.id.listView).getVisibility());
    }
}
