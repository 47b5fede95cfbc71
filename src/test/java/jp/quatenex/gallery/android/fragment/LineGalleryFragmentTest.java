/*
 * Checks the gallery's folder screen and a folder's photo list against a fake MediaStore,
 * including an empty device and a phone whose environment names an extra storage card. Each test
 * fills the store, opens the gallery and reads the shown rows' text views through the text helper.
 * The card test swaps the process environment before the gallery starts and puts the original back
 * in a finally block, so later tests see the usual variables.
 */
package jp.quatenex.gallery.android.fragment;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.activity.gallery.LineGalleryActivity;
import jp.quatenex.gallery.android.media.FakeMediaStore;

import static jp.quatenex.gallery.android.GalleryTestSupport.DAY;
import static jp.quatenex.gallery.android.GalleryTestSupport.TAKEN;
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

    /**
     * Reads a row's child text view by id; a ClassCastException or NullPointerException here means
     * the row's layout lacks that view.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void browsesTheFoldersCameraFirstAndAFoldersPhotosByDayNewestFirst() throws Exception {
        addSamplePhotos();
        LineGalleryActivity activity = openGallery();
        ListView folders = (ListView) activity.findViewById(R.id.listView);

        // Footer views are counted by the adapter too, so they are subtracted: what remains is the
        // Camera folder and Trip.
        assertEquals(2, folders.getAdapter().getCount() - folders.getFooterViewsCount());
        assertEquals(activity.getString(R.string.gallery_camera), text(folders.getChildAt(0), R.id.gallery_folder_name));
        assertEquals("1", text(folders.getChildAt(0), R.id.gallery_folder_image_count));
        assertEquals("Trip", text(folders.getChildAt(1), R.id.gallery_folder_name));

        // Trip: a day header and its row for hill, then for beach, taken a day earlier.
        ListView photos = openTripFolder(activity);
        // Two day headers and two photo rows: 4 once the footers are taken off.
        assertEquals(4, photos.getAdapter().getCount() - photos.getFooterViewsCount());
        assertEquals("1 photo", text(photos.getChildAt(0), R.id.gallery_header_image_count));
        assertEquals(View.VISIBLE, cell(photos, 1).getVisibility());
    }

    @Test
    public void aDeviceWithoutPhotosSaysSo() throws Exception {
        // An installed store with no rows is what an empty device looks like to the gallery.
        FakeMediaStore.install();
        final LineGalleryActivity activity = startGallery(openWriter());

        // The empty view shows only after the folder load has finished, so its visibility is
        // awaited rather than read once.
        assertTrue(waitUntil(() -> activity.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE));
        assertEquals("No photos", text(activity.findViewById(R.id.empty_view), R.id.empty_text));
        assertEquals(View.GONE, activity.findViewById(R.id.listView).getVisibility());
    }

    @Test
    public void aPhoneWithACardShowsTheCardsCameraFolderFirstThenThePhones() throws Exception {
        addSamplePhotos();
        String card = Files.createTempDirectory("card").toString(); // two photos on the phone's card
        for (String name : new String[] {"party", "dinner"}) {
            // Three days after the sample photos, so both card photos are newer than any of the
            // phone's.
            FakeMediaStore.addImage(RuntimeEnvironment.getApplication().getContentResolver(), card + "/DCIM/Camera", name, TAKEN + 3 * DAY, 0, 0);
        }
        // The original map is kept so that the finally block can put it back.
        Map<String, String> system = System.getenv();
        Map<String, String> withCard = new HashMap<String, String>(system);
        withCard.put("SECONDARY_STORAGE", card); // the system names the card, as older Androids do
        // The map is made unmodifiable, as the one that System.getenv() normally returns is.
        environment(Collections.unmodifiableMap(withCard));
        try {
            LineGalleryActivity activity = startGallery(openWriter());
            ListView folders = (ListView) activity.findViewById(R.id.listView);
            // The wait ends only when the third row, Trip, shows its count of "2", so all three
            // folders have loaded before the order is checked.
            assertTrue(waitUntil(() -> folders.getChildCount() >= 3 && "2".equals(text(folders.getChildAt(2), R.id.gallery_folder_image_count))));

            assertEquals("2", text(folders.getChildAt(0), R.id.gallery_folder_image_count)); // the card's Camera
            assertEquals("1", text(folders.getChildAt(1), R.id.gallery_folder_image_count)); // the phone's
        } finally {
            environment(system);
        }
    }

    /** The process's environment, which the JVM reads once at start, replaced. */
    private static void environment(Map<String, String> variables) throws Exception {
        // System.getenv() returns ProcessEnvironment's static theUnmodifiableEnvironment field.
        // That field is final, so reflection alone cannot set it; sun.misc.Unsafe writes the new
        // map straight into its static storage.
        Field field = Class.forName("java.lang.ProcessEnvironment").getDeclaredField("theUnmodifiableEnvironment");
        Class<?> unsafeClass = Class.forName("sun.misc.Unsafe");
        Field theUnsafe = unsafeClass.getDeclaredField("theUnsafe");
        theUnsafe.setAccessible(true);
        Object unsafe = theUnsafe.get(null);
        // The static field's base object and offset locate the field in memory, and putObject
        // stores the map there. This works only on JVMs that still have both internal classes and
        // allow this access.
        unsafeClass.getMethod("putObject", Object.class, long.class, Object.class).invoke(unsafe,
                unsafeClass.getMethod("staticFieldBase", Field.class).invoke(unsafe, field),
                unsafeClass.getMethod("staticFieldOffset", Field.class).invoke(unsafe, field), variables);
    }
}
