/*
 * Reports memory and display traits that the gallery uses to decide how much to cache. Two checks
 * read the shared GalleryConstFields.memSize setting and one reads screen density; none of them
 * keeps any state of its own.
 */
package jp.quatenex.gallery.android.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;

import jp.quatenex.gallery.android.GalleryConstFields;
import jp.quatenex.gallery.android.GalleryConstFields$MemorySize;

public class MemorySaveUtils {

	public static boolean isNeedMemorySave() {
		boolean needMemorySave = false;
		switch(GalleryConstFields.memSize) {
		case TINY:
		case SMALL:
		case MEDIUM:
			// The three smallest size classes save memory; LARGEHEAP_SMALL and any other value do
			// not.
			needMemorySave = true;
			break;
		default:
			needMemorySave = false;
			break;
		}
		return needMemorySave;
	}
	
	public static boolean isLargeHeap(Context context) {
		boolean clearHeap = false;
		final ApplicationInfo appinfo;
		try {
			appinfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
		} catch (final PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// If the package lookup fails, the result is false.
			return clearHeap;
		}
		final boolean isLargeHeapFlagTrue = ((appinfo.flags & ApplicationInfo.FLAG_LARGE_HEAP) == ApplicationInfo.FLAG_LARGE_HEAP);
		final boolean isSmallGridSize = GalleryConstFields.memSize == GalleryConstFields$MemorySize.LARGEHEAP_SMALL;
		// Both conditions must hold: the manifest's largeHeap flag is on and memSize is
		// LARGEHEAP_SMALL.
		clearHeap = isLargeHeapFlagTrue	&& isSmallGridSize;
		return clearHeap;
	}
	
	public static boolean isXXHDPI(Context context) {
		final int densityDpi = context.getResources().getDisplayMetrics().densityDpi;
        // DENSITY_XXHIGH is 480 dpi, so any density from 480 up, including xxxhdpi, counts as
        // true.
        return densityDpi >= DisplayMetrics.DENSITY_XXHIGH;
	}
}
