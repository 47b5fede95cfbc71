package jp.quatenex.common.android.image;

import java.util.concurrent.ConcurrentLinkedQueue;

import jp.quatenex.android.base.util.StringUtils;
import jp.quatenex.android.common.exception.AssertionException;

/**
 * 이미지 다운로드가 예약된 순서대로만 수행하지 않고, 우선순위 정보에 따라서 예약
 * 작업을 수행하는 클래스
 */
public final class PriorityDownloadManager extends ImageDownloadManager implements ManagedDownloadScheduler {
	Object queueLock = new Object();

	/**
	 * Queues are polled in index order, so lower indexes run first; reserveAt fills only index 0.
	 */
	ConcurrentLinkedQueue<DownloadTask>[] queues = new ConcurrentLinkedQueue[3];

	public PriorityDownloadManager() {
		for (int i = 0; i < 3; i++) {
			queues[i] = new ConcurrentLinkedQueue<DownloadTask>();
		}
	}

	/**
	 * 이미지를 내려받기 예약한다.
	 * 기본적으로 0번째 우선순위 큐에 예약 정보를 등록한다.
	 */
	@Override
	public final void reserveAt(String url, int cacheIdx) {
		if (StringUtils.isEmpty(url)) {
			return;
		}

		int queueIdx = 0;
		AssertionException.checkTrue(queues.length > queueIdx);

		if (ImageLogger.isDebugEnabled()) {
			ImageLogger.debug(String.format("reserveDownload (cacherIdx : %d, queueIdx : %d, %s)", cacheIdx, queueIdx, url));
		}

		queues[queueIdx].add(new DownloadTask(this, url, cacheIdx));
		pendingCount.incrementAndGet();

		// Wakes workers waiting in takeTask.
		synchronized (queueLock) {
			queueLock.notifyAll();
		}
	}

	@Override
	public final void clearReservations() {
		ConcurrentLinkedQueue<DownloadTask>[] allQueues = queues;
		int queueCount = queues.length;

		// Empties all three priority queues; the counter drops only by the tasks taken out here.
		int removed = 0;
		for (int index = 0; index < queueCount; ++index) {
			removed += drain(allQueues[index]);
		}
		this.pendingCount.addAndGet(-removed);
		if (ImageLogger.isInfoEnabled()) {
			ImageLogger.info("clearReservation()");
		}
	}

	/**
	 * 우선순위가 높은 큐부터 작업을 꺼낸다. 모든 큐가 비어 있으면 새 예약을 기다린 뒤 null 을 반환한다.
	 */
	@Override
	final DownloadTask takeTask() throws InterruptedException {
		DownloadTask task;
		for (ConcurrentLinkedQueue<DownloadTask> queue : queues) {
			try {
				task = queue.poll();
				if (task != null) {
					return task;
				}
			} catch (Exception e) {
				ImageLogger.warn(e);
			}
		}

		// Waits for the next reservation unless one is already queued, then returns null so the worker loop polls again.
		synchronized (queueLock) {
			for (ConcurrentLinkedQueue<DownloadTask> queue : queues) {
				if (!queue.isEmpty()) {
					return null;
				}
			}
			queueLock.wait();
		}
		return null;
	}

}
