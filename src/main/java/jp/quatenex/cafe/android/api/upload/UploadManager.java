package jp.quatenex.cafe.android.api.upload;

import android.os.Handler;

import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import jp.quatenex.cafe.android.api.model.MediaModel;
import jp.quatenex.cafe.android.api.model.post.upload.UploadItemModel;
import jp.quatenex.cafe.android.api.model.post.upload.UploadListModel;
import jp.quatenex.cafe.android.receiver.NetworkConnectivityReceiver;
import jp.quatenex.cafe.android.receiver.NetworkStateListener;
import jp.quatenex.cafe.android.util.CafeLog;

/**
 * Process-wide upload state. uploadList records every item; queue holds only the items still
 * waiting for the worker.
 */
public final class UploadManager implements NetworkStateListener {
	private static UploadManager instance = new UploadManager();

	public static UploadManager getInstance() {
		return instance;
	}

	private UploadManager() {
	};

	private UploadThread worker;
	private UploadListener listener;
	private BlockingQueue<UploadItemModel> queue = new LinkedBlockingQueue<UploadItemModel>();
	private volatile UploadListModel uploadList = new UploadListModel();

	private final Handler handler = new UploadHandler(this);

	/**
	 * Replaces the list and creates a worker without starting it. Only resumeWorker, called
	 * directly or on reconnect, starts a thread.
	 */
	public final synchronized void start(UploadListModel listModel) {
		stopWorker();

		this.uploadList = listModel;
		this.listener = null;
		worker = new UploadThread(queue);

		NetworkConnectivityReceiver.getInstance().addListener(this);
	}

	/**
	 * Fills a new queue from the whole list, so a restart after a stop picks up every listed item
	 * again, and a stopped worker that is still waking up takes none of them.
	 */
	public final synchronized void resumeWorker() {
		if (worker != null && worker.isAlive()) {
			CafeLog.warn("[UPLOAD] workerThread is already running !!! return.");
			return;
		}
		queue = new LinkedBlockingQueue<UploadItemModel>();
		queue.addAll(uploadList.getItems());

		worker = new UploadThread(queue);
		worker.setListener(listener);
		worker.start();
	}

	/**
	 * Dropping the worker lets resumeWorker create a new one. The queue is emptied because resume
	 * refills it.
	 */
	public final synchronized void stopWorker() {
		if (worker != null) {
			worker.interrupt();
			worker = null;
		}
		queue.clear();
	}

	/**
	 * Adds to both list and queue. put on an unbounded LinkedBlockingQueue does not block.
	 */
	public final synchronized void enqueue(UploadItemModel item) {
		try {
			uploadList.addItem(item);
			queue.put(item);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Removes the item from the list first. A running upload is then skipped, and a waiting one is
	 * dropped from the queue.
	 */
	public final synchronized void remove(UploadItemModel item) {
		uploadList.removeItem(item);

		// 업로드가 완료된 item 인 경우
		if (item.isCompleted()) {
			CafeLog.debug("[UPLOAD] remove : item is completed uploading");
		}
		// 현재 업로드 중인 경우
		else if (worker != null && item.equals(worker.getCurrentItem())) {
			CafeLog.debug("[UPLOAD] remove : item is now uploading");
			cancelCurrent();
		}
		// 리스트중에 하나일 경우
		else {
			CafeLog.debug("[UPLOAD] remove : item is waiting");
			queue.remove(item);
		}
	}

	private synchronized void cancelCurrent() {
		if (worker != null) {
			worker.skipItem();
		}
	}

	public final synchronized boolean isAllCompleted() {
		return uploadList.isAllCompleted();
	}

	public final synchronized int getCompletedCount() {
		return uploadList.getSize();
	}

	public final synchronized ArrayList<MediaModel> getMediaList() {
		return uploadList.getMediaList();
	}

	public final synchronized UploadItemModel getCurrentItem() {
		return worker == null ? null : worker.getCurrentItem();
	}

	public final synchronized int getPendingCount() {
		return uploadList.getCompletedItems().size();
	}

	/**
	 * Takes effect only when a worker exists, so call it after start. The workers that resumeWorker
	 * makes for the same list get it too.
	 */
	public final void setListener(UploadListener listener) {
		this.listener = listener;
		if (worker != null) {
			worker.setListener(listener);
		} else {
			CafeLog.error("[UPLOAD] workerThread is null");
		}
	}

	@Override
	public final void onNetworkConnected() {
		CafeLog.debug("[UPLOAD] onConnect()");
		// 네트워크 연결 감지 시, 멈춰 있던 업로드를 재개한다.
		resumeWorker();
	}

	@Override
	public final void onNetworkDisconnected() {
		CafeLog.debug("[UPLOAD] onDisconnect()");
		// 네트워크 연결 끊김 감지 시, 업로드 작업을 즉시 중지한다.
		stopWorker();
	}
}
