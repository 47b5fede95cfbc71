/*
 * Holds a media set's id, name, item count, one representative item and loading phase. The copy
 * constructor copies fields one by one, so the copy shares the same MediaItem reference.
 */
package jp.quatenex.gallery.android.media;

import jp.quatenex.gallery.android.fragment.LineGalleryFragment;

import junit.framework.Assert;

public class SimpleMediaSet {
    public long mId;
    public String mName;
    public int mCount;
    public MediaItem mItem;
    public LineGalleryFragment.LoadingPhase mLoadingPhase = LineGalleryFragment.LoadingPhase.NONE;

    public SimpleMediaSet() {
    }

    public SimpleMediaSet(SimpleMediaSet info) {
        mId = info.mId;
        mName = info.mName;
        mCount = info.mCount;
        mItem = info.mItem;
        mLoadingPhase = info.mLoadingPhase;
    }

    public MediaItem getItem(int index) {
        // Only index 0 is accepted; any other index fails the assertion.
        Assert.assertEquals(index, 0);
        return mItem;
    }

    public int getNumItems() {
        return mCount;
    }
}
