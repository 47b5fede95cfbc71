package jp.quatenex.gallery.android.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.activity.gallery.LineGalleryActivity;

import static jp.quatenex.gallery.android.GalleryTestSupport.addSamplePhotos;
import static jp.quatenex.gallery.android.GalleryTestSupport.cell;
import static jp.quatenex.gallery.android.GalleryTestSupport.openGallery;
import static jp.quatenex.gallery.android.GalleryTestSupport.openTripFolder;
import static jp.quatenex.gallery.android.GalleryTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhotoListFragmentTest {

    private List<Uri> photos;
    private LineGalleryActivity activity;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        photos = addSamplePhotos();
        activity = openGallery();
        list = openTripFolder(activity);
    }

    @Test
    public void showsTheFolderByDayTakenNewestFirst() throws Exception {
        assertEquals(4, list.getAdapter().getCount() - list.getFooterViewsCount());
        assertEquals("1 photo", ((TextView) list.getChildAt(0).findViewById(R.id.gallery_header_image_count)).getText().toString());
        assertEquals(View.VISIBLE, cell(list, 1).getVisibility());
        assertEquals(View.INVISIBLE, ((ViewGroup) list.getChildAt(1)).getChildAt(2).getVisibility());
    }

    @Test
    public void attachHandsTheSelectedPhotosBackToThePost() throws Exception {
        cell(list, 1).findViewById(R.id.image_select_layout).performClick();
        cell(list, 3).findViewById(R.id.image_select_layout).performClick();
        assertTrue(cell(list, 1).findViewById(R.id.image_select).isSelected());

        activity.findViewById(R.id.layout_attach).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        ArrayList<Uri> stream = result.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, stream.size());
        assertTrue(stream.contains(photos.get(0)) && stream.contains(photos.get(1)));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deleteRemovesTheSelectedPhotosFromTheDevice() throws Exception {
        cell(list, 1).findViewById(R.id.image_select_layout).performClick();

        activity.findViewById(R.id.btn_del).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        assertTrue(waitUntil(() -> count(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) == 2));
        assertEquals(0, count(photos.get(1)));
        assertTrue(waitUntil(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 2));
    }

    private static int count(Uri uri) {
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, null, null, null);
        try {
            return c.getCount();
        } finally {
            c.close();
        }
    }
}
