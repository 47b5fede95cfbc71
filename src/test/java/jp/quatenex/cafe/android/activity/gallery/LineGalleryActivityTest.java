package jp.quatenex.cafe.android.activity.gallery;

import android.app.Activity;
import android.net.Uri;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import jp.quatenex.cafe.R;

import static android.content.Intent.EXTRA_STREAM;
import static jp.quatenex.gallery.android.GalleryTestSupport.addSamplePhotos;
import static jp.quatenex.gallery.android.GalleryTestSupport.cell;
import static jp.quatenex.gallery.android.GalleryTestSupport.openGallery;
import static jp.quatenex.gallery.android.GalleryTestSupport.openTripFolder;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LineGalleryActivityTest {

    @Test
    public void attachHandsTheSelectedPhotosBackToThePostWriter() throws Exception {
        List<Uri> photos = addSamplePhotos();
        LineGalleryActivity gallery = openGallery();
        ListView list = openTripFolder(gallery);
        cell(list, 1).findViewById(R.id.image_select_layout).performClick();
        cell(list, 3).findViewById(R.id.image_select_layout).performClick();

        gallery.findViewById(R.id.layout_attach).performClick();

        // WritePostActivity.onActivityResult reads a multi-pick from EXTRA_STREAM.
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
        ArrayList<Uri> stream = shadowOf(gallery).getResultIntent().getParcelableArrayListExtra(EXTRA_STREAM);
        assertEquals(2, stream.size());
        assertTrue(stream.contains(photos.get(0)) && stream.contains(photos.get(1)));
        assertTrue(gallery.isFinishing());
    }
}
