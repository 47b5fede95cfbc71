package jp.quatenex.cafe.android.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import java.io.File;

import jp.quatenex.cafe.android.api.model.MediaModel;
import jp.quatenex.cafe.android.api.model.post.MediaAttachmentModel;
import jp.quatenex.cafe.android.api.model.post.UploadOptions;
import jp.quatenex.cafe.android.enums.CafeMediaType;

/**
 * Local image files for attachments: their paths from content URIs, their MIME types, scaled
 * thumbnails, and the attachment model made from a picked picture.
 */
public final class DefaultImages {

    private DefaultImages() {
    }

    /**
     * The MIME type that the file's extension names, or null when it names none.
     */
    public static String getMimeType(String path) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(path);
        if (extension == null || extension.length() == 0) {
            int dot = path.lastIndexOf('.');
            extension = dot >= 0 ? path.substring(dot + 1) : "";
        }
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
    }

    /**
     * True for the picture extensions that the app attaches (jpg, jpeg, png, gif, bmp).
     */
    public static boolean isImagePath(String path) {
        String lower = path.toLowerCase();
        return lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png") || lower.endsWith(".gif")
                || lower.endsWith(".bmp");
    }

    /**
     * The file path behind a URI: a file URI's own path, or the media store's data column of a
     * content URI; null when it cannot be resolved.
     */
    public static String getRealPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            CafeLog.warn("cannot resolve " + uri);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    public static String getImagePath(Context context, Uri uri) {
        return getRealPath(context, uri);
    }

    public static String getVideoPath(Context context, Uri uri) {
        return getRealPath(context, uri);
    }

    /**
     * The picture decoded at the smallest power-of-two reduction that still covers the given size;
     * null when it cannot be decoded.
     */
    public static Bitmap loadScaledImage(String path, int width, int height) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        int sample = 1;
        while (bounds.outWidth / (sample * 2) >= width && bounds.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * The grey picture shown for an attachment whose own thumbnail cannot be made.
     */
    public static Bitmap getDefaultThumbnail() {
        Bitmap bitmap = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GRAY);
        return bitmap;
    }

    /**
     * A local picture attachment for upload: its path, its size, and a thumbnail of the size the
     * options ask for. Null when the file is missing or is not a picture.
     */
    public static MediaAttachmentModel createAttachment(Context context, String path, UploadOptions options) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        MediaModel media = new MediaModel();
        media.setType(CafeMediaType.IMAGE);
        media.setPath(path);
        media.setOriginalUrl(path); // a played media (ContentUriTask) opens large from this file (ImageEndFragment)
        media.setWidth(bounds.outWidth);
        media.setHeight(bounds.outHeight);
        media.setFileSize((int) new File(path).length());

        MediaAttachmentModel attachment = new MediaAttachmentModel();
        attachment.setText(path);
        attachment.setMedia(media);
        attachment.setPath(path);
        attachment.setLocal(true);
        attachment.setEnabled(true);
        attachment.setBitmap(loadScaledImage(path, options.getThumbnailWidth(), options.getThumbnailHeight()));
        return attachment;
    }

    /**
     * A video attachment for upload from its URI: the file's path and size with the default
     * thumbnail. Null when the URI leads to no file.
     */
    public static MediaAttachmentModel createAttachment(Context context, Uri uri, UploadOptions options) {
        String path = "content".equals(uri.getScheme()) ? getVideoPath(context, uri) : uri.getPath();
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        MediaAttachmentModel attachment = new MediaAttachmentModel();
        attachment.setPath(path);
        attachment.setText(path);
        attachment.getMedia().setFileSize((int) new File(path).length());
        attachment.getMedia().setThumbnailPath("");
        attachment.getMedia().setPath(path);
        attachment.getMedia().setType(CafeMediaType.VIDEO);
        attachment.setBitmap(getDefaultThumbnail());
        return attachment;
    }
}
