/*
 * Deferred pause work for UnselectedCafeActivity: it asks the adapter to release its bitmaps only
 * if the activity is still paused when this runs.
 */
package jp.quatenex.cafe.android.activity.user.favorite;

final class ReleaseBitmapRunnable implements Runnable {
	final UnselectedCafeActivity activity;

	ReleaseBitmapRunnable(UnselectedCafeActivity af) {
		activity = af;
	}

	@Override
	public final void run() {
		if (activity.paused) {
			// アダプターによる参照raw bitmapの解放呼び出し
			if (activity.adapter != null) {
				activity.adapter.releaseBitmap();
			}
		}
	}
	
}
