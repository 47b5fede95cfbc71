/*
 * Tests of the info screen that the gallery's detail view opens. openInfo loads the sample photos
 * and opens the gallery from the post writer. It then opens the folder at a given row of the
 * folder list, shows its newest photo large, taps the info button and returns the screen class the
 * caller expects. Without the maps shared library the gallery starts PhotoInfoActivity, which
 * shows name, size and folder. With it installed the gallery starts PhotoInfoMapActivity, which
 * pins a geotagged photo or shows its no-location text.
 */
package jp.quatenex.gallery.android.activity;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.maps.MapView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.AppRun;
import jp.quatenex.cafe.android.activity.gallery.LineGalleryActivity;
import jp.quatenex.gallery.android.fragment.PhotoDetailContainerFragment;
import jp.quatenex.gallery.android.fragment.PhotoListFragment;
import jp.quatenex.gallery.android.view.SpotMapOverlayLocation;

import static jp.quatenex.gallery.android.GalleryTestSupport.addSamplePhotos;
import static jp.quatenex.gallery.android.GalleryTestSupport.cell;
import static jp.quatenex.gallery.android.GalleryTestSupport.clickRow;
import static jp.quatenex.gallery.android.GalleryTestSupport.current;
import static jp.quatenex.gallery.android.GalleryTestSupport.openGallery;
import static jp.quatenex.gallery.android.GalleryTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhotoInfoActivityTest {

    /**
     * The sample photos' uris in the order addSamplePhotos returns them; set by openInfo.
     */
    private List<Uri> photos;

    /**
     * Opens the newest photo of the folder at the row of the folder list large and taps its info
     * button; returns the info screen the gallery started.
     */
    private <T extends Activity> T openInfo(int folderRow, Class<T> screen) throws Exception {
        photos = addSamplePhotos();
        final LineGalleryActivity gallery = openGallery();
        clickRow((ListView) gallery.findViewById(R.id.listView), folderRow);
        // Two rows mean the first date header and the newest photo's row are on screen.
        assertTrue(waitUntil(() -> current(gallery) instanceof PhotoListFragment
                && ((ListView) current(gallery).getView().findViewById(R.id.listView)).getChildCount() >= 2));
        // Row 1 is the first photo row, under its header, and cell takes its first photo, which is
        // the folder's newest.
        AppRun.tap(cell((ListView) current(gallery).getView().findViewById(R.id.listView), 1).findViewById(R.id.image_view));
        // The info button must also be clickable and have a listener, or the click below would
        // start no screen.
        assertTrue(waitUntil(() -> current(gallery) instanceof PhotoDetailContainerFragment
                && current(gallery).getView().findViewById(R.id.btn_info).isClickable()
                && current(gallery).getView().findViewById(R.id.btn_info).hasOnClickListeners()));
        AppRun.click(current(gallery).getView().findViewById(R.id.btn_info));
        // follow takes the screen the gallery started, cast to the class the caller expects.
        return AppRun.follow(screen);
    }

    private static void installMapsLibrary() {
        // Registering the library makes the gallery choose the map screen.
        shadowOf(AppRun.app().getPackageManager()).addSystemSharedLibraryName("com.google.android.maps");
    }

    @Test
    public void theInfoButtonShowsThePhotosNameSizeAndFolder() throws Exception {
        // Folder row 1 is Trip, whose newest photo is hill, the second uri.
        final PhotoInfoActivity info = openInfo(1, PhotoInfoActivity.class);

        assertEquals(photos.get(1).toString(), info.getIntent().getStringExtra("uri"));
        assertTrue(waitUntil(() -> "hill".equals(((TextView) info.findViewById(R.id.image_name)).getText().toString())));
        assertEquals("Trip", ((TextView) info.findViewById(R.id.image_storage)).getText().toString());
        // The size is shown as a number of bytes, checked only by its suffix.
        assertTrue(((TextView) info.findViewById(R.id.image_size)).getText().toString().endsWith(" Bytes"));
    }

    @Test
    public void withGoogleMapsTheInfoButtonPinsTheGeotaggedPhotoAtItsPlace() throws Exception {
        installMapsLibrary();
        // Folder row 0 holds the geotagged cafe photo.
        final PhotoInfoMapActivity info = openInfo(0, PhotoInfoMapActivity.class);
        final MapView map = (MapView) info.findViewById(R.id.locationviewer_mapview);

        assertTrue(waitUntil(() -> map.getVisibility() == View.VISIBLE && !map.getOverlays().isEmpty()));
        assertTrue(map.getOverlays().get(0) instanceof SpotMapOverlayLocation);
        // Coordinates are stored in microdegrees: 35.681236 × 1,000,000 = 35681236, and 139.767125
        // gives 139767125.
        assertEquals(35681236, map.getMapCenter().getLatitudeE6());
        assertEquals(139767125, map.getMapCenter().getLongitudeE6());
        assertEquals(View.GONE, info.findViewById(R.id.no_location_info).getVisibility());
    }

    @Test
    public void theMapScreenSaysSoWhenAPhotoHasNoPlace() throws Exception {
        installMapsLibrary();
        // Hill was added at latitude and longitude 0, which the map screen treats as having no
        // place.
        final PhotoInfoMapActivity info = openInfo(1, PhotoInfoMapActivity.class);

        assertTrue(waitUntil(() -> info.findViewById(R.id.no_location_info).getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, info.findViewById(R.id.locationviewer_mapview).getVisibility());
    }
}
