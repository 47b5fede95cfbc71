/*
 * When a dialog is dismissed, restores the draft from the held writing cache and then initialises
 * the board and draft with false.
 */
package jp.quatenex.cafe.android.activity.post;

import android.content.DialogInterface;

import jp.quatenex.cafe.android.api.model.post.CafePostWritingCacheModel;

final class CacheDismissListener implements DialogInterface.OnDismissListener {

	final WritePostActivity activity;
	final Object writingCache;

	CacheDismissListener(WritePostActivity activity, Object writingCache) {
		this.activity = activity;
		this.writingCache = writingCache;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		// The cache is held as Object and cast here, so it must be a CafePostWritingCacheModel or
		// this throws ClassCastException.
		activity.restoreDraft((CafePostWritingCacheModel) writingCache);
		activity.initBoardAndDraft(false);
	}

}
