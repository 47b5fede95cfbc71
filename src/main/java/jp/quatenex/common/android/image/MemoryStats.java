/*
 * Builds and logs memory snapshots: describeAction formats Java heap figures from Runtime and
 * native heap figures from android.os.Debug into one string, and the log methods print it with the
 * unreleased-bitmap dump only when their ImageLogger level is on. The static field lets each
 * snapshot report native growth since the previous one.
 */
package jp.quatenex.common.android.image;

import android.os.Debug;

import java.text.DecimalFormat;

/**
 * 메모리 사용 상태를 출력하는 클래스
 */
public final class MemoryStats {

	/**
	 * Starts at the allocation seen when the class loads, so the first diff is measured from then.
	 */
	static long nativeHeapAllocated = Debug.getNativeHeapAllocatedSize();

	public static void logDebugAction(String message) {
		if (ImageLogger.isDebugEnabled()) {
			ImageLogger.debug(describeAction(message));
			ImageLogger.debug(ReferencedBitmap.dumpUnreleased());
		}
	}

	public static void logInfoAction(String message) {
		if (ImageLogger.isInfoEnabled()) {
			ImageLogger.info(describeAction(message));
			ImageLogger.info(ReferencedBitmap.dumpUnreleased());
		}
	}

	public static String describeAction(String message) {

		long nativeAllocatedNow = Debug.getNativeHeapAllocatedSize();

		DecimalFormat formatter = new DecimalFormat("#,###");
		// Used percent is allocated * 100 / size in integer arithmetic; 30,000,000 allocated of
		// 40,000,000 gives 75.
		String log = String.format("action [%s]\n" +
				"  heap   [max : %s, total : %s, free : %s]\n" + // Java 가상머신이 포함된 Heap. max 는 OOM 예외를 발생시키는 상한 값.
				"  native [size : %s, allocated : %s, free : %s, diff : %s, used : %d percent]\n" + // Sys.loadLibrary() 상에서 작업하는 부분
				"  etc    [heap.total + native.allocated : %s]",
				message,
				formatter.format(Runtime.getRuntime().maxMemory()),
				formatter.format(Runtime.getRuntime().totalMemory()),
				formatter.format(Runtime.getRuntime().freeMemory()),

				formatter.format(Debug.getNativeHeapSize()),
				formatter.format(nativeAllocatedNow),
				formatter.format(Debug.getNativeHeapFreeSize()),
				formatter.format(nativeAllocatedNow - nativeHeapAllocated),
				(long)(nativeAllocatedNow * 100 / Debug.getNativeHeapSize()),

				formatter.format(Runtime.getRuntime().totalMemory() + nativeAllocatedNow));

		nativeHeapAllocated = nativeAllocatedNow; // 다음 diff 를 위해 값을 보관한다.

		return log;
	}
}
