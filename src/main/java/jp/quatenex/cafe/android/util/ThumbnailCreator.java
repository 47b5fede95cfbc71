package jp.quatenex.cafe.android.util;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Thumbnails of local videos, and the check for GIF files.
 */
public final class ThumbnailCreator {

    private ThumbnailCreator() {
    }

    /**
     * The video's frame at the given second, or null when it cannot be read.
     */
    public static Bitmap getVideoThumbnail(String path, int second) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return retriever.getFrameAtTime(second * 1000000L);
        } catch (Exception e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Writes the video's thumbnail as a JPEG beside the video ("video.mp4" gives
     * "video.mp4.jpg"); null when there is no frame to write.
     */
    public static File createThumbnailFile(String videoPath) {
        Bitmap frame = getVideoThumbnail(videoPath, 0);
        if (frame == null) {
            return null;
        }
        File file = new File(videoPath + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            frame.compress(Bitmap.CompressFormat.JPEG, 85, out);
            return file;
        } catch (IOException e) {
            return null;
        } finally {
            ResourceReader.closeQuietly(out);
        }
    }

    /**
     * True when the file starts with the GIF signature ("GIF8").
     */
    public static boolean isGifFile(File file) {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] head = new byte[4];
            return in.read(head) == 4 && head[0] == 'G' && head[1] == 'I' && head[2] == 'F' && head[3] == '8';
        } catch (IOException e) {
            return false;
        } finally {
            ResourceReader.closeQuietly(in);
        }
    }
}
