/*
 * Worker loop submitted once per pool thread by ImageDownloadManager.start: it waits while the
 * manager is paused, takes a task, builds an ImageTask through the manager's factory with the
 * cache at the task's index, and runs it. Interruption ends the loop, and the latch count-down
 * reports this worker as stopped.
 */
package jp.quatenex.common.android.image;

/**
 * 예약된 다운로드 작업을 큐에서 꺼내서 실행한다.
 */
final class DownloadWorker implements Runnable, Cancellable {

	final ImageDownloadManager manager;

	DownloadWorker(ImageDownloadManager manager) {
		this.manager = manager;
	}

	@Override
	public final void run() {
		if (ImageLogger.isInfoEnabled()) {
			ImageLogger.info("=== FileDownloaderThread started ===");
		}

		try {
			while (!Thread.currentThread().isInterrupted()) {
				synchronized (manager.lock) {
					while (manager.paused) {
						manager.lock.wait();
					}
				}

				DownloadTask task = manager.takeTask();
				// PriorityDownloadManager.takeTask can return null after waiting, so null just
				// loops again without touching pendingCount.
				if (task != null) {
					try {
						ImageTask newTask = manager.taskFactory.getNewInstance(
								task.url, manager.caches[task.cacheIdx], this, manager.store, task.logger, null);
						newTask.execute();
					} catch (Exception e) {
						ImageLogger.warn("download exception", e);
					} finally {
						manager.pendingCount.decrementAndGet();
					}
				}
			}
		} catch (InterruptedException e) {
			if (ImageLogger.isDebugEnabled()) {
				ImageLogger.debug(e);
			}
		}

		if (ImageLogger.isInfoEnabled()) {
			ImageLogger.info("=== FileDownloaderThread terminated ===");
		}

		manager.shutdownLatch.countDown();
	}

	@Override
	public final boolean isCancelled() {
		return false;
	}

	@Override
	public final String toString() {
		return "BackgroundImageDownloader";
	}
}
