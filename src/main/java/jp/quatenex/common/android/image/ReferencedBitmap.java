package jp.quatenex.common.android.image;

import android.graphics.Bitmap;

import java.util.concurrent.ConcurrentHashMap;

import jp.quatenex.android.base.DebugConfig;

/**
 * Bitmap 객체를 참조하여 이미지 캐싱시, 객체들을 조작하기 쉽도록 만든 이미지 객체 클래스
 * 
 * Bitmap 객체를 안전하게 캐싱하기 위한 목적으로 사용된다.
 * 레퍼런스 카운트가 0 이 되면 그 안에 담긴 Bitmap 을 recycle 한다.
 */
public final class ReferencedBitmap {
	public final String uri;

	private Bitmap bitmap;

	/**
	 * Counts holders; the bitmap is recycled when the count drops to zero.
	 */
	private volatile int refCount = 0;

	public ReferencedBitmap(Bitmap bmp, String uri) {
		this.bitmap = bmp;
		this.uri = uri;
		// A null or already recycled bitmap gets no initial reference and is not tracked.
		if (bmp != null && !bmp.isRecycled()) {
			retain();

			if (DebugConfig.isDebug()) {
				if (ImageLogger.isDebugEnabled()) {
					ImageLogger.debug("addRemainedInMemorySet : " + toString());
				}
				// Tracked only in debug builds, for dumpUnreleased; untrack removes the entry on
				// the final release.
				unreleased.put(this, true);
			}
			MemoryStats.logDebugAction(String.format("* bitmap.created (%s) *", uri));
		}
	}

	public ReferencedBitmap() {
		this(null);
	}

	public ReferencedBitmap(String uri) {
		this(null, uri);
	}

	@Override
	public synchronized String toString() {
		StringBuilder builder = new StringBuilder(128);
		builder.append("{").append(describe()).append(", uri:'").append(uri)
				.append("', rc:").append(refCount).append("}");
		return builder.toString();
	}

	private synchronized String describe() {
		String state = "";
		if (bitmap == null) {
			state = "";
		}
		else if (bitmap.isRecycled()) {
			state = "* recycled *";
		} else {
			state = "size : '" + bitmap.getHeight() + "x" + bitmap.getWidth()
					+ "'";
		}
		return state;
	}

	synchronized public Bitmap getBitmap() {
		if (bitmap == null || bitmap.isRecycled()) {
			return null;
		}
		return bitmap;
	}

	/**
	 * 이 레퍼런스 카운팅 값을 증가시킨다.
	 */
	synchronized public void retain() {
		refCount++;
		if (ImageLogger.isDebugEnabled()) {
			ImageLogger.debug(String.format("** increase bitmap (%s, %d) **", uri, refCount));
		}
	}

	/**
	 * 이 레퍼런스 카운팅 값을 감소시킨다.
	 * 
	 * @return 비트맵이 해제되었거나 처음부터 없으면 true, 아직 참조가 남아 있으면 false
	 */
	synchronized public boolean release() {
		boolean isLastReferer = true;

		// With no bitmap the call changes nothing and returns true.
		if (bitmap != null) {
			refCount--;

			if (ImageLogger.isDebugEnabled()) {
				ImageLogger.debug(String.format("** release bitmap (%s, %d) **", uri, refCount));
			}

			if (refCount > 0) {
				isLastReferer = false;
			} else {
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
					untrack(this);

					if (ImageLogger.isDebugEnabled()) {
						MemoryStats.logDebugAction(String.format("* bitmap.recycled (%s) *", uri));
					}
				}
				else {
					untrack(this);
				}
				// With the bitmap cleared, later release, tryRelease and getBitmap treat this
				// object as empty.
				bitmap = null;
			}
		}
		return isLastReferer;
	}

	/**
	 * 레퍼런스카운팅과 관계없이 그 안에 담긴 Bitmap 을 recycle 한다.
	 */
	synchronized public void releaseAll() {
		// Repeats release until the count reaches zero; returns at once when no bitmap is held.
		while (!release()) {
		}
	}

	/**
	 * 레퍼런스 카운팅이 1 이하인 경우에만 해제한다.
	 * 
	 * 1 보다 큰 경우에는 false 를, Bitmap 객체가 그 안에 없는 경우에는 true 를 반환한다.
	 */
	synchronized public boolean tryRelease() {
		boolean result = true;

		if (bitmap != null) {
			// A single remaining reference is dropped; more than one means other holders, so
			// nothing changes.
			if (refCount > 1) {
				if (ImageLogger.isDebugEnabled()) {
					ImageLogger.debug("* can not release : " + this);
				}
				result = false;
			} else {
				result = release();
			}
		}
		return result;
	}

	/**
	 * Keys compare by identity, since equals and hashCode are not overridden.
	 */
	static ConcurrentHashMap<ReferencedBitmap, Boolean> unreleased = new ConcurrentHashMap<ReferencedBitmap, Boolean>();

	public static String dumpUnreleased() {
		if (!DebugConfig.isDebug()) {
			return "";
		}

		StringBuilder sb = new StringBuilder();
		{
			sb.append(String.format("bitmap (not released) size  = %d, ", unreleased.size()));
			sb.append("contents = [");
			for (ReferencedBitmap bitmap : unreleased.keySet()) {
				sb.append(bitmap + ", ");
			}
			sb.append("]");
		}
		return sb.toString();
	}

	private static void untrack(ReferencedBitmap referencedBitmap) {
		if (DebugConfig.isDebug()) {
			if (ImageLogger.isDebugEnabled()) {
				ImageLogger.debug("removeRemainedInMemorySet : " + referencedBitmap.toString());
			}
			unreleased.remove(referencedBitmap);
		}
	}
}
