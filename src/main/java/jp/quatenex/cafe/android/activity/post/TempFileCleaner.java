/*
 * Deletes every file listed in the activity's thumbnailPaths; a file that cannot be deleted is
 * skipped silently, and the list itself is left unchanged.
 */
package jp.quatenex.cafe.android.activity.post;

import java.io.File;

final class TempFileCleaner implements Runnable {

	final WritePostActivity activity;

	TempFileCleaner(WritePostActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		for (String tempImagePath : activity.thumbnailPaths)
			new File(tempImagePath).delete();
	}

}
