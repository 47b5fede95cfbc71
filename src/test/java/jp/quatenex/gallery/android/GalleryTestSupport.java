package jp.quatenex.gallery.android;

import android.app.Activity;
import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ListView;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import jp.quatenex.android.common.bean.BeanContainerImpl;
import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.AppRun;
import jp.quatenex.cafe.android.activity.cafe.CafePostListActivity;
import jp.quatenex.cafe.android.activity.cafe.CafeRun;
import jp.quatenex.cafe.android.activity.cropimage.CropImageActivity;
import jp.quatenex.cafe.android.activity.gallery.LineGalleryActivity;
import jp.quatenex.cafe.android.activity.post.MediaUploadStatusViewerActivity;
import jp.quatenex.cafe.android.activity.post.WritePostActivity;
import jp.quatenex.cafe.android.enums.PhotoSource;
import jp.quatenex.cafe.android.util.UserPreferences;
import jp.quatenex.cafe.android.view.OrderableHorizontalScrollView;
import jp.quatenex.gallery.android.fragment.PhotoDetailContainerFragment;
import jp.quatenex.gallery.android.fragment.PhotoListFragment;
import jp.quatenex.gallery.android.media.FakeMediaStore;
import jp.quatenex.gallery.android.media.ImageFacade;
import jp.quatenex.gallery.android.media.MediaSet;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The device the gallery tests run on: photos in the MediaStore, the way from the app's start to
 * the gallery through the post writer, and a wait that runs the main looper while AsyncTasks work.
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

    /**
     * A picture screen's "album" item (the second of its picture menu, shown last) and, on first
     * use, the app's own gallery in its chooser: Trip's newest photo is picked, then the crop and
     * the upload screens run as the app starts them, and each answers the screen.
     */
    public static void pickPictureFromThePhone(Activity screen) throws Exception {
        CafeRun.pick(screen.getString(R.string.button_media_from_album));
        AppRun.click(ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton)); // the LINE gallery
        AppRun.click(ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton)); // its confirmation
        final LineGalleryActivity gallery = AppRun.follow(LineGalleryActivity.class);
        waitForFolders(gallery);
        AppRun.tap(cell(openTripFolder(gallery), 1).findViewById(R.id.image_view));
        assertTrue(waitUntil(() -> current(gallery) instanceof PhotoDetailContainerFragment && "2".equals(((TextView)
                current(gallery).getView().findViewById(R.id.infobar_top_total_count_textview)).getText().toString())));
        AppRun.tap(gallery.findViewById(R.id.btn_action));
        CafeRun.answer(screen, gallery);
        CafeRun.answer(screen, AppRun.follow(CropImageActivity.class));
        answerUpload(screen);
    }

    /** The upload screen that the app started, once its upload is done, answers the screen. */
    public static void answerUpload(Activity screen) {
        MediaUploadStatusViewerActivity upload = AppRun.follow(MediaUploadStatusViewerActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // it starts a moment after it shows
        CafeRun.answer(screen, upload);
    }

    /** True once the view shows one of the photos (their colour, see FakeMediaStore) at the given width. */
    public static boolean showsAPhoto(ImageView view, int width) {
        if (!(view.getDrawable() instanceof BitmapDrawable)) {
            return false;
        }
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int pixel = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
        return shown.getWidth() == width && Math.abs(Color.red(pixel) - 0x33) + Math.abs(Color.green(pixel) - 0x99)
                + Math.abs(Color.blue(pixel) - 0xCC) < 24;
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

    /** Logs hana in; her cafe from the my-cafes tab, its write button: the post writer, its board shown. */
    public static WritePostActivity openWriter() {
        final CafePostListActivity cafe = CafeRun.openCafe("Weekend Hikers");
        assertTrue(AppRun.waitFor(new AppRun.Condition() {
            public boolean met() {
                return cafe.findViewById(R.id.cafePostListWriteButton).getVisibility() == View.VISIBLE;
            }
        }));
        AppRun.click(cafe.findViewById(R.id.cafePostListWriteButton));
        final WritePostActivity write = AppRun.follow(WritePostActivity.class);
        assertTrue(AppRun.waitFor(new AppRun.Condition() {
            public boolean met() {
                return ((TextView) write.findViewById(R.id.targetMenuTextView)).getText().length() > 0;
            }
        }));
        return write;
    }

    /** The gallery as the post writer opens it for photos, its folders shown. */
    public static LineGalleryActivity openGallery() throws Exception {
        return openGallery(openWriter());
    }

    /**
     * The writer's photo button, its button for existing photos and, the first time, the app's own
     * gallery in the writer's chooser (WritePostActivity.launchMediaPicker starts it): the gallery,
     * its folders shown.
     */
    public static LineGalleryActivity openGallery(WritePostActivity write) throws Exception {
        LineGalleryActivity gallery = startGallery(write);
        waitForFolders(gallery);
        return gallery;
    }

    /** The gallery the writer's photo buttons start, as it opens. */
    public static LineGalleryActivity startGallery(WritePostActivity write) {
        if (write.findViewById(R.id.attachmentsPaneLayout).getVisibility() != View.VISIBLE) {
            AppRun.click(write.findViewById(R.id.postAttachPhotoImageView));
        }
        AppRun.click(write.findViewById(R.id.attachmentModeButtonSecond));
        if (UserPreferences.getGalleryType() == PhotoSource.NOTSELECTED) {
            AppRun.click(ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton)); // the LINE gallery
        }
        return AppRun.follow(LineGalleryActivity.class);
    }

    /** The photos the writer's photo strip shows. */
    public static int photosShown(WritePostActivity write) {
        return ((OrderableHorizontalScrollView) write.findViewById(R.id.photoScrollView)).getLayout().getChildCount();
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
        return openFolder(activity, 1, 4);
    }

    /** Opens the folder of the folder list's row and waits for that many rows of its photo list. */
    public static ListView openFolder(final FragmentActivity activity, final int row, final int rows) throws Exception {
        final ListView folders = (ListView) activity.findViewById(R.id.listView);
        // a tap while the folders still load (a list shown from the gallery's cache) is ignored: tap again
        assertTrue(waitUntil(() -> {
            if (!(current(activity) instanceof PhotoListFragment)) {
                clickRow(folders, row);
            }
            return current(activity) instanceof PhotoListFragment
                    && ((ListView) current(activity).getView().findViewById(R.id.listView)).getChildCount() >= rows;
        }));
        return (ListView) current(activity).getView().findViewById(R.id.listView);
    }

    /** The first photo cell of a row of the photo list. */
    public static View cell(ListView list, int row) {
        return ((ViewGroup) list.getChildAt(row)).getChildAt(0);
    }

    /** Taps the list row at position once it is on screen. */
    public static void clickRow(final ListView list, final int position) throws Exception {
        assertTrue(waitUntil(() -> list.getChildCount() > position));
        AppRun.tap(list.getChildAt(position).findViewById(R.id.gallery_folder_name));
    }
}
