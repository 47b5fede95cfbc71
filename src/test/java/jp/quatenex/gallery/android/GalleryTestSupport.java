package jp.quatenex.gallery.android;

import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import jp.quatenex.android.common.bean.BeanContainerImpl;
import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.AppRun;
import jp.quatenex.cafe.android.activity.gallery.LineGalleryActivity;
import jp.quatenex.gallery.android.fragment.PhotoListFragment;
import jp.quatenex.gallery.android.fragment.LineGalleryFragment;
import jp.quatenex.gallery.android.media.FakeMediaStore;
import jp.quatenex.gallery.android.media.ImageFacade;
import jp.quatenex.gallery.android.media.MediaSet;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The device the gallery tests run on: photos in the MediaStore, the intent the post screen opens
 * the gallery with, and a wait that runs the main looper while AsyncTasks work.
 */
public final class GalleryTestSupport {
    public static final long DAY = 24L * 3600 * 1000;
    public static final long TAKEN = 1400000000000L;

    private GalleryTestSupport() {
    }

    /**
     * Photos: Trip (beach, hill a day later), DCIM/Camera (cafe, two days later, at a place).
     * Returns their uris in that order. The gallery ran in a process of its own, so each test
     * starts it with no selection, as a new process does.
     */
    public static List<Uri> addSamplePhotos() {
        BeanContainerImpl.getInstance().putBean("selectedItems", new MediaSet());
        FakeMediaStore.install();
        ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
        // The storage root as the gallery took it when its classes were loaded.
        String root = ImageFacade.INTERNAL_SD_PATH;
        List<Uri> uris = new ArrayList<Uri>();
        uris.add(FakeMediaStore.addImage(cr, root + "Pictures/Trip", "beach", TAKEN, 0, 0));
        uris.add(FakeMediaStore.addImage(cr, root + "Pictures/Trip", "hill", TAKEN + DAY, 0, 0));
        uris.add(FakeMediaStore.addImage(cr, root + "DCIM/Camera", "cafe", TAKEN + 2 * DAY, 35.681236, 139.767125));
        return uris;
    }

    /** The intent WritePostActivity starts the gallery with when a post gets photos. */
    public static Intent postPhotosIntent() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LineGalleryActivity.class);
        intent.putExtra("fragmentToRunByGalleryManager", LineGalleryFragment.class);
        intent.putExtra("isCameraCrop", false);
        intent.putExtra("multiselect", true);
        intent.putExtra("maxSelectCount", 10);
        intent.putExtra("limitSelectCount", 20);
        intent.putExtra("gallaryType", "C");
        intent.setType("image/*");
        return intent;
    }

    public static boolean waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /**
     * Starts the app logged in, then opens the gallery with the intent of the post writer's photo
     * button (WritePostActivity.launchMediaPicker) and waits for the folder list. The writer itself
     * cannot be reached yet: see the part's report.
     */
    public static LineGalleryActivity openGallery() throws Exception {
        return openGallery(postPhotosIntent());
    }

    public static LineGalleryActivity openGallery(Intent intent) throws Exception {
        AppRun.startLoggedIn();
        LineGalleryActivity activity = Robolectric.buildActivity(LineGalleryActivity.class, intent).setup().get();
        waitForFolders(activity);
        return activity;
    }

    /** Waits until the folder list shows Trip's count. */
    public static void waitForFolders(FragmentActivity activity) throws Exception {
        final ListView folders = (ListView) activity.findViewById(R.id.listView);
        assertTrue(waitUntil(() -> folders.getChildCount() >= 2
                && "2".equals(((TextView) folders.getChildAt(1).findViewById(R.id.gallery_folder_image_count)).getText().toString())));
    }

    /** The gallery screen on top. */
    public static Fragment current(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * Opens the Trip folder from the folder list and waits for its photo list: header, hill's
     * row, header, beach's row (newest first).
     */
    public static ListView openTripFolder(final FragmentActivity activity) throws Exception {
        clickRow((ListView) activity.findViewById(R.id.listView), 1);
        assertTrue(waitUntil(() -> current(activity) instanceof PhotoListFragment
                && ((ListView) current(activity).getView().findViewById(R.id.listView)).getChildCount() >= 4));
        return (ListView) current(activity).getView().findViewById(R.id.listView);
    }

    /** The first photo cell of a row of the photo list. */
    public static View cell(ListView list, int row) {
        return ((ViewGroup) list.getChildAt(row)).getChildAt(0);
    }

    /** Taps the list row at position once it is on screen. */
    public static void clickRow(final ListView list, final int position) throws Exception {
        assertTrue(waitUntil(() -> list.getChildCount() > position));
        View row = list.getChildAt(position);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
