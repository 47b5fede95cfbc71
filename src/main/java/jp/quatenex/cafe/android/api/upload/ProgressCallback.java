/*
 * Forwards content upload progress from the network layer to the upload thread's handler as
 * TRANSMISSION_PROGRESS messages, with current and total in arg1/arg2 and the item in obj.
 */
package jp.quatenex.cafe.android.api.upload;

import android.os.Message;

import jp.quatenex.cafe.android.api.model.post.upload.UploadItemModel;
import jp.quatenex.cafe.android.obs.net.ProgressListener;

final class ProgressCallback implements ProgressListener {

	final UploadThread owner;
	final UploadItemModel item;
	final boolean hasThumbnail;

	ProgressCallback(UploadThread owner, UploadItemModel item, boolean hasThumbnail) {
		this.owner = owner;
		this.item = item;
		this.hasThumbnail = hasThumbnail;
	}

	@Override
	public final void onProgress(long p, long max) {
		int current = (int)p;
		int length = (int)max;

		// th(10) / contents(90) // 전체 크기에서 썸네일이 차지하는 비율은 10% 로 가정
		if (hasThumbnail) {
			// An uploaded thumbnail counts as the first 10%, so content progress fills 10–100%:
			// p=500, max=1000 becomes 450 + 100 = 550.
			current = (int)(current * 0.9 + length * 0.1);
		}
		Message.obtain(owner.handler, TransmissionState.TRANSMISSION_PROGRESS.getValue(), current, length, item).sendToTarget();
	}
}
