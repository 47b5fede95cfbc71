/*
 * Resolves a picked video Uri into a MediaAttachmentModel for upload. Content Uris are queried for
 * file path and size, and videos over the size limit are rejected with a message. Those with no
 * path or a web path are copied into the options' directory under a timestamped name, and the
 * model is built here with a generated micro thumbnail. All other Uris go to
 * DefaultImages.createAttachment. Each failure shows a message and returns null, and a cancel
 * noticed after building also returns null.
 */
package jp.quatenex.cafe.android.api.upload;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.api.model.post.MediaAttachmentModel;
import jp.quatenex.cafe.android.api.model.post.UploadOptions;
import jp.quatenex.cafe.android.enums.CafeMediaType;
import jp.quatenex.cafe.android.obs.net.ObsCancelledException;
import jp.quatenex.cafe.android.util.DefaultImages;

class VideoUriResolver extends MediaTask {

	private static final String TAG = VideoUriResolver.class.getName();
	/**
	 * Disconnected in cancel when non-null.
	 */
	private MediaScannerConnection mediaScanner = null;
	
	public VideoUriResolver(Activity activity) {
		super(activity);
	}
	
	@Override
	public final MediaAttachmentModel loadInternal(Uri uri, UploadOptions options) {
		if (uri == null) {
			showDefaultError();
			return null;
		}
		
		String path = null;
		boolean uriCopyToDownload = false;
		// content:/ 일 경우
		if ("content".equals(uri.getScheme())) {

			ContentResolver contentResolver = activity.getContentResolver();
			String[] columns = new String[] { MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.SIZE };
			Cursor cursor = null;
			try {
				cursor = contentResolver.query(uri, columns, null, null, null);
				if (!cursor.moveToNext()) {
					showDefaultError();
					return null;
				}
				
				String filepath = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
				
				// check file size
				long size = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.SIZE));
				// The limit is compared in bytes and shown in MB by integer division: 10485760 →
				// 10.
				if (size > options.getMaxFileSize()) {
					showMessage(String.format(
							activity.getString(R.string.f13_err_video_attach_too_large), 
							options.getMaxFileSize()/(1024*1024)));
					return null;
				}
				
				// http:, https: 로 시작하면 디바이스에 다운로드 작업을 해야한다.
				if (filepath == null || filepath.startsWith("http://") || filepath.startsWith("https://")) {

					// path of file that will be downloaded from network
					File outfile = options.getFile();
					// A millisecond timestamp keeps repeated downloads from sharing a file name.
					String datestamp = new SimpleDateFormat(
							"yyyyMMddHHmmssSSS").format(Calendar
							.getInstance().getTime());
					outfile = new File(outfile, "download_" + datestamp + ".mp4");
					path = copyUriToFile(uri, outfile);

					long filesize = new File(path).length();
					// The copy is rejected when it returned no path or produced an empty file.
					if (TextUtils.isEmpty(path) || filesize <= 0) {
						showDefaultError();
						return null;
					}
					uriCopyToDownload = true;
				}
				
			} catch (ObsCancelledException e) {
				// A cancel surfacing as ObsCancelledException gets the cancel message; every other
				// exception gets the default error.
				showCancelledMessage();

				return null;
			} catch (Exception e) {
				showDefaultError();
				return null;
			} finally {
				// Closes the cursor on every exit, including the early returns above.
				if (cursor != null)
					cursor.close();
			}
		} else {
			path = uri.getPath();
		}
		
		MediaAttachmentModel model = null;
		if (uriCopyToDownload) {
			model = new MediaAttachmentModel();

			model.setPath(path);
			model.setText(path);
			// The copied file's length is stored as an int.
			model.getMedia().setFileSize((int)new File(path).length());
			model.getMedia().setThumbnailPath("");
			model.getMedia().setPath(path);
			model.getMedia().setType(CafeMediaType.VIDEO);

			// 썸네일.
			Bitmap thumbnail = null;
			// ThumbnailUtils exists from API level 8; below that, or when it returns null, the
			// default thumbnail is used.
			if(Build.VERSION.SDK_INT > 7){
				thumbnail = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MICRO_KIND);
			}
			model.setBitmap(thumbnail != null ? thumbnail : DefaultImages.getDefaultThumbnail());
		} else {
			//--- uri 에서 동영상 정보를 가져와서 업로드를 처리
			model = DefaultImages.createAttachment(activity, uri, options);
		}
		
		// Checked after the model is built, so a cancel during the copy or createAttachment
		// discards the result.
		if (cancelFlag.cancelled) {
			showCancelledMessage();
			return null;
		}
		
		// createAttachment can return null, which is passed through unchanged.
		if (model != null) {
			model.setEnabled(true);
			model.getMedia().refresh();
		}
	 
		return model;
	}
	
	@Override
	public final void cancel() {
		// Also disconnects the media scanner when one is set.
		super.cancel();
		if (this.mediaScanner != null)
			this.mediaScanner.disconnect();
	}
}
