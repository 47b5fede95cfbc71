package jp.quatenex.gallery.android.fragment;

import android.app.Activity;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.AppRun;
import jp.quatenex.cafe.android.activity.cafe.CafeRun;
import jp.quatenex.cafe.android.activity.gallery.LineGalleryActivity;
import jp.quatenex.cafe.android.activity.setting.SettingsActivityTest;
import jp.quatenex.cafe.android.activity.setting.SettingsProfileActivity;
import jp.quatenex.gallery.android.media.FakeMediaStore;
import jp.quatenex.gallery.android.media.ImageFacade;
import jp.quatenex.gallery.android.view.ZoomImageView;

import static jp.quatenex.gallery.android.GalleryTestSupport.DAY;
import static jp.quatenex.gallery.android.GalleryTestSupport.TAKEN;
import static jp.quatenex.gallery.android.GalleryTestSupport.addSamplePhotos;
import static jp.quatenex.gallery.android.GalleryTestSupport.cell;
import static jp.quatenex.gallery.android.GalleryTestSupport.current;
import static jp.quatenex.gallery.android.GalleryTestSupport.openFolder;
import static jp.quatenex.gallery.android.GalleryTestSupport.openGallery;
import static jp.quatenex.gallery.android.GalleryTestSupport.openTripFolder;
import static jp.quatenex.gallery.android.GalleryTestSupport.waitForFolders;
import static jp.quatenex.gallery.android.GalleryTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhotoDetailContainerFragmentTest {

    private List<Uri> photos;
    private LineGalleryActivity activity;

    /** Opens the gallery as the screen does and taps hill, the newest photo of Trip. */
    private void openHill(Callable<LineGalleryActivity> gallery) throws Exception {
        photos = addSamplePhotos();
        activity = gallery.call();
        AppRun.tap(cell(openTripFolder(activity), 1).findViewById(R.id.image_view));
        assertTrue(waitUntil(() -> current(activity) instanceof PhotoDetailContainerFragment
                && "2".equals(text(R.id.infobar_top_total_count_textview))));
    }

    private String text(int id) {
        return ((TextView) current(activity).getView().findViewById(id)).getText().toString();
    }

    private ZoomImageView page(int position) {
        ViewPager pager = (ViewPager) current(activity).getView().findViewById(R.id.view_pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            ZoomImageView image = (ZoomImageView) page.findViewById(R.id.zoom_image_view);
            if (image != null && pager.getCurrentItem() == position && page.getLeft() == pager.getScrollX()) {
                return image;
            }
        }
        return null;
    }

    private static float scale(ZoomImageView image) {
        return matrix(image, Matrix.MSCALE_X);
    }

    private static float matrix(ZoomImageView image, int value) {
        float[] values = new float[9];
        image.getImageMatrix().getValues(values);
        return values[value];
    }

    /** Once the photo shows (the pager slid to its page, and it loaded), a finger's swipe across it (below 0: to the next photo); then the index shown. */
    private String swipe(float screens) throws Exception {
        ViewPager pager = (ViewPager) current(activity).getView().findViewById(R.id.view_pager);
        assertTrue(waitUntil(() -> {
            AppRun.frames(pager.getRootView()); // the screen draws: the pager slides to its page
            return page(pager.getCurrentItem()) != null && page(pager.getCurrentItem()).getDrawable() != null;
        }));
        AppRun.drag(pager, pager.getWidth() * screens, 0);
        return text(R.id.infobar_top_index_textview);
    }

    @Test
    public void opensTheTappedPhotoLargeSwipesToTheNextAndBackAndZoomsOnADoubleTap() throws Exception {
        openHill(() -> openGallery());
        assertEquals("1", text(R.id.infobar_top_index_textview));
        View bar = current(activity).getView(); // info, share and delete each show their own picture
        assertEquals(3, new HashSet<Integer>(Arrays.asList(AppRun.shownColour(bar.findViewById(R.id.btn_info)),
                AppRun.shownColour(bar.findViewById(R.id.btn_share)), AppRun.shownColour(bar.findViewById(R.id.btn_del)))).size());
        assertEquals("2", swipe(-0.5f)); // a finger's swipe to the left: the next photo
        assertEquals("1", swipe(0.5f)); // to the right: the one before
        assertTrue(waitUntil(() -> page(0) != null));
        ZoomImageView image = page(0);
        float before = scale(image);

        AppRun.doubleTap(image);
        assertTrue("scale " + before + " -> " + scale(image), scale(image) > before);
    }

    @Test
    public void aPhotosPageBuiltAgainPagesAndItsZoomPansToTheEdgeFirst() throws Exception {
        addSamplePhotos();
        for (int i = 0; i < 3; i++) { // landscape photos as wide as the screen, on one day
            FakeMediaStore.addImage(RuntimeEnvironment.getApplication().getContentResolver(),
                    ImageFacade.INTERNAL_SD_PATH + "Pictures/Views", "view" + i, TAKEN + 3 * DAY + i, 0, 0, 1200, 400);
        }
        activity = openGallery();
        ViewGroup row = (ViewGroup) openFolder(activity, 2, 2).getChildAt(1); // Views: its day's header, its row
        AppRun.tap(row.getChildAt(2).findViewById(R.id.image_view)); // the middle photo (a margin between cells)
        assertTrue(waitUntil(() -> current(activity) instanceof PhotoDetailContainerFragment && "3".equals(text(R.id.infobar_top_total_count_textview))));
        assertEquals("2", text(R.id.infobar_top_index_textview));
        assertEquals("3", swipe(-0.5f));
        assertEquals("2", swipe(0.5f));
        assertEquals("1", swipe(0.5f)); // its page left the pager while 3 showed, and comes back
        assertEquals("2", swipe(-0.5f));

        assertEquals("1", swipe(0.5f)); // that page again, double-tapped: twice the screen's width
        assertTrue(waitUntil(() -> page(0) != null && page(0).getDrawable() != null));
        AppRun.doubleTap(page(0));
        float shifted = matrix(page(0), Matrix.MTRANS_X);
        assertEquals("1", swipe(-0.25f)); // the zoomed photo pans under the finger
        assertTrue(matrix(page(0), Matrix.MTRANS_X) < shifted);
        assertEquals("1", swipe(-0.25f)); // to its right edge
        assertEquals("2", swipe(-0.25f)); // then a swipe pages
    }

    @Test
    public void aSinglePickHandsTheShownPhotoBackAsTheIntentsData() throws Exception {
        // The profile screens (BaseProfileActivity) open the gallery for one photo: the picture's
        // change button, its gallery item, the app's own gallery in the chooser.
        openHill(() -> {
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            SettingsProfileActivity profile = SettingsActivityTest.open(SettingsActivityTest.openSettings(AppRun.startLoggedIn()),
                    R.string.setting_profile, SettingsProfileActivity.class);
            AppRun.click(SettingsActivityTest.labelled(profile, R.string.main_change_picture));
            CafeRun.pick(profile.getString(R.string.button_media_from_album));
            AppRun.click(ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton)); // the LINE gallery
            AppRun.click(ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton)); // its confirmation
            LineGalleryActivity gallery = AppRun.follow(LineGalleryActivity.class);
            waitForFolders(gallery);
            return gallery;
        });

        AppRun.tap(activity.findViewById(R.id.btn_action));

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(photos.get(1), shadowOf(activity).getResultIntent().getData());
        assertTrue(activity.isFinishing());
    }
}
