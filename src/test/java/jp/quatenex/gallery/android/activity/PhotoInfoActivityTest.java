package jp.quatenex.gallery.android.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.google.android.maps.MapView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.activity.gallery.LineGalleryActivity;
import jp.quatenex.gallery.android.fragment.PhotoDetailContainerFragment;
import jp.quatenex.gallery.android.view.SpotMapOverlayLocation;

import static jp.quatenex.gallery.android.GalleryTestSupport.addSamplePhotos;
import static jp.quatenex.gallery.android.GalleryTestSupport.cell;
import static jp.quatenex.gallery.android.GalleryTestSupport.current;
import static jp.quatenex.gallery.android.GalleryTestSupport.openGallery;
import static jp.quatenex.gallery.android.GalleryTestSupport.openTripFolder;
import static jp.quatenex.gallery.android.GalleryTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhotoInfoActivityTest {

    private List<Uri> photos;

    @Before
    public void setUp() {
        photos = addSamplePhotos();
    }

    @Test
    public void theInfoButtonShowsThePhotosNameSizeAndFolder() throws Exception {
        final LineGalleryActivity gallery = openGallery();
        cell(openTripFolder(gallery), 1).findViewById(R.id.image_view).performClick();
        assertTrue(waitUntil(() -> current(gallery) instanceof PhotoDetailContainerFragment
                && current(gallery).getView().findViewById(R.id.btn_info).isClickable()));

        current(gallery).getView().findViewById(R.id.btn_info).performClick();
        Intent started = shadowOf(gallery).getNextStartedActivity();
        assertEquals(PhotoInfoActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(photos.get(1).toString(), started.getStringExtra("uri"));

        final PhotoInfoActivity info = Robolectric.buildActivity(PhotoInfoActivity.class, started).setup().get();
        assertTrue(waitUntil(() -> "hill".equals(((TextView) info.findViewById(R.id.image_name)).getText().toString())));
        assertEquals("Trip", ((TextView) info.findViewById(R.id.image_storage)).getText().toString());
        assertTrue(((TextView) info.findViewById(R.id.image_size)).getText().toString().endsWith(" Bytes"));
    }

    @Test
    public void theMapScreenPinsAGeotaggedPhotoAtItsPlace() throws Exception {
        Intent intent = new Intent().putExtra("uri", photos.get(2).toString());
        final PhotoInfoMapActivity info = Robolectric.buildActivity(PhotoInfoMapActivity.class, intent).setup().get();
        final MapView map = (MapView) info.findViewById(R.id.locationviewer_mapview);

        assertTrue(waitUntil(() -> map.getVisibility() == View.VISIBLE && !map.getOverlays().isEmpty()));
        assertTrue(map.getOverlays().get(0) instanceof SpotMapOverlayLocation);
        assertEquals(35681236, map.getMapCenter().getLatitudeE6());
        assertEquals(139767125, map.getMapCenter().getLongitudeE6());
        assertEquals(View.GONE, info.findViewById(R.id.no_location_info).getVisibility());
    }

    @Test
    public void theMapScreenSaysSoWhenAPhotoHasNoPlace() throws Exception {
        Intent intent = new Intent().putExtra("uri", photos.get(0).toString());
        final PhotoInfoMapActivity info = Robolectric.buildActivity(PhotoInfoMapActivity.class, intent).setup().get();

        assertTrue(waitUntil(() -> info.findViewById(R.id.no_location_info).getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, info.findViewById(R.id.locationviewer_mapview).getVisibility());
    }
}
