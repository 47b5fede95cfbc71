package jp.quatenex.cafe.android.api.upload;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

import jp.quatenex.cafe.android.api.model.post.MediaAttachmentModel;
import jp.quatenex.cafe.android.api.model.post.UploadOptions;
import jp.quatenex.cafe.android.obs.net.ObsCancelledException;
import jp.quatenex.cafe.android.util.DefaultImages;

/**
 * 일반 이미지 동영상 이외의 것들(예를들면 구글포토 컨텐츠 등)의 Uri로 부터
 * 로컬에 일시적으로 저장하기 위한 객체
 *
 * CafeMediaType.VIDEO 이외로 자동 설정됨.
 */
class ContentUriTask extends MediaTask {

	@SuppressWarnings("unused")
	private static final String tag = ContentUriTask.class.getName();

	public ContentUriTask(Activity activity) {
		super(activity);
	}

	/**
	 * Content URIs are resolved through the media store; any other scheme is used directly as a
	 * file path.
	 */
	@Override
	public final MediaAttachmentModel loadInternal(Uri contentUri, UploadOptions options) {
		MediaAttachmentModel media = null;

		if (contentUri == null) {
			showDefaultError();
			return media;
		}

		String mediaPath = null;
		if ("content".equals(contentUri.getScheme())) {
			ContentResolver resolver = activity.getContentResolver();
			String[] columns = {
				MediaStore.Images.Media.ORIENTATION,
				MediaStore.Images.Media.DATA,
			};
			Cursor cursor = null;
			try {
				cursor = resolver.query(contentUri, columns, null, null, null);
				if (cursor != null && cursor.moveToNext()) {
					mediaPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
					// Rows with no local path, or whose path is a web URL, are first copied under the
					// upload options' file location, each into its own file (as VideoUriResolver does), so
					// photos picked together do not replace each other.
					if (mediaPath == null || mediaPath.startsWith("http://") || mediaPath.startsWith("https://")) {
						File targetFile = new File(options.getFile(), "download_" + System.nanoTime() + ".jpg");
						mediaPath = copyUriToFile(contentUri, targetFile );
					}
				}
				else {
					// A query that returns no row shows the generic error.
					showDefaultError();
					return media;
				}
			} catch (ObsCancelledException e) {
				e.printStackTrace();
				showCancelledMessage();
				return media;
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		else {
			mediaPath = contentUri.getPath();
		}

		media = DefaultImages.createAttachment(activity, mediaPath, options);
		// A cancel during attachment creation discards the result even if creation succeeded.
		if (cancelFlag.cancelled) {
			showCancelledMessage();
			media = null;
		}
		else if (media != null) {
			media.setEnabled(true);
			media.getMedia().markPlayed();
		}
		return media;
	}
}
