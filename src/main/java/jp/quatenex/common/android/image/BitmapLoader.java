/*
 * Each load request ends in one of three ways: an empty URL clears the view, a memory-cache hit
 * sets the bitmap at once, or a BitmapDownloaderTask is queued in waiting and started on the
 * AsyncTask thread pool while freeSlots is positive. A task is tied to its view either by a view
 * tag keyed by bindingTag or by a DownloaderDrawable placeholder, and currentTaskFor reads it back
 * the same way. onTaskStarted and onTaskFinished move freeSlots and hold or resume the download
 * scheduler; onTaskDone removes finished tasks from running and starts more.
 */
package jp.quatenex.common.android.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicInteger;

import jp.quatenex.common.android.image.url.RequestCustomizer;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;

/**
 * URL の画像を ImageView に表示するローダー. メモリキャッシュ, ファイルキャッシュ, ネットワークの順に探し,
 * 同時に実行するタスクを capacity 個までに抑え, 残りは順番待ちにする.
 */
public final class BitmapLoader implements ImageLoader {

	/** Transparent placeholder the view shows while its task runs. */
	private static final int PLACEHOLDER_COLOR = 0x00000000;

	MemoryImageCache cache = new MemoryImageCache();
	BitmapCacher imageStore;
	TaskFactory downloaderFactory = new DefaultTaskFactory();
	final InProgressUrls inProgress = new InProgressUrls();
	final AtomicInteger pendingCount = new AtomicInteger();
	/**
	 * freeSlots starts equal to capacity, goes down in onTaskStarted and goes up in
	 * onTaskFinished.
	 */
	int capacity = 3;
	int freeSlots = 3;

	private RequestCustomizer requestCustomizer;
	private ImageLoadListener listener;
	private DownloadScheduler downloadScheduler;
	private BitmapFactory.Options decodeOptions;
	/**
	 * -1 means tasks are bound through the placeholder drawable instead of a view tag.
	 */
	private int bindingTag = -1;
	/**
	 * waiting is first in, first out; it and running are only touched while holding this object's
	 * lock.
	 */
	private final LinkedList<BitmapDownloaderTask> waiting = new LinkedList<BitmapDownloaderTask>();
	private final ArrayList<BitmapDownloaderTask> running = new ArrayList<BitmapDownloaderTask>();

	public final void setRequestCustomizer(RequestCustomizer requestCustomizer) {
		this.requestCustomizer = requestCustomizer;
	}

	public final void setTaskFactory(TaskFactory taskFactory) {
		this.downloaderFactory = taskFactory;
	}

	public final void setMemoryCacher(MemoryImageCache cache) {
		this.cache = cache;
	}

	public final void setFileCacher(BitmapCacher fileCacher) {
		this.imageStore = fileCacher;
	}

	/**
	 * 同時に実行するタスクの数.
	 */
	public final void setLimit(int limit) {
		// Shifts the free slots by the change in capacity, so tasks already running stay counted:
		// with capacity 3 and one free slot, setLimit(5) leaves three free slots.
		freeSlots += limit - capacity;
		capacity = limit;
	}

	public final void setMaxThreadCount(int count) {
		setLimit(count);
	}

	public final void setDownloadListener(ImageLoadListener listener) {
		this.listener = listener;
	}

	public final void setListener(ImageLoadListener listener) {
		this.listener = listener;
	}

	/**
	 * 先読みのスケジューラ. 表示用のタスクが動いている間は止めておく.
	 */
	public final void setDownloadScheduler(DownloadScheduler scheduler) {
		this.downloadScheduler = scheduler;
	}

	public final void setBackgroundDownloader(DownloadScheduler scheduler) {
		setDownloadScheduler(scheduler);
	}

	public final void setDecodeOptions(BitmapFactory.Options options) {
		this.decodeOptions = options;
	}

	/**
	 * -1 以外なら, 実行中のタスクをこのキーで view のタグに結び付け, view の今の画像はそのまま残す.
	 */
	public final void setBindingTag(int tag) {
		this.bindingTag = tag;
	}

	@Override
	public final void load(String url, ImageView view) {
		loadWithListener(url, view, listener);
	}

	@Override
	public final void loadWithListener(String url, ImageView view, ImageLoadListener listener) {
		if (view == null) {
			return;
		}
		BitmapDownloaderTask current = currentTaskFor(this, view);
		if (current != null) {
			// A view already loading this same URL keeps its task and the request is dropped; any
			// other earlier task is cancelled first.
			if (url != null && url.equals(current.url) && !current.isFinished()) {
				return;
			}
			cancelTask(current);
		}
		if (url == null || url.length() == 0) {
			bind(view, null);
			view.setImageDrawable(null);
			notifyListener(listener, view, false, null);
			return;
		}
		ReferencedBitmap cached = cache.get(ImageDownloader.rewriteTcHost(url));
		// A cache entry without a bitmap counts as a miss and is downloaded again.
		if (cached != null && cached.getBitmap() != null) {
			bind(view, null);
			view.setImageBitmap(cached.getBitmap());
			notifyListener(listener, view, true, cached);
			return;
		}
		if (listener != null) {
			listener.onPreReserved(view, url);
		}
		BitmapDownloaderTask task = new BitmapDownloaderTask(this, view, url, listener, requestCustomizer, null);
		// Bound before it is queued, so a second request for this view finds it through
		// currentTaskFor.
		bind(view, task);
		synchronized (this) {
			waiting.add(task);
		}
		startWaitingTasks();
	}

	@Override
	public final void cancel(ImageView view) {
		BitmapDownloaderTask task = currentTaskFor(this, view);
		if (task != null) {
			cancelTask(task);
			// With bindingTag set this clears the tag; otherwise bind with null leaves the view
			// unchanged.
			bind(view, null);
		}
	}

	@Override
	public final synchronized void cancelAll() {
		for (BitmapDownloaderTask task : waiting) {
			task.cancel(true);
		}
		waiting.clear();
		// Iterates over a copy, so running may change while the tasks are being cancelled.
		for (BitmapDownloaderTask task : new ArrayList<BitmapDownloaderTask>(running)) {
			task.cancel(true);
		}
	}

	private synchronized void cancelTask(BitmapDownloaderTask task) {
		// A task still waiting was never started, so removing it from the queue is enough.
		if (waiting.remove(task)) {
			return;
		}
		task.cancel(true);
	}

	private void bind(ImageView view, BitmapDownloaderTask task) {
		if (bindingTag != -1) {
			view.setTag(bindingTag, task);
		} else if (task != null) {
			// Without bindingTag the placeholder drawable both replaces the old image and carries
			// the task.
			view.setImageDrawable(new DownloaderDrawable(task, PLACEHOLDER_COLOR));
		}
	}

	/**
	 * 空きがある限り順番待ちのタスクを開始する. 中止されたタスクは捨てる.
	 */
	private void startWaitingTasks() {
		while (true) {
			BitmapDownloaderTask next;
			synchronized (this) {
				if (freeSlots <= 0 || waiting.isEmpty()) {
					return;
				}
				next = waiting.removeFirst();
				// Aborted tasks are dropped without using a slot.
				if (next.isAborted()) {
					continue;
				}
				running.add(next);
			}
			// Started outside the lock; freeSlots is not changed here but in onTaskStarted.
			next.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	static void onTaskStarted(BitmapLoader manager) {
		synchronized (manager) {
			manager.freeSlots--;
		}
		if (manager.downloadScheduler != null) {
			manager.downloadScheduler.hold();
		}
	}

	static void onTaskFinished(BitmapLoader manager) {
		boolean idle;
		synchronized (manager) {
			manager.freeSlots++;
			// Idle means every slot is free and nothing is waiting: with capacity 3, when the last
			// of three running tasks finishes, freeSlots is back to 3 and the scheduler resumes.
			idle = manager.freeSlots >= manager.capacity && manager.waiting.isEmpty();
		}
		if (idle && manager.downloadScheduler != null) {
			manager.downloadScheduler.resume();
		}
	}

	/**
	 * タスクが終わった後に呼ばれ, 次のタスクを開始する.
	 */
	final void onTaskDone() {
		synchronized (this) {
			// Only finished tasks are removed; the loop below then fills the freed slots from
			// waiting.
			Iterator<BitmapDownloaderTask> it = running.iterator();
			while (it.hasNext()) {
				if (it.next().isFinished()) {
					it.remove();
				}
			}
		}
		startWaitingTasks();
	}

	static BitmapDownloaderTask currentTaskFor(BitmapLoader manager, ImageView imageView) {
		if (imageView == null) {
			return null;
		}
		if (manager.bindingTag != -1) {
			Object tag = imageView.getTag(manager.bindingTag);
			return tag instanceof BitmapDownloaderTask ? (BitmapDownloaderTask) tag : null;
		}
		Drawable drawable = imageView.getDrawable();
		if (drawable instanceof DownloaderDrawable) {
			return ((DownloaderDrawable) drawable).getTask();
		}
		return null;
	}

	final void prepareDirectory() {
		if (imageStore != null) {
			new File(imageStore.getDirectory()).mkdirs();
		}
	}

	final void notifyListener(ImageLoadListener listener, ImageView view, boolean success, ReferencedBitmap bitmap) {
		if (listener != null) {
			listener.onLoadCompleted(view, success, bitmap);
		}
	}

	/**
	 * ファイルキャッシュを通さずに直接取得してデコードする.
	 */
	final ReferencedBitmap loadFromNetwork(String url, Cancellable cancellable, RequestCustomizer customizer) {
		ImageHttpClient client = ImageHttpClient.getInstance();
		try {
			HttpGet get = new HttpGet(url);
			if (customizer != null) {
				customizer.customize(get);
			}
			HttpResponse response = client.execute(get);
			HttpEntity entity = response.getEntity();
			// A status other than 200, which includes a redirect since the client does not follow
			// one, or a missing body gives a ReferencedBitmap that holds only the URL.
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK || entity == null) {
				return new ReferencedBitmap(url);
			}
			InputStream is = new CancellableInputStream(entity.getContent(), cancellable);
			try {
				// decodeStream returns null for data it cannot decode, which also gives a result
				// without a bitmap.
				return new ReferencedBitmap(BitmapFactory.decodeStream(is, null, decodeOptions), url);
			} finally {
				is.close();
			}
		} catch (IOException e) {
			ImageLogger.warn(e);
			return new ReferencedBitmap(url);
		} catch (OutOfMemoryError e) {
			ImageLogger.warn("Got oom exception", e);
			// A memory error is passed to the memory cache before an empty result is returned.
			cache.handleOutOfMemory(e);
			return new ReferencedBitmap(url);
		} finally {
			// getInstance builds a new client on each call, so each download shuts down its own
			// connection manager.
			client.release();
		}
	}

	/**
	 * 一枚の画像としてデコードしてよい最大ピクセル数. 使えるヒープの 1/8 を ARGB_8888 (4 バイト) で割った値.
	 */
	public static int getMaxDecodePixels() {
		long maxMemory = Runtime.getRuntime().maxMemory();
		// For example, a 64 MiB heap gives 67108864 / 8 / 4 = 2097152 pixels.
		return (int) Math.min(Integer.MAX_VALUE, maxMemory / 8 / 4);
	}

	/**
	 * ファイルを maxPixels 以下に縮小してデコードし, EXIF の向きに合わせて回転する.
	 */
	public static Bitmap decodeOriented(File file, int maxPixels) throws IOException {
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		// Only reads the size; outWidth or outHeight stay non-positive when the file cannot be
		// read as an image.
		BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
		if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
			throw new IOException("cannot decode " + file);
		}
		int sampleSize = 1;
		// Doubles the sample size until the pixel count fits, using integer division on each side:
		// a 4000x3000 image with a 2097152 limit goes from 12000000 to 3000000, then to 750000 at
		// sample size 4.
		while ((long) (bounds.outWidth / sampleSize) * (bounds.outHeight / sampleSize) > maxPixels) {
			sampleSize *= 2;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inSampleSize = sampleSize;
		Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
		if (bitmap == null) {
			throw new IOException("cannot decode " + file);
		}
		int degrees;
		switch (new ExifInterface(file.getAbsolutePath()).getAttributeInt(ExifInterface.TAG_ORIENTATION,
				ExifInterface.ORIENTATION_NORMAL)) {
		case ExifInterface.ORIENTATION_ROTATE_90:
			degrees = 90;
			break;
		case ExifInterface.ORIENTATION_ROTATE_180:
			degrees = 180;
			break;
		case ExifInterface.ORIENTATION_ROTATE_270:
			degrees = 270;
			break;
		default:
			// Normal, flipped or unknown orientations return the bitmap unrotated.
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		// createBitmap can return the source itself, which must not be recycled in that case.
		if (rotated != bitmap) {
			bitmap.recycle();
		}
		return rotated;
	}
}
