/*
 * The draft under cacheKey in CAFE_POST is deleted only when isNew is true. Media temp files are
 * deleted in both cases, after the draft, so an edited post leaves its cache entry alone.
 */
package jp.quatenex.cafe.android.activity.post;

import jp.quatenex.cafe.android.helper.CacheLocation;
import jp.quatenex.cafe.android.helper.SerializedCache;

/**
 * 投稿が済んだ後、別スレッドで: 新規投稿なら、そのカフェの書きかけ(下書き)を消し、一時ファイルを片付ける。
 */
final class DeferredSubmitRunnable implements Runnable {
    final WritePostActivity activity;
    private final boolean isNew;
    private final String cacheKey;

    DeferredSubmitRunnable(WritePostActivity activity, boolean isNew, String cacheKey) {
        this.activity = activity;
        this.isNew = isNew;
        this.cacheKey = cacheKey;
    }

    @Override
    public final void run() {
        if (isNew) {
            SerializedCache.deleteCache(CacheLocation.CAFE_POST, cacheKey);
        }
        activity.deleteMediaTempFiles();
    }
}
