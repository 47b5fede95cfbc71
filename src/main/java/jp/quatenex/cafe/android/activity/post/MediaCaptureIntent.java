/*
 * Builds and launches a camera intent for a photo or a video, and keeps the URI the camera is
 * asked to write to. A subclass supplies the intent action. The caller must pass an activity
 * through setActivity before launchCapture, and reads getOutputUri afterwards. Only CameraCapture
 * instances get output or quality extras; every other subclass launches its intent unchanged. On
 * the listed product names the image output is a file in the cache directory instead of a new
 * media store row, or the row is removed or repointed before launch.
 */
package jp.quatenex.cafe.android.activity.post;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;

import jp.quatenex.cafe.android.util.CafeLog;
import jp.quatenex.cafe.android.util.DefaultImages;
import jp.quatenex.common.android.image.CacheDirectories;

public abstract class MediaCaptureIntent {
	private final CaptureType captureType;
	protected Intent intent;
	private Activity activity;
	private Uri outputUri;

	/**
	 * getIntentAction runs here, before any subclass field initializers, so its result must not
	 * depend on subclass fields.
	 */
	public MediaCaptureIntent(CaptureType captureType) {
		this.captureType = captureType;
		intent = new Intent(getIntentAction());
	}

	public final CaptureType getCaptureType() {
		return captureType;
	}

	protected abstract String getIntentAction();

	/**
	 * 카메라 모디로 전환.
	 */
	public final boolean launchCapture() {
		// Returns true only when startActivityForResult did not throw. In each of these cases it
		// returns false without launching: the resolver rejects the insert, the temporary file
		// cannot be created, or the update touches other than exactly one row.
		boolean result = false;
		ContentValues values = new ContentValues();
		values.put(captureType.getTitle(), "cafe");
		values.put(captureType.getDescription(), "Image taken by cafe App");

		if (this instanceof CameraCapture) {
			if (CaptureType.IMAGE == captureType) {
				Uri output = null;
				if (Build.PRODUCT.equals("SH12C") || Build.PRODUCT.equals("SBM003SH")) {
					output = Uri.fromFile(new File(CacheDirectories.getCacheDir().getAbsolutePath(), "tmp_"
							+ System.currentTimeMillis() + ".jpg"));
					CafeLog.debug("Writing temporary file to: " + output);
				} else {
					try {
						output = activity.getContentResolver().insert(captureType.getContentUri(), values);
					} catch (UnsupportedOperationException e) {
						result = false;
						return result;
					}
				}

				// Recorded before any cleanup below, so getOutputUri keeps this URI even on the
				// devices where the extra is later removed.
				outputUri = output;
				intent.putExtra(MediaStore.EXTRA_OUTPUT, output);

				if (Build.PRODUCT.equals("SO-01B_1233-7397") || Build.PRODUCT.equals("htc_ace")
						|| Build.PRODUCT.equals("htc_bravo")) {
					cleanupOutput(output, true);
				} else if (Build.PRODUCT.equals("SHW-M110S") || Build.PRODUCT.equals("SC-02B")) {
					cleanupOutput(output, false);
					// The row was kept but its file was deleted. Its data column is pointed at a
					// fresh empty cache file and the extra is put back, so the capture targets
					// that row again.
					File tempFile = new File(String.format(CacheDirectories.getCacheDir().getAbsolutePath() + "/"
							+ System.nanoTime() + ".jpg"));

					try {
						tempFile.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
						return result;
					}

					ContentValues cv = new ContentValues();
					cv.put(MediaStore.MediaColumns.DATA, tempFile.getAbsolutePath());

					int affectedRows = activity.getContentResolver().update(output, cv, null, null);

					if (1 != affectedRows) {
						CafeLog.warn("Affected rows: " + affectedRows);
						return result;
					}

					intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, output);
				}
			} else {
				intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1); // 0 : low, 1 : high
				if (Build.PRODUCT.equals("tg03")) {
					intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0); // low quality
				}
			}

		}

		try {
			activity.startActivityForResult(intent, captureType.getRequestCode());
			result = true;
		} catch (ActivityNotFoundException e) {
			// The caller tells the user through its own dialog on a false result.
		}

		return result;
	}

	public final void setActivity(Activity activity) {
		this.activity = activity;
	}

	public final Uri getOutputUri() {
		return this.outputUri;
	}

	/**
	 * 카메라 출력을 삭제.
	 */
	private void cleanupOutput(Uri output, boolean deleteFile) {
		/* delete temporal file */
		String realPath = DefaultImages.getRealPath(activity, output);
		// Deletes the file behind the URI when it resolves to a path. When deleteFile is set it
		// also deletes the media store row. In every case it removes EXTRA_OUTPUT from the shared
		// intent.
		if (null != realPath) {
			new File(realPath).delete();
		}

		/* delete from contentResolver index */
		if (deleteFile) {
			activity.getContentResolver().delete(output, null, null);
		}

		intent.removeExtra(MediaStore.EXTRA_OUTPUT);
	}

	public final Intent getIntent() {
		return intent;
	}
}
