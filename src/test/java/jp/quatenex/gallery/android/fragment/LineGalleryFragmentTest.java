package jp.quatenex.gallery.android.fragment;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.activity.gallery.LineGalleryActivity;

import static jp.quatenex.gallery.android.GalleryTestSupport.addSamplePhotos;
import static jp.quatenex.gallery.android.GalleryTestSupport.postPhotosIntent;
import static jp.quatenex.gallery.android.GalleryTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LineGalleryFragmentTest {

    @Before
    public void setUp() {
        addSamplePhotos();
    }

    @Test
    public void listsTheFoldersWithTheirCountsCameraFirst() throws Exception {
        LineGalleryActivity activity = Robolectric.buildActivity(LineGalleryActivity.class, postPhotosIntent()).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.listView);

        assertTrue(waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getFooterViewsCount() == 2
                && list.getChildCount() >= 2
                && "1".equals(((TextView) list.getChildAt(0).findViewById(R.id.gallery_folder_image_count)).getText().toString())));
        assertEquals(activity.getString(R.string.gallery_camera),
                ((TextView) list.getChildAt(0).findViewById(R.id.gallery_folder_name)).getText().toString());
        assertEquals("Trip", ((TextView) list.getChildAt(1).findViewById(R.id.gallery_folder_name)).getText().toString());
        assertEquals("2", ((TextView) list.getChildAt(1).findViewById(R.id.gallery_folder_image_count)).getText().toString());
    }
}
