/*
 * Pages through one MediaSet, building a PhotoDetailFragment for each position from that
 * position's item and the shared swipe container.
 */
package jp.quatenex.gallery.android.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.interfaces.IFragmentSwipableContainer;

import jp.quatenex.gallery.android.fragment.PhotoDetailFragment;
import jp.quatenex.gallery.android.media.MediaSet;

public class PhotoDetailAdapter extends RemovableFragmentPagerAdapter {

	private MediaSet mediaSet = null;
	private IFragmentSwipableContainer container;
	public PhotoDetailAdapter(FragmentManager fm, MediaSet mediaSet,  IFragmentSwipableContainer container) {
		super(fm);
		this.mediaSet = mediaSet;
		this.container = container;
	}

	/**
	 * Does not notify the pager; the new set is used by later getItem and getCount calls.
	 */
	public void setItems(MediaSet mediaSet) {
		this.mediaSet = mediaSet;
	}
	
	@Override
	public Fragment getItem(int position) {

		return PhotoDetailFragment.newInstance(position, mediaSet.getItem(position), container);
	}

	@Override
	public int getCount() {
		// A null set gives zero pages.
		return mediaSet == null ? 0 : mediaSet.getNumItems();
	}

}
