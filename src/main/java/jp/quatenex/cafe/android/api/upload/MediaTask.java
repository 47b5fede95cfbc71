/*
 * Base for turning a picked media Uri into an upload attachment, including copying the content
 * into a local file in a way the user can cancel. create picks VideoUriResolver for video and
 * ContentUriTask for every other type, and load forwards to the subclass's loadInternal.
 * Cancelling sets the shared CancelFlag, either through a direct call or when a dialog that has
 * this task as its cancel listener is dismissed. copyUriToFile checks that flag before writing and
 * also passes it to the stream copy.
 */
package jp.quatenex.cafe.android.api.upload;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.api.model.post.MediaAttachmentModel;
import jp.quatenex.cafe.android.api.model.post.UploadOptions;
import jp.quatenex.cafe.android.enums.CafeMediaType;
import jp.quatenex.cafe.android.helper.AppContextHolder;
import jp.quatenex.cafe.android.obs.net.ObsCancelledException;
import jp.quatenex.cafe.android.obs.net.ObsClient;
import jp.quatenex.cafe.android.util.CafeLog;
import jp.quatenex.cafe.android.util.FileUtils;
import jp.quatenex.cafe.android.util.InfoDialogPoster;

public abstract class MediaTask implements DialogInterface.OnCancelListener {

	private static final String tag = MediaTask.class.getName();

	public static MediaTask create(Activity activity, CafeMediaType type) {
		return CafeMediaType.VIDEO == type
				? new VideoUriResolver(activity)
				: new ContentUriTask(activity);
	}

	/**
	 * Shared with subclasses, which read cancelled after loading so they can drop the result.
	 */
	protected final CancelFlag cancelFlag = new CancelFlag(this);
	protected Activity activity;

	public MediaTask(Activity activity) {
		this.activity = activity;
	}

	public final MediaAttachmentModel load(Uri mediaUri, UploadOptions options) {
		return loadInternal(mediaUri, options);
	}

	public void cancel() {
		cancelFlag.cancelled = true;
	}

	protected final void showDefaultError() {
		showMessage("");
	}

	/**
	 * A null or empty message falls back to the generic temporary-problem string resource.
	 */
	protected final void showMessage(CharSequence msg) {
		if (!TextUtils.isEmpty(msg)) {
			InfoDialogPoster.showInfoDialog(activity, msg.toString());
		} else {
			InfoDialogPoster.showInfoDialogResId(activity, R.string.b2_err_temporary_problem_occured);
		}
	}

	protected final void showCancelledMessage() {
		InfoDialogPoster.showInfoDialogResId(activity, R.string.media_upload_cancelled);
	}

	/**
	 * The cancel check runs first, so a task that is already cancelled throws before the existing
	 * target is deleted. On success it returns the target's absolute path. A cancellation during
	 * the copy is rethrown and leaves any partial file; any other failure deletes the partial file
	 * and returns null. Both streams are closed in every case, including the input stream the
	 * caller opened.
	 */
	private String writeStream(InputStream is, File targetFile) throws ObsCancelledException {
		ObsClient.throwIfCancelled(cancelFlag);
		FileOutputStream fos = null;
		try {
			if (targetFile.exists()) {
				targetFile.delete();
			}
			targetFile.createNewFile();
			fos = new FileOutputStream(targetFile);
			FileUtils.copyStream(is, fos, cancelFlag);
			return targetFile != null ? targetFile.getAbsolutePath() : null;
		} catch (ObsCancelledException e) {
			e.printStackTrace();
			throw e;
		} catch (Exception e) {
			if (targetFile != null && targetFile.exists()) {
				targetFile.delete();
			}
			targetFile = null;
			return targetFile != null ? targetFile.getAbsolutePath() : null;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}

			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Opens the Uri with the application context's resolver rather than the activity's. If opening
	 * fails, the target is deleted and null is returned, while a cancellation still propagates.
	 */
	protected final String copyUriToFile(Uri contentUri, File targetFile) throws ObsCancelledException {
		ContentResolver resolver = AppContextHolder.getInstance().getContext().getContentResolver();
		try {
			InputStream is = resolver.openInputStream(contentUri);
			return writeStream(is, targetFile);
		} catch (ObsCancelledException e) {
			e.printStackTrace();
			throw e;
		} catch(Exception e) {
			if (targetFile != null && targetFile.exists()) {
				targetFile.delete();
			}
		}
		return null;
	}


	@Override
	public void onCancel(DialogInterface dialog) {
		CafeLog.debug("onCancel");
		cancel();
	}

	public abstract MediaAttachmentModel loadInternal(Uri mediaUri, UploadOptions options);
}
