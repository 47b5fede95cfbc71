/*
 * Callbacks for an upload run, handed to the worker thread through UploadManager.setListener.
 */
package jp.quatenex.cafe.android.api.upload;

import jp.quatenex.cafe.android.api.model.post.upload.UploadItemModel;

public interface UploadListener {
	void onUploadStarted();
	void onProgress(long progress, long max);
	void onItemDone(UploadItemModel item);
	void onFinish();
}
