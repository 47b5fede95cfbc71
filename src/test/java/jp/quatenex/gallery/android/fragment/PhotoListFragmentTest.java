/*
 * Checks the photo list of a folder: deleting selected photos, the look of the bottom bar's
 * buttons, the cap on how many photos the post writer can still take, and a long folder that keeps
 * its scroll position across pause and resume. Each test fills the fake MediaStore with the sample
 * photos, opens the gallery and a folder, and acts through taps and clicks. The count helper
 * queries the store directly, so a deletion can be seen on the device as well as on the screen.
 */
package jp.quatenex.gallery.android.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Collections;
import java.util.List;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.AppRun;
import jp.quatenex.cafe.android.activity.gallery.LineGalleryActivity;
import jp.quatenex.cafe.android.activity.post.WritePostActivity;
import jp.quatenex.gallery.android.media.FakeMediaStore;
import jp.quatenex.gallery.android.media.ImageFacade;

import static jp.quatenex.gallery.android.GalleryTestSupport.DAY;
import static jp.quatenex.gallery.android.GalleryTestSupport.TAKEN;
import static jp.quatenex.gallery.android.GalleryTestSupport.addSamplePhotos;
import static jp.quatenex.gallery.android.GalleryTestSupport.cell;
import static jp.quatenex.gallery.android.GalleryTestSupport.current;
import static jp.quatenex.gallery.android.GalleryTestSupport.openFolder;
import static jp.quatenex.gallery.android.GalleryTestSupport.openGallery;
import static jp.quatenex.gallery.android.GalleryTestSupport.openTripFolder;
import static jp.quatenex.gallery.android.GalleryTestSupport.openWriter;
import static jp.quatenex.gallery.android.GalleryTestSupport.photosShown;
import static jp.quatenex.gallery.android.GalleryTestSupport.startGallery;
import static org.robolectric.Shadows.shadowOf;
import static jp.quatenex.gallery.android.GalleryTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PhotoListFragmentTest {

    @Test
    public void deleteRemovesTheSelectedPhotosFromTheDeviceTheListAndTheAttachBar() throws Exception {
        // The returned uris are the sample photos in the order they were added: one in Camera and
        // two in Trip.
        List<Uri> photos = addSamplePhotos();
        LineGalleryActivity activity = openGallery();
        final ListView list = openTripFolder(activity);
        AppRun.tap(cell(list, 1).findViewById(R.id.image_select));
        AppRun.tap(cell(list, 3).findViewById(R.id.image_select));
        final View bar = activity.findViewById(R.id.info_bar_bottom_layout);
        // The attach button's label is the localized word followed by the number selected, here 2.
        assertEquals(activity.getString(R.string.gallery_attach) + " 2",
                ((TextView) activity.findViewById(R.id.btn_action)).getText().toString());

        AppRun.click(activity.findViewById(R.id.btn_del));
        // Delete asks first; only the dialog's positive button removes the photos.
        AppRun.click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));

        // Three photos were stored and two of them were deleted, so only the Camera photo remains.
        assertTrue(waitUntil(() -> count(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) == 1));
        // A uri that ends in an id makes the fake store add an _id clause, so this counts just
        // that row: 0 once it is gone.
        assertEquals(0, count(photos.get(1)));
        // With both of Trip's photos gone, no rows or day headers are left.
        assertTrue(waitUntil(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 0));
        // The bar belongs to a selection; with nothing selected it is hidden.
        assertEquals(View.GONE, bar.getVisibility());
    }

    /** Cancel, the selection (folder), share and delete each show their own picture; the selection's button shows that it is on. */
    @Test
    public void theBarButtonsLookDifferentAndTheSelectionsButtonShowsItIsOn() throws Exception {
        addSamplePhotos();
        LineGalleryActivity activity = openGallery();
        AppRun.tap(cell(openTripFolder(activity), 1).findViewById(R.id.image_select));
        View list = current(activity).getView();
        // The bar is laid out only after a selection exists; before that, reading colours would
        // measure a view of zero width.
        assertTrue(waitUntil(() -> list.findViewById(R.id.btn_folder).getWidth() > 0)); // the bar comes up with the selection
        int folder = AppRun.shownColour(list.findViewById(R.id.btn_folder));
        // Four buttons that each show a different colour give a set of size 4; two alike would
        // give 3.
        assertEquals(4, new HashSet<Integer>(Arrays.asList(AppRun.shownColour(list.findViewById(R.id.cancel_button)), folder,
                AppRun.shownColour(list.findViewById(R.id.btn_share)), AppRun.shownColour(list.findViewById(R.id.btn_del)))).size());
        // The background before the selection screen opens, compared later to show the on state.
        int frame = AppRun.colour(list.findViewById(R.id.btn_folder).getBackground());

        AppRun.tap(list.findViewById(R.id.btn_folder));
        // Tapping the selection button moves from the photo list to the fragment that shows only
        // the selected photos.
        assertTrue(waitUntil(() -> current(activity) instanceof SelectedPhotosFragment));
        View selection = current(activity).getView().findViewById(R.id.btn_folder);
        assertEquals(folder, AppRun.shownColour(selection));
        // The icon keeps its colour while the background changes, so the button reads as on.
        assertNotEquals(frame, AppRun.colour(selection.getBackground()));
    }

    @Test
    public void noMorePhotosThanTheWritersFreeSlotsCanBeSelected() throws Exception {
        List<Uri> photos = addSamplePhotos();
        // An earlier pick left the writer nine photos: one slot of its ten is free.
        WritePostActivity write = openWriter();
        LineGalleryActivity first = openGallery(write);
        // A gallery result is faked for the writer: nine copies of one uri in EXTRA_STREAM, as a
        // multi-pick returns them.
        shadowOf(write).receiveResult(first.getIntent(), Activity.RESULT_OK, new Intent().putParcelableArrayListExtra(
                Intent.EXTRA_STREAM, new ArrayList<Uri>(Collections.nCopies(9, photos.get(2)))));
        // The gallery is reopened only once the writer shows all nine photos, so it starts with
        // that count.
        assertTrue(waitUntil(() -> photosShown(write) == 9));
        LineGalleryActivity activity = openGallery(write);
        ListView list = openTripFolder(activity);

        AppRun.tap(cell(list, 1).findViewById(R.id.image_select));
        AppRun.tap(cell(list, 3).findViewById(R.id.image_select));

        // The first tap fills the one free slot.
        assertTrue(cell(list, 1).findViewById(R.id.image_select).isSelected());
        // The second is refused and its cell stays unselected; the toast then gives the limit
        // text.
        assertFalse(cell(list, 3).findViewById(R.id.image_select).isSelected());
        assertEquals("You can select up to 20 items.", ShadowToast.getTextOfLatestToast());
    }

    /**
     * A folder of 600 photos comes in two pages. Left (Home) and come back to, then scrolled, it
     * stays where the finger left it when the screen pauses and resumes, while the camera saved a
     * photo there.
     */
    @Test
    public void aFolderOfTwoPagesStaysWhereItWasScrolledWhenTheScreenResumes() throws Exception {
        Instrumentation system = InstrumentationRegistry.getInstrumentation();
        // Without touch mode a drag may not scroll the list as a finger's does.
        system.setInTouchMode(true); // a phone's screen, as a finger uses it
        addSamplePhotos();
        ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
        String many = ImageFacade.INTERNAL_SD_PATH + "Pictures/Many";
        for (int i = 0; i < 600; i++) {
            // One millisecond apart on one day: one day header, and rows of three give 200 rows.
            FakeMediaStore.addImage(cr, many, "m" + i, TAKEN + 3 * DAY + i, 0, 0, 8, 6);
        }
        LineGalleryActivity activity = startGallery(openWriter());
        ListView folders = (ListView) activity.findViewById(R.id.listView);
        // Folder row 1 has to show all 600 before the folder is opened, or the list could load
        // from a partly filled store.
        assertTrue(waitUntil(() -> folders.getChildCount() > 1 && "600".equals(((TextView)
                folders.getChildAt(1).findViewById(R.id.gallery_folder_image_count)).getText().toString())));
        ListView list = openFolder(activity, 1, 2);
        // 600 photos in rows of three: 200 rows plus one header.
        assertTrue(waitUntil(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 201)); // a header, 200 rows
        // The full lifecycle of leaving with Home and coming back, including saving state, before
        // any scrolling is done.
        system.callActivityOnPause(activity); // Home, and back
        system.callActivityOnStop(activity);
        system.callActivityOnSaveInstanceState(activity, new Bundle());
        system.callActivityOnRestart(activity);
        system.callActivityOnStart(activity);
        system.callActivityOnResume(activity);
        for (int i = 0; i < 3; i++) {
            // Each drag moves the finger up by 80% of the list's height, scrolling further down
            // the list.
            AppRun.drag(list, 0, -list.getHeight() * 0.8f);
        }
        // The position reached by the drags is what the resume must keep.
        int scrolled = list.getFirstVisiblePosition();

        system.callActivityOnPause(activity); // a chooser over the screen, gone again
        // The photo is added while the screen is paused, so the resume finds a changed store.
        FakeMediaStore.addImage(cr, many, "new", TAKEN + 3 * DAY + 600, 0, 0, 8, 6);
        system.callActivityOnResume(activity);

        // 601 photos need 201 rows of three, plus the header: 202.
        assertTrue(waitUntil(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 202));
        // Frames are run so that the list lays out its new rows before its position is read.
        AppRun.frames(list.getRootView());
        // A position of 0 would let the equality check pass without any scrolling having kept its
        // place.
        assertTrue(scrolled > 0);
        assertEquals(scrolled, list.getFirstVisiblePosition());
    }

    private static int count(Uri uri) {
        // Every row of the uri's table, or the single row that the uri's trailing id names.
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, null, null, null);
        try {
            return c.getCount();
        } finally {
            // Closed in finally so that a failing count does not leave the cursor open.
            c.close();
        }
    }
}
