package jp.quatenex.cafe.android.activity.post;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import jp.quatenex.cafe.R;
import jp.quatenex.common.android.image.CacheDirectories;
import jp.quatenex.cafe.android.AppRun;
import jp.quatenex.cafe.android.activity.cafe.BoardListPickerActivity;
import jp.quatenex.cafe.android.activity.cafe.CafePostListActivity;
import jp.quatenex.cafe.android.activity.cafe.CafeRun;
import jp.quatenex.cafe.android.activity.post.spot.SpotMapAttachActivity;
import jp.quatenex.cafe.android.api.upload.UploadManager;
import jp.quatenex.cafe.android.enums.CommentViewType;
import jp.quatenex.cafe.android.receiver.NetworkConnectivityReceiverTest;
import jp.quatenex.stubs.CafeStore;
import jp.quatenex.stubs.Json;
import jp.quatenex.stubs.ObsServer;
import jp.quatenex.stubs.StubServer;

import jp.quatenex.cafe.android.activity.gallery.LineGalleryActivity;
import jp.quatenex.gallery.android.media.FakeMediaStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

/** Writing a post in a cafe from the start: the cafe of a post, its write button, the writer. */
@RunWith(RobolectricTestRunner.class)
public class WritePostActivityTest {

    @Before
    public void freshStore() {
        StubServer.start().store().reset();
    }

    static CafeStore store() {
        return StubServer.get().store();
    }

    /** Weekend Hikers from hana's cafes, the cafe's write button: the writer, its boards loaded. */
    static WritePostActivity openWriter() {
        return writerOf(CafeRun.openCafe("Weekend Hikers"));
    }

    /** The cafe's write button: the writer, its boards loaded. */
    public static WritePostActivity writerOf(final CafePostListActivity cafe) {
        assertTrue(AppRun.waitFor(new AppRun.Condition() {
            public boolean met() {
                return cafe.findViewById(R.id.cafePostListWriteButton).getVisibility() == View.VISIBLE;
            }
        }));
        AppRun.click(cafe.findViewById(R.id.cafePostListWriteButton));
        final WritePostActivity write = AppRun.follow(WritePostActivity.class);
        assertTrue(AppRun.waitFor(new AppRun.Condition() {
            public boolean met() {
                return write.selectedBoard != null;
            }
        }));
        return write;
    }

    /** The names of the boards that the user's writer in Weekend Hikers offers, once it loaded them. */
    public static List<String> boardsOffered(String user) {
        List<String> names = new ArrayList<String>();
        for (jp.quatenex.cafe.android.api.model.board.BoardModel b : writerOf(CafeRun.openCafe("Weekend Hikers", user, user + "-pass")).boards) {
            names.add(b.getName());
        }
        return names;
    }

    /** The cafe's write button: the writer that it opens, with the controller of its lifecycle (as the system runs it). */
    static ActivityController<WritePostActivity> writing(final CafePostListActivity cafe) {
        assertTrue(AppRun.waitFor(() -> cafe.findViewById(R.id.cafePostListWriteButton).getVisibility() == View.VISIBLE));
        AppRun.click(cafe.findViewById(R.id.cafePostListWriteButton));
        ActivityController<WritePostActivity> write = Robolectric.buildActivity(WritePostActivity.class,
                startedForResult(cafe, WritePostActivity.class)).setup();
        AppRun.idle();
        return write;
    }

    /** The screen of the given class that the app started for a result (waiting for it). */
    /** Taps the board's row in the board list that the screen opened, and hands the pick back. */
    public static void pickBoard(Activity from, String board) {
        BoardListPickerActivity picker = org.robolectric.Robolectric.buildActivity(BoardListPickerActivity.class,
                startedForResult(from, BoardListPickerActivity.class)).setup().get();
        AppRun.click(CafeRun.waitRow((ListView) picker.findViewById(R.id.boardListPickerListView), board,
                R.id.boardListItemLayout));
        CafeRun.answer(from, picker);
    }

    public static Intent startedForResult(final Activity from, final Class<?> screen) {
        final Intent[] found = new Intent[1];
        AppRun.waitFor(new AppRun.Condition() {
            public boolean met() {
                for (ShadowActivity.IntentForResult next; (next = shadowOf(from).getNextStartedActivityForResult()) != null; ) {
                    if (next.intent.getComponent() != null && screen.getName().equals(next.intent.getComponent().getClassName())) {
                        found[0] = next.intent;
                    }
                }
                return found[0] != null;
            }
        });
        assertNotNull("not started: " + screen.getName(), found[0]);
        return found[0];
    }

    /** Taps Post once the writer's uploads are done: the post stored with its text. */
    static Map<String, Object> postedOnceUploaded(WritePostActivity write, String text) {
        assertTrue(AppRun.waitFor(() -> UploadManager.getInstance().isAllCompleted()));
        AppRun.click(write.writeButton);
        return postWithText(text);
    }

    public static Map<String, Object> postWithText(final String text) {
        final Map<String, Object>[] row = new Map[1];
        AppRun.waitFor(new AppRun.Condition() {
            public boolean met() {
                row[0] = store().first("posts", p -> text.equals(p.get("text")));
                return row[0] != null;
            }
        });
        return row[0];
    }

    @Test
    public void aTextPostReachesTheCafe() {
        WritePostActivity write = openWriter();
        int cannotPost = write.writeButton.getCurrentTextColor(); // nothing written yet
        write.contentEditText.setText("Snow on the summit today.");
        assertNotEquals(cannotPost, write.writeButton.getCurrentTextColor()); // Post shows that it can post now
        AppRun.click(write.writeButton);
        Map<String, Object> post = postWithText("Snow on the summit today.");
        assertNotNull(post);
        assertEquals("u-hana", post.get("owner"));
    }

    /** Home Bakery marks no default board: its writer picks its one board, Recipes, and the post is stored there. */
    @Test
    public void aCafeWithNoDefaultBoardPostsToItsFirstBoard() {
        WritePostActivity write = writerOf(CafeRun.openCafe("Home Bakery"));
        write.contentEditText.setText("Crusty loaf, second try.");
        AppRun.click(write.writeButton);
        assertEquals(203, Json.num(postWithText("Crusty loaf, second try."), "boardId")); // Recipes
    }

    /** taro writes; meanwhile the owner blocks him (another phone). Post: told so once, the writer keeps his text, nothing is stored. */
    @Test
    public void aPostOfAWriterBlockedMeanwhileIsRefused() {
        WritePostActivity write = writerOf(CafeRun.openCafe("Weekend Hikers", "taro", "taro-pass"));
        write.contentEditText.setText("Lighter boots for summer.");
        CafeRun.blockedMeanwhile(101, "u-taro");
        AppRun.click(write.writeButton);

        CafeRun.refusedKeepingText(write, write.contentEditText, "Lighter boots for summer.", "You have been blocked from this cafe.", "posts");
    }

    /** A real photo file of the given width, as the gallery hands back a picked photo. */
    static Uri photoFile(int width) throws Exception {
        java.io.File file = java.io.File.createTempFile("picked", ".jpg");
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(width, 48, java.awt.image.BufferedImage.TYPE_INT_RGB);
        image.getGraphics().fillRect(8, 8, 32, 24);
        javax.imageio.ImageIO.write(image, "jpg", file);
        return Uri.fromFile(file);
    }

    /** Picks the media in the LINE gallery that the photo or video pane opens, and waits for their cells. */
    static void attach(final WritePostActivity write, int pane, final Uri... photos) {
        final int before = write.photoController.size() + write.videoController.size();
        pick(write, pane, photos);
        assertTrue(AppRun.waitFor(() -> write.photoController.size() + write.videoController.size() == before + photos.length));
    }

    /** Picks the media in the LINE gallery that the photo or video pane opens. */
    static void pick(final WritePostActivity write, int pane, final Uri... photos) {
        AppRun.click(write.findViewById(pane));
        AppRun.click(write.findViewById(R.id.attachmentModeButtonSecond));
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
            AppRun.click(ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton)); // the LINE gallery, asked once
        }
        Intent picker = startedForResult(write, LineGalleryActivity.class);

        Intent picked = new Intent();
        picked.putExtra(Intent.EXTRA_STREAM, new ArrayList<Uri>(Arrays.asList(photos)));
        shadowOf(write).receiveResult(picker, Activity.RESULT_OK, picked);
    }

    /** Two photos and a video picked from a provider that has no file for them (a cloud's): copied into the app's media folder, then posted. */
    @Test
    public void aPhotoAndAVideoOfACloudProviderAreCopiedAndPosted() throws Exception {
        final WritePostActivity write = openWriter();
        write.contentEditText.setText("Straight from the cloud.");
        FakeMediaStore cloud = FakeMediaStore.install();
        Uri photo = photoFile(64), second = photoFile(80);
        java.io.File clip = java.io.File.createTempFile("clip", ".mp4");
        java.nio.file.Files.write(clip.toPath(), new byte[200000]);
        // two photos picked at once, each copied into its own file
        attach(write, R.id.postAttachPhotoImageView,
                cloud.addRemote(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new java.io.File(photo.getPath()), "image/jpeg"),
                cloud.addRemote(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new java.io.File(second.getPath()), "image/jpeg"));
        final java.io.File media = new java.io.File(CacheDirectories.getCacheDir(), "cafe/" + write.cafeItem.getId());
        pick(write, R.id.postAttachVideoImageView, cloud.addRemote(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, clip, "video/mp4"));
        // the copy is made in the background; a real video's copy has a first frame, which the phone's decoder gives
        final java.io.File[] copy = new java.io.File[1];
        for (long end = System.currentTimeMillis() + 10000; copy[0] == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
            java.io.File[] videos = media.listFiles((dir, name) -> name.endsWith(".mp4"));
            copy[0] = videos != null && videos.length == 1 ? videos[0] : null;
        }
        assertNotNull("no copy in the app's media folder " + media, copy[0]);
        ShadowMediaMetadataRetriever.addFrame(copy[0].getPath(), 0, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        assertTrue(AppRun.waitFor(() -> write.videoController.size() == 1));

        List<Object> medias = (List<Object>) postedOnceUploaded(write, "Straight from the cloud.").get("medias");
        assertArrayEquals(bytes(photo), uploaded(medias.get(0)));
        assertArrayEquals(bytes(second), uploaded(medias.get(1)));
        assertEquals(200000, uploaded(medias.get(2)).length);
    }

    /** Text and a photo, left as Home leaves a screen: Write again, Yes, and both come back on their board and post. */
    @Test
    public void aDraftLeftWithTextAndAPhotoComesBackAndPosts() throws Exception {
        CafePostListActivity cafe = CafeRun.openCafe("Weekend Hikers", "ken", "ken-pass"); // its owner may write in Notice too
        ActivityController<WritePostActivity> left = writing(cafe);
        assertEquals("Trip reports", ((TextView) left.get().findViewById(R.id.targetMenuTextView)).getText().toString()); // the default, not Notice, the first
        left.get().contentEditText.setText("Half written at the hut.");
        AppRun.click(left.get().findViewById(R.id.targetMenuSelectLayout));
        pickBoard(left.get(), "Notice");
        left.get().titleEdit.setText("Hut news"); // a notice has a title
        Uri photo = photoFile(64);
        synchronized (store().service("obs")) { // the upload server is slow: Home before the photo is up
            attach(left.get(), R.id.postAttachPhotoImageView, photo);
            left.pause().stop(); // onStop keeps the draft
        }

        final WritePostActivity write = writing(cafe).get();
        Dialog restore = ShadowDialog.getLatestDialog();
        assertTrue(AppRun.withText(restore.getWindow().getDecorView(), "You have an unfinished post. It will be restored.") != null);
        AppRun.click(restore.findViewById(R.id.positiveButton));
        assertTrue(AppRun.waitFor(() -> write.photoController.size() == 1));
        assertEquals("Half written at the hut.", write.contentEditText.getText().toString());
        assertEquals("Hut news", write.titleEdit.getText().toString());
        ImageView shown = ((jp.quatenex.cafe.android.view.dragndrop.ImageCell) write.findViewById(R.id.photoScrollView)
                .findViewById(R.id.imageCell)).getImageView();
        assertTrue(shown.isShown() && shown.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
        assertEquals("Notice", ((TextView) write.findViewById(R.id.targetMenuTextView)).getText().toString());
        assertTrue(write.findViewById(R.id.targetMenuSelectLayout).isShown());
        assertTrue(write.writeButton.isEnabled());

        Map<String, Object> post = postedOnceUploaded(write, "Half written at the hut.");
        assertEquals(201, Json.num(post, "boardId"));
        assertArrayEquals(bytes(photo), uploaded(((List<Object>) post.get("medias")).get(0)));
    }

    /** A finger on the photo in the writer's strip opens it large as itself (not the placeholder); the post then sends its bytes. */
    @Test
    public void aPhotoTappedInTheStripOpensLargeAndPosts() throws Exception {
        final WritePostActivity write = openWriter();
        write.contentEditText.setText("The hut from the ridge.");
        Uri photo = photoFile(96);
        attach(write, R.id.postAttachPhotoImageView, photo);
        AppRun.tap(((jp.quatenex.cafe.android.view.dragndrop.ImageCell) write.findViewById(R.id.photoScrollView)
                .findViewById(R.id.imageCell)).getImageView());
        PostDetailImageEndActivity end = AppRun.follow(PostDetailImageEndActivity.class);
        Bitmap large = ((android.graphics.drawable.BitmapDrawable) ((ImageView) end.findViewById(R.id.zoomImageView)).getDrawable()).getBitmap();
        assertEquals("96x48", large.getWidth() + "x" + large.getHeight()); // the photo's own size

        assertArrayEquals(bytes(photo), uploaded(((List<Object>) postedOnceUploaded(write, "The hut from the ridge.").get("medias")).get(0)));
    }

    @Test
    public void theCancelButtonOfAnAttachedPhotoTakesItOut() throws Exception {
        final WritePostActivity write = openWriter();
        attach(write, R.id.postAttachPhotoImageView, photoFile(64), photoFile(80));
        AppRun.tap(write.findViewById(R.id.photoScrollView).findViewById(R.id.attachmentCancelImageView));
        assertEquals(1, write.photoController.size());
    }

    @Test
    public void aPostWithThreePhotosFromTheGallery() throws Exception {
        final WritePostActivity write = openWriter();
        write.contentEditText.setText("Three views from the ridge.");
        Uri[] photos = { photoFile(64), photoFile(80), photoFile(96) };
        attach(write, R.id.postAttachPhotoImageView, photos);
        // the uploads start as the photos are attached; when they are done, Write sends the post at once
        Map<String, Object> post = postedOnceUploaded(write, "Three views from the ridge.");
        List<Object> medias = (List<Object>) post.get("medias");
        assertEquals(3, medias.size());
        // each stored under the key that its own bytes went up with, and drawn in the post's detail
        PostDetailActivity detail = PostDetailActivityTest.openPost(Json.num(post, "id"));
        for (int i = 0; i < 3; i++) {
            assertArrayEquals(bytes(photos[i]), uploaded(medias.get(i)));
            Bitmap shown = shownInDetail(detail, i, R.id.downloadImageViewImage);
            assertEquals((64 + 16 * i) / 48.0, shown.getWidth() / (double) shown.getHeight(), 0.02);
        }
    }

    /** The picture that the detail's media row at the index draws, once it is loaded from the server. */
    static Bitmap shownInDetail(PostDetailActivity detail, int index, int container) {
        int row = detail.adapter.findItemTypeFirstIndex(CommentViewType.CONTENT_MIDDLE_MEDIA_CONTENT) + index;
        final ImageView image = (ImageView) detail.adapter.getView(row, null, detail.listView).findViewById(container)
                .findViewById(R.id.downloadImageView);
        assertTrue("the row draws no picture", AppRun.waitFor(() -> image.getDrawable() instanceof android.graphics.drawable.BitmapDrawable));
        return ((android.graphics.drawable.BitmapDrawable) image.getDrawable()).getBitmap();
    }

    /** A video that the phone's media store holds (its decoder gives the first frame). */
    static Uri videoInStore(int size) throws Exception {
        java.io.File file = java.io.File.createTempFile("clip", ".mp4");
        java.nio.file.Files.write(file.toPath(), new byte[size]);
        ShadowMediaMetadataRetriever.addFrame(file.getPath(), 0, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        FakeMediaStore.install();
        ContentValues row = new ContentValues();
        row.put(MediaStore.MediaColumns.DATA, file.getPath());
        row.put(MediaStore.MediaColumns.SIZE, size);
        row.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4");
        return AppRun.app().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row);
    }

    @Test
    public void aPostWithAVideoFromThePhone() throws Exception {
        final WritePostActivity write = openWriter();
        write.contentEditText.setText("The ridge on video.");
        Uri video = videoInStore(300000);
        attach(write, R.id.postAttachVideoImageView, video);
        Map<String, Object> post = postedOnceUploaded(write, "The ridge on video.");
        Object media = ((List<Object>) post.get("medias")).get(0);
        assertEquals(300000, uploaded(media).length);
        assertNotNull(((ObsServer) store().service("obs")).object(Json.str(Json.obj(media), "thumbnailOid")));

        // the cafe's list frames its thumbnail in the box the list counts for a video (288 x 126 dp)
        ListView posts = ((jp.quatenex.common.android.widget.ExRefreshableListView) CafeRun.openCafe("Weekend Hikers")
                .findViewById(R.id.listview)).getRefreshableView();
        View thumbnail = AppRun.shownRow(posts, "The ridge on video.").findViewById(R.id.download_imageview);
        assertEquals(288 * posts.getResources().getDisplayMetrics().density, thumbnail.getWidth(), 1);

        // its detail shows it, and a tap plays the uploaded video
        PostDetailActivity detail = PostDetailActivityTest.openPost(Json.num(post, "id"));
        Bitmap shown = shownInDetail(detail, 0, R.id.downloadImageViewVideo); // its first frame, uploaded as its thumbnail
        assertEquals(64 / 48.0, shown.getWidth() / (double) shown.getHeight(), 0.02);
        View row = PostDetailActivityTest.rowView(detail, CommentViewType.CONTENT_MIDDLE_MEDIA_CONTENT, R.id.downloadImageViewVideo);
        shadowOf(AppRun.app()).clearNextStartedActivities();
        AppRun.click(row.findViewById(R.id.downloadImageView));
        assertTrue(AppRun.waitFor(() -> shadowOf(AppRun.app()).peekNextStartedActivity() != null));
        Intent play = AppRun.follow(VideoPlayer.class).getIntent();
        assertEquals(StubServer.BASE + "/obs/image/" + Json.str(Json.obj(media), "oid"), play.getStringExtra("downloadUrl"));
    }

    @Test
    public void aPostWithTheCamerasVideo() throws Exception {
        final WritePostActivity write = openWriter();
        write.contentEditText.setText("Filmed at the summit.");
        AppRun.click(write.findViewById(R.id.postAttachVideoImageView));
        AppRun.click(write.findViewById(R.id.attachmentModeButtonFirst));
        Dialog note = ShadowDialog.getLatestDialog(); // the note on a video's length
        String says = ((TextView) note.findViewById(R.id.messageText)).getText().toString();
        AppRun.click(note.findViewById(R.id.positiveButton));
        ShadowActivity.IntentForResult camera = shadowOf(write).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, camera.intent.getAction());
        // the note tells the limit that the camera is given
        assertTrue(says, says.contains(camera.intent.getIntExtra(MediaStore.EXTRA_DURATION_LIMIT, 0) + " seconds"));
        // the camera answers with the video it put in the media store
        shadowOf(write).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().setData(videoInStore(200000)));
        assertTrue(AppRun.waitFor(() -> write.videoController.size() == 1 && UploadManager.getInstance().isAllCompleted()));
        AppRun.click(write.writeButton);
        Object media = ((List<Object>) postWithText("Filmed at the summit.").get("medias")).get(0);
        assertEquals(200000, uploaded(media).length);
    }

    @Test
    public void anUploadCutByTheNetworkGoesOnWhenItReturns() throws Exception {
        final WritePostActivity write = openWriter();
        write.contentEditText.setText("Sent from the tunnel.");
        Uri photo = photoFile(64);
        final MediaUploadStatusViewerActivity upload;
        synchronized (store().service("obs")) { // the upload server is slow to answer
            attach(write, R.id.postAttachPhotoImageView, photo);
            AppRun.click(write.writeButton);
            upload = AppRun.follow(MediaUploadStatusViewerActivity.class);
            NetworkConnectivityReceiverTest.broadcast(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.DISCONNECTED);
        }
        NetworkConnectivityReceiverTest.broadcast(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.CONNECTED);
        assertTrue(AppRun.waitFor(() -> upload.isFinishing()));
        assertEquals("100", ((TextView) upload.findViewById(R.id.mediaUploadCurrentPercentageTextView)).getText().toString());
        assertEquals(Activity.RESULT_OK, shadowOf(upload).getResultCode());
        shadowOf(write).receiveResult(upload.getIntent(), Activity.RESULT_OK, shadowOf(upload).getResultIntent());
        List<Object> medias = (List<Object>) postWithText("Sent from the tunnel.").get("medias");
        assertArrayEquals(bytes(photo), uploaded(medias.get(0)));
    }

    static byte[] bytes(Uri file) throws Exception {
        return java.nio.file.Files.readAllBytes(new java.io.File(file.getPath()).toPath());
    }

    /** The bytes that the upload server holds under the stored media's oid. */
    static byte[] uploaded(Object media) {
        ObsServer.StoredObject object = ((ObsServer) store().service("obs")).object(Json.str(Json.obj(media), "oid"));
        assertNotNull("no upload under the media's oid: " + media, object);
        return object.bytes();
    }

    @Test
    public void aPostWithALinkAndItsPreview() {
        writeWithALink("Where I buy my flour.");
        Map<String, Object> post = postWithText("Where I buy my flour.");
        assertNotNull(post);
        Map<String, Object> link = (Map<String, Object>) ((List<Object>) post.get("links")).get(0);
        assertEquals("Home Bakery", link.get("title"));
    }

    /** The page of Home Bakery on the service site. */
    public static final String BAKERY_PAGE = StubServer.BASE + "/service/bakery";

    /** Writes the text with a link to BAKERY_PAGE added by the link pane's button, once its preview is in. */
    public static void writeWithALink(String text) {
        final WritePostActivity write = openWriter();
        write.contentEditText.setText(text);
        AppRun.click(write.findViewById(R.id.postAttachLinkImageView));
        assertTrue("the add-link button is hidden", write.findViewById(R.id.attachmentLinkButton).isShown());
        AppRun.click(write.findViewById(R.id.attachmentLinkButton));
        Dialog ask = ShadowDialog.getLatestDialog();
        ((EditText) ask.findViewById(R.id.messageText)).setText(BAKERY_PAGE);
        AppRun.click(ask.findViewById(R.id.positiveButton));
        assertTrue(AppRun.waitFor(new AppRun.Condition() {
            public boolean met() {
                return write.linkController.size() == 1
                        && "Home Bakery".equals(write.linkController.getModels().get(0).getLink().getTitle());
            }
        }));
        // the preview: the card's content shows the title and the summary fetched
        View preview = write.findViewById(R.id.contentLayout);
        assertTrue(preview.isShown() && AppRun.withText(preview, "Home Bakery") != null
                && AppRun.withText(preview, "Bread, cakes and recipes.") != null);

        AppRun.click(write.writeButton);
    }

    @Test
    public void editTheOwnPost() {
        final PostDetailActivity detail = WriteCommentActivityTest.openWithCafe(1002);
        PostDetailActivityTest.pickMenu(detail, R.string.post_modify);
        final WritePostActivity write = AppRun.follow(WritePostActivity.class);
        assertEquals("Mt. Takao on Sunday, clear skies.", write.contentEditText.getText().toString());
        write.contentEditText.setText("Mt. Takao on Sunday, a little windy.");
        AppRun.click(write.writeButton);
        assertTrue(AppRun.waitFor(new AppRun.Condition() {
            public boolean met() {
                return "Mt. Takao on Sunday, a little windy.".equals(store().post(1002).get("text")) && write.isFinishing();
            }
        }));

        shadowOf(detail).receiveResult(write.getIntent(), shadowOf(write).getResultCode(), shadowOf(write).getResultIntent());
        assertTrue(PostDetailActivityTest.shown(detail).contains("a little windy."));
    }

    @Test
    public void aPostWithAPlacePickedOnTheMap() {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(35.625);
        here.setLongitude(139.243);
        shadowOf((LocationManager) AppRun.app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        final WritePostActivity write = openWriter();
        write.contentEditText.setText("At the trailhead.");
        // photo, video, link, place and mention each show their own picture
        int[] buttons = { R.id.postAttachPhotoImageView, R.id.postAttachVideoImageView, R.id.postAttachLinkImageView,
                R.id.postAttachLocationImageView, R.id.summonUserIcon };
        Set<Integer> looks = new HashSet<Integer>();
        for (int button : buttons) {
            looks.add(AppRun.shownColour(write.findViewById(button)));
        }
        assertEquals(buttons.length, looks.size());
        int noPlace = AppRun.shownColour(write.findViewById(R.id.postAttachLocationImageView));
        AppRun.tap(write.findViewById(R.id.postAttachLocationImageView));
        SpotMapAttachActivity map = AppRun.follow(SpotMapAttachActivity.class);
        // the user taps the balloon of the pin on the map
        View balloon = map.findViewById(R.id.mapview_balloon_inner_layout);
        balloon.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        balloon.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        AppRun.idle();
        assertTrue(map.isFinishing());
        shadowOf(write).receiveResult(map.getIntent(), shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        // the place button shows that a place is attached
        assertNotEquals(noPlace, AppRun.shownColour(write.findViewById(R.id.postAttachLocationImageView)));

        AppRun.click(write.writeButton);
        Map<String, Object> post = postWithText("At the trailhead.");
        assertNotNull(post);
        Map<String, Object> place = (Map<String, Object>) ((Map<String, Object>) post.get("location")).get("point");
        assertEquals(35.625, ((Number) place.get("latitude")).doubleValue(), 0.001);
        assertEquals(139.243, ((Number) place.get("longitude")).doubleValue(), 0.001);
    }

    @Test
    public void aPostWithAPlaceFoundBySearch() {
        writeWithAPlaceFoundBySearch("Coffee before the climb.");
        Map<String, Object> place = (Map<String, Object>) postWithText("Coffee before the climb.").get("location");
        assertEquals("Trailhead Coffee", place.get("name"));
        assertEquals("Takaomachi, Hachioji, Tokyo", place.get("address"));
        assertEquals(139.268, ((Number) ((Map<String, Object>) place.get("point")).get("longitude")).doubleValue(), 0.001);
    }

    /** Writes the text in Weekend Hikers' Trip reports at Trailhead Coffee, found by the map's search, and waits for the post. */
    public static void writeWithAPlaceFoundBySearch(String text) {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(35.625);
        here.setLongitude(139.243);
        shadowOf((LocationManager) AppRun.app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        final WritePostActivity write = openWriter();
        write.contentEditText.setText(text);
        AppRun.click(write.findViewById(R.id.postAttachLocationImageView));
        SpotMapAttachActivity map = AppRun.follow(SpotMapAttachActivity.class);
        // the place field opens the search; the words and the keyboard's Done search the map
        AppRun.click(map.findViewById(R.id.spotMapLocationEditText));
        EditText words = (EditText) map.findViewById(R.id.spotMapSearchEditText);
        touch(words, 5, 5);
        shadowOf(map).setCurrentFocus(words); // Robolectric keeps the focused view apart
        words.setText("coffee");
        words.onEditorAction(EditorInfo.IME_ACTION_DONE);
        final MapView mapView = (MapView) ((ViewGroup) map.findViewById(R.id.spotMapLayout)).getChildAt(0);
        assertTrue(AppRun.waitFor(new AppRun.Condition() {
            public boolean met() {
                return mapView.getOverlays().size() == 3; // this place's pin and the two found
            }
        }));
        // the user taps the pin of Trailhead Coffee, then its balloon
        Point pin = mapView.getProjection().toPixels(new GeoPoint(35631000, 139268000), null);
        touch(mapView, pin.x, pin.y);
        View balloon = mapView.getChildAt(mapView.getChildCount() - 1);
        assertEquals("Trailhead Coffee", ((TextView) balloon.findViewById(R.id.mapview_balloon_item_title)).getText().toString());
        touch(balloon.findViewById(R.id.mapview_balloon_inner_layout), 0, 0);
        shadowOf(write).receiveResult(map.getIntent(), shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());

        AppRun.click(write.writeButton);
        postWithText(text);
    }

    static void touch(View view, int x, int y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        AppRun.idle();
    }

    @Test
    public void aPostToAChosenBoard() {
        final long gear = ((Number) store().insert("boards", Json.map("cafeId", 101, "name", "Gear",
                "boardType", "GENERAL", "position", 2)).get("id")).longValue();
        final WritePostActivity write = openWriter();
        write.contentEditText.setText("Lighter boots for summer.");
        AppRun.click(write.findViewById(R.id.targetMenuSelectLayout));
        // the user taps Gear in the board list (BoardListPickerActivity), which hands it back
        pickBoard(write, "Gear");
        assertEquals("Gear", ((TextView) write.findViewById(R.id.targetMenuTextView)).getText().toString());

        AppRun.click(write.writeButton);
        Map<String, Object> post = postWithText("Lighter boots for summer.");
        assertNotNull(post);
        assertEquals(gear, ((Number) post.get("boardId")).longValue());
    }
}
