package jp.quatenex.common.android.image;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import jp.quatenex.android.common.bean.BeanContainer;
import jp.quatenex.android.common.bean.BeanContainerImpl;

/**
 * 메모리 이미지를 최대한 재활용하기 위한 목적으로 사용하는 클래스이다.
 */
public final class MemoryImageCache implements MemoryCacher {
	static BeanContainer services = BeanContainerImpl.getInstance();

	/** OutOfMemory등의 이유로 더 이상 캐시를 사용할 수 없을 때 호출되는 이벤트 리스너이다. */
	OutOfMemoryListener outOfMemoryListener = null;

	/** 메모리 캐시의 최대 크기 */
	private int capacity;

	/** 메모리 캐시 확장 정책으로 최소 크기 */
	private int minSize = 1;

	/** 메모리 캐시의 실제 작업 크기 */
	private int hardCapacity;

	/** 이미지 데이터를 하드 캐시 */
	private LinkedHashMap<String, ReferencedBitmap> cache;

	/** false 이면 put 은 무시되고 get 은 null 을 돌려준다. */
	private volatile boolean active = true;

	public MemoryImageCache() {
		this(10);
	}

	public MemoryImageCache(int capacity) {
		// minSize is 60% of capacity, truncated: 10 gives 6, 3 gives 1.
		this(capacity, (int)(capacity * 0.6f));
	}

	public MemoryImageCache(final int capacity, int minSize) {
		this.capacity = capacity;
		this.hardCapacity = capacity;
		this.minSize = minSize;

		if (ImageLogger.isInfoEnabled()) {
			ImageLogger.info(String.format("ImageMemoryCacherImpl (capacity : %d, min : %d)", capacity, minSize));
		}

		// Access order (third argument true) makes iteration run from least to most recently used,
		// so eviction scans the oldest entries first.
		this.cache =  new LinkedHashMap<String, ReferencedBitmap>(4, 0.75f, true);
	}

	/**
	 * OutOfMemory 이벤트를 수신하는 리스너를 설정한다.
	 * 
	 * @param listener
	 */
	public final void setOutOfMemoryListener(OutOfMemoryListener listener) {
		this.outOfMemoryListener = listener;
	}

	/**
	 * 하드 캐시의 용량을 조절한다.
	 * 
	 * 현재 캐시 크기보다 작게 설정하면, 해제할 수 있는 항목을 즉시 해제해서 여유 슬롯을 확보한다.
	 * 
	 * @param capacity
	 */
	private void setHardCacheCapacity(int capacity) {
		if (ImageLogger.isInfoEnabled()) {
			ImageLogger.info(String.format("setHardCacheCapacity (new : %d, old : %d)", capacity, hardCapacity));
		}

		this.hardCapacity = capacity;

		synchronized (cache) {
			if(this.cache.size() > capacity) {
				if (ImageLogger.isInfoEnabled()) {
					ImageLogger.info("adjust cache size");
				}
				int count = this.cache.size();
				ArrayList<String> keysReleased = new ArrayList<String>();
				for(Map.Entry<String, ReferencedBitmap> entry : cache.entrySet()) {
					// Walks oldest first and drops only entries that tryRelease frees, until the
					// count reaches hardCapacity; entries still in use stay, so the size can
					// remain above it.
					if(count > this.hardCapacity && entry.getValue().tryRelease()) {
						keysReleased.add(entry.getKey());
						count--;
					}
				}
				// Keys are removed after the loop because removing during entrySet iteration would
				// throw ConcurrentModificationException.
				for (String key : keysReleased) {
					cache.remove(key);
				}
			}
		}
	}

	/**
	 * 메모리 사용량과 캐시 정보를 문자열로 반환한다.
	 * 
	 * 디버깅 용도로 쓰인다.
	 */
	public final String toString() {
		StringBuilder sb = new StringBuilder();
		synchronized (this.cache) {
			sb.append(String.format("hardCache Size/Capacity : %d/%d, ", cache.size(), hardCapacity));
			sb.append("contents = [");
			for (Map.Entry<String, ReferencedBitmap> entry : cache.entrySet()) {
				sb.append(entry.getValue() + ", ");
			}
			sb.append("]");
		}
		return sb.toString();
	}

	/**
	 * 이미지를 캐시에 삽입한다. 같은 URL 의 이미지가 이미 있으면 그것을 해제한다.
	 * 
	 * @param url
	 * @param bitmap
	 */
	public final void put(String url, ReferencedBitmap bitmap) {

		if (!active || bitmap == null || bitmap.getBitmap() == null) {
			return;
		}

		synchronized (cache) {
			ReferencedBitmap existing = this.cache.get(url);
			// A previous entry for the same key gives up the cache's reference before the new one
			// takes its slot.
			if(existing != null) {
				ImageLogger.warn("* release existing safe bitmap : " + url);
				existing.release();
				this.cache.remove(url);
			}

			if (cache.size() >= hardCapacity) {
				evictOldest();
			}
			
			if (ImageLogger.isDebugEnabled()) {
				ImageLogger.debug("(+) added in memory cache : " + url);
			}
			// The cache holds its own reference from here; eviction later drops it through
			// tryRelease.
			bitmap.retain();
			this.cache.put(url, bitmap);
		}
	}

	private void evictOldest() {
		// Removes only the first releasable entry in access order; the break also ends iteration
		// right after remove.
		for (java.util.Map.Entry<String, ReferencedBitmap> e : cache.entrySet()) {
			if (e.getValue().tryRelease()) {
				if (ImageLogger.isDebugEnabled()) {
					ImageLogger.debug("(-) released in memory cache : " + e.getKey());
				}
				cache.remove(e.getKey());
				break;
			}
		}
		// The pressure listener is notified only when the size still exceeds hardCapacity, and
		// only if one is registered.
		if(cache.size() > hardCapacity) {
			ImageLogger.warn(String.format("* memory capacity over : %d / %d", cache.size(), hardCapacity));
			MemoryPressureListener pressureListener = services.findBean(MemoryPressureListener.class);
			if (pressureListener != null) {
				pressureListener.onMemoryPressure();
			}
		}
	}

	public final ReferencedBitmap get(String url) {
		if (!active) {
			return null;
		}
		synchronized (cache) {
			ReferencedBitmap bitmap = this.cache.get(url);

			if (bitmap != null) {
				this.cache.remove(url);
				// A recycled bitmap leaves its entry removed, and the caller gets null.
				if (bitmap.getBitmap() == null) {
					return null;
				}
				// Each hit adds a reference that belongs to the caller.
				bitmap.retain();
				this.cache.put(url, bitmap);
				if (ImageLogger.isDebugEnabled()) {
					ImageLogger.debug("memory cache hit : " + url);
				}
			}
			return bitmap;
		}
	}

	/**
	 * 메모리 사용량을 초과할 때 발생하는 OOM을 처리한다.
	 * 캐시 크기를 줄이고, 최소 크기보다 작아지면 OOM 리스너에 이벤트를 전달한다.
	 * 
	 * @param e
	 */
	@Override
	public final void handleOutOfMemory(OutOfMemoryError e) {
		ImageLogger.warn(String.format("handleOutOfMemory (hardCacheCapaccity : %d)", hardCapacity));

		MemoryStats.logInfoAction("handleOutOfMemory");

		clearCache(false);

		// Each OOM lowers the working capacity by one. Below minSize it resets to full capacity
		// and the error goes to the listener, or is rethrown.
		hardCapacity--;

		if(hardCapacity < minSize) {
			setHardCacheCapacity(capacity);
			if(outOfMemoryListener == null) {
				throw new OutOfMemoryError();
			} else {
				outOfMemoryListener.onOutOfMemory(e);
			}
		}
		// After a reset this reapplies full capacity; otherwise it trims entries to the reduced
		// capacity.
		setHardCacheCapacity(hardCapacity);
	}

	/**
	 * 캐시의 비트맵을 해제하고 맵에서 제거한다.
	 * 
	 * @param force 참조 수와 관계없이 모두 해제할지 여부
	 */
	@Override
	public final void clearCache(boolean force) {
		if (ImageLogger.isInfoEnabled()) {
			ImageLogger.info(String.format("=== ImageMemoryCacherImpl.clearCache begin (%s, %s) ===", force, false));
		}

		synchronized (cache) {
			ArrayList<String> keysReleased = new ArrayList<String>();
			for(Map.Entry<String, ReferencedBitmap> entry : cache.entrySet()) {
				// force drops every reference regardless of count; otherwise only entries
				// tryRelease frees are removed and shared ones stay.
				if (force) {
					entry.getValue().releaseAll();
				} else {
					if (entry.getValue().tryRelease()) {
						keysReleased.add(entry.getKey());
					}
				}
			}

			if(force) {
				cache.clear();
			} else {
				for (String key : keysReleased) {
					cache.remove(key);
				}
			}

			if (ImageLogger.isInfoEnabled()) {
				ImageLogger.info("=== ImageMemoryCacherImpl.clearCache end ===");
				ImageLogger.info("=== memory cache status after => " + toString());
				MemoryStats.logInfoAction("clearCache");
			}
		}
	}


	@Override
	public final void clear(String url) {
		if (url == null) {
			clearCache(true);
			return;
		}
		synchronized (cache) {
			ReferencedBitmap bitmap = cache.remove(url);
			if (bitmap != null) {
				bitmap.release();
			}
		}
	}

	@Override
	public final void setActive(boolean active) {
		this.active = active;
		if (!active) {
			clearCache(true);
		}
	}
}
