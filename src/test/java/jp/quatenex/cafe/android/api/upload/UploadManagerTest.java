/*
 * Drives the UploadManager singleton from queued items to stored objects. The item helper writes
 * bytes to temp files and wraps them as upload items carrying OBS requests, the manager's worker
 * sends them, and the test reads the objects back from the ObsServer service in the StubServer
 * store. Both tests call start, enqueue and resumeWorker in that order, then stopWorker. The
 * second test shows that two items sharing a key are both stored, the later one under a different
 * key.
 */
package jp.quatenex.cafe.android.api.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.quatenex.cafe.android.AppRun;
import jp.quatenex.cafe.android.api.model.post.MediaAttachmentModel;
import jp.quatenex.cafe.android.api.model.MediaModel;
import jp.quatenex.cafe.android.api.model.post.PostItemModel;
import jp.quatenex.cafe.android.api.model.post.PostWriteModel;
import jp.quatenex.cafe.android.api.model.post.upload.UploadItemModel;
import jp.quatenex.cafe.android.api.post.PostApiClient;
import jp.quatenex.cafe.android.enums.ContentType;
import jp.quatenex.cafe.android.api.model.post.upload.UploadListModel;
import jp.quatenex.cafe.android.enums.CafeMediaType;
import jp.quatenex.cafe.android.obs.ObsKeyGenerator;
import jp.quatenex.cafe.android.obs.net.OBSRequest;
import jp.quatenex.cafe.android.video.VideoApiImpl;
import jp.quatenex.stubs.ObsServer;
import jp.quatenex.stubs.StubServer;

/**
 * A photo and a video (with its thumbnail) queued as WritePostActivity queues them go through the
 * upload worker to the OBS server of stubs/, which then holds their bytes; a post carrying the
 * video gets its play URL on that server.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadManagerTest {

    /**
     * The uploads and the created post add data to the shared store, so it is reset after each
     * test and later tests begin from the same data.
     */
    @After
    public void restoreStubData() {
        StubServer.get().store().reset();
    }

    /**
     * Builds an item the way the write screen queues one. The bytes go to a temp file whose suffix
     * follows the media type, and the attachment points to that local path. The request is created
     * under the given key. A non-null thumb adds a second image request under a freshly generated
     * key, and the test later finds that object under the media's thumbnail oid.
     */
    private static UploadItemModel item(CafeMediaType type, byte[] bytes, String thumb, String key) throws Exception {
        File file = File.createTempFile("upload", type == CafeMediaType.VIDEO ? ".mp4" : ".jpg");
        // try-with-resources closes the stream, so all bytes are on disk before the upload reads
        // the file.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        MediaAttachmentModel attachment = new MediaAttachmentModel();
        attachment.setMedia(new MediaModel());
        attachment.setPath(file.getPath());
        attachment.setLocal(true);
        UploadItemModel item = UploadItemModel.create(attachment, key);
        item.setRequest(OBSRequest.create(type, file.getPath(), key));
        if (thumb != null) {
            File t = File.createTempFile("thumb", ".jpg");
            Files.write(t.toPath(), thumb.getBytes("UTF-8"));
            item.setThumbRequest(OBSRequest.create(CafeMediaType.IMAGE, t.getPath(), ObsKeyGenerator.generate()));
        }
        return item;
    }

    @Test
    public void photoAndVideoAreKeptByTheObsServer() throws Exception {
        AppRun.startLoggedIn();
        final UploadItemModel photo = item(CafeMediaType.IMAGE, "photo-bytes".getBytes("UTF-8"), null, ObsKeyGenerator.generate());
        // The video is 200000 zero bytes, so afterward only its length is compared, not its
        // content.
        final UploadItemModel video = item(CafeMediaType.VIDEO, new byte[200000], "thumb-bytes", ObsKeyGenerator.generate());
        UploadManager manager = UploadManager.getInstance();
        // An empty list is given to start, so the queue holds only the two items enqueued next.
        manager.start(new UploadListModel());
        manager.enqueue(photo);
        manager.enqueue(video);
        manager.resumeWorker();
        // The uploads run on the worker, not the test thread, so the test polls until both items
        // report completion; the assertion fails if waitFor reports the condition unmet.
        assertTrue(AppRun.waitFor(new AppRun.Condition() {
            @Override
            public boolean met() {
                return photo.isCompleted() && video.isCompleted();
            }
        }));
        // The OBS service is kept inside the store under the name "obs" and comes back untyped,
        // hence the cast.
        ObsServer obs = (ObsServer) StubServer.get().store().service("obs");
        assertArrayEquals("photo-bytes".getBytes("UTF-8"), obs.object(photo.getRequest().getObjectKey()).bytes());
        assertEquals(200000, obs.object(video.getRequest().getObjectKey()).bytes().length);
        assertEquals("thumb-bytes", new String(obs.object(video.getMedia().getThumbnailOid()).bytes(), "UTF-8"));
        manager.stopWorker();

        // the post that carries the video, and the play URL the video player is then given
        video.getMedia().setType(CafeMediaType.VIDEO);
        PostWriteModel write = new PostWriteModel();
        write.setBoardId(202);
        write.setType(ContentType.MIX);
        write.setText("The ridge on video.");
        write.setMedias(new ArrayList<MediaModel>(Arrays.asList(video.getMedia())));
        // getPostFromModel sends the write model and returns the created post; the id of its first
        // media feeds the play URL request.
        PostItemModel post = new PostApiClient().getPostFromModel(write);
        long mediaId = post.getMedias().get(0).getId();
        // The expected address is BASE + "/obs/image/" + the video's object key, which is the same
        // object whose 200000 bytes were checked above.
        assertEquals(StubServer.BASE + "/obs/image/" + video.getRequest().getObjectKey(),
                new VideoApiImpl().requestPlayUrl(101, post.getPostId(), mediaId).getVideoUrl());
    }

    @Test
    public void anUploadWhoseKeyIsTakenGoesUpUnderANewKey() throws Exception {
        AppRun.startLoggedIn();
        // Both items get the same key, so the second upload meets a key the first has already
        // taken.
        String key = ObsKeyGenerator.generate();
        final UploadItemModel first = item(CafeMediaType.IMAGE, "first".getBytes("UTF-8"), null, key);
        final UploadItemModel second = item(CafeMediaType.IMAGE, "second".getBytes("UTF-8"), null, key);
        UploadManager manager = UploadManager.getInstance();
        manager.start(new UploadListModel());
        manager.enqueue(first);
        manager.enqueue(second);
        manager.resumeWorker();
        assertTrue(AppRun.waitFor(() -> first.isCompleted() && second.isCompleted()));
        manager.stopWorker();
        ObsServer obs = (ObsServer) StubServer.get().store().service("obs");
        // The first upload keeps the original key. The second is read under its media's oid, and
        // because its bytes differ from those stored under the key, that oid must be a new key.
        assertArrayEquals("first".getBytes("UTF-8"), obs.object(key).bytes());
        assertArrayEquals("second".getBytes("UTF-8"), obs.object(second.getMedia().getOid()).bytes());
    }
}
