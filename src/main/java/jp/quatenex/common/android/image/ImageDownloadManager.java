/*
 * Queues download reservations and runs them on a fixed pool of DownloadWorker threads. reserveAt
 * adds a DownloadTask and raises pendingCount, workers pull through takeTask and lower it after
 * each run, and clearReservations drains the queue and subtracts only what it removed. hold and
 * resume flip paused, which workers wait on under lock. threadCount and caches have to be set
 * before start.
 */
package jp.quatenex.common.android.image;

import java.util.Queue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

import jp.quatenex.android.base.util.StringUtils;
import jp.quatenex.common.android.image.url.RequestCustomizer;

public class ImageDownloadManager implements DownloadScheduler {

	private ExecutorService executor;
	
	/**
	 * Read only by start, so calling useSingleThread after start does not shrink the running pool.
	 */
	int threadCount = 3; // default
	
	DiskCache[] caches;
	
	ImageStore store;
	
	AtomicInteger pendingCount = new AtomicInteger();

	Object lock = new Object();

	RequestCustomizer logger;

	TaskFactory taskFactory = new DefaultTaskFactory();

	volatile boolean paused = false;

	LinkedBlockingQueue<DownloadTask> queue = new LinkedBlockingQueue<DownloadTask>();

	/**
	 * Created by start with one count per worker; each DownloadWorker counts down as it exits.
	 */
	CountDownLatch shutdownLatch;

	/**
	 * 하나의 스레드만 쓸 수 있도록 한다.
	 */
	public final void useSingleThread() {
		threadCount = 1;
	}
	
	/**
	 * 이미지 캐시를 설정한다. 여러개일 경우 배열에 순서대로 넣어준다.
	 */
	public final void setCaches(ImageFileCacher[] caches) {
		this.caches = caches;
	}

	/**
	 * Takes every task out of the queue and returns how many were taken, so the pending count drops
	 * only by those.
	 */
	static int drain(Queue<DownloadTask> queue) {
		int removed = 0;
		while (queue.poll() != null) {
			removed++;
		}
		return removed;
	}

	public final void setRequestCustomizer(RequestCustomizer logger) {
		this.logger = logger;
	}

	@Override
	public final void reserve(String url) {
		reserveAt(url, 0);
	}

	public void reserveAt(String url, int cacheIdx) {
		if (StringUtils.isEmpty(url)) {
			return;
		}
		queue.add(new DownloadTask(this, url, cacheIdx, logger));
		pendingCount.incrementAndGet();
	}

	public void clearReservations() {
		// A task a worker has already taken is no longer in the queue, so it is not subtracted
		// here; the worker's finally block decrements it instead.
		pendingCount.addAndGet(-drain(queue));
		if (ImageLogger.isInfoEnabled()) {
			ImageLogger.info("clearReservation()");
		}
	}

	public final void start() {
		shutdownLatch = new CountDownLatch(threadCount);
		executor = Executors.newFixedThreadPool(threadCount);
		for (int i = 0; i < threadCount; i++) {
			executor.execute(new DownloadWorker(this));
		}
	}

	DownloadTask takeTask() throws InterruptedException {
		return queue.take();
	}

	/**
	 * 이미지 내려받기 객체가 만들어지는 방식을 변경할 수 있다.
	 * @param taskFactory
	 */
	public final void setTaskFactory(TaskFactory taskFactory) {
		this.taskFactory = taskFactory;
	}

	@Override
	public final void hold() {
		if (!paused) {
			paused = true;
			if (ImageLogger.isDebugEnabled()) {
				ImageLogger.info("=== hold ===");
			}
		}
	}

	@Override
	public final void resume() {
		// Clearing paused and notifying under lock wakes workers blocked in their wait loop; they
		// recheck paused before taking more work.
		synchronized (lock) {
			if (!paused)
				return;

			paused = false;
			lock.notifyAll();
		}
		if (ImageLogger.isDebugEnabled()) {
			ImageLogger.info("=== resume ===");
		}
	}
}
