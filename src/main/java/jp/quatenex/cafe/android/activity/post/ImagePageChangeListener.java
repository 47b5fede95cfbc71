/*
 * Reacts only to page selection in the image pager. It stores the new index on the activity before
 * hiding the neighbouring fragments and reloading data; scroll and state callbacks are ignored.
 */
package jp.quatenex.cafe.android.activity.post;

import android.support.v4.view.StoppableViewPager;

final class ImagePageChangeListener implements StoppableViewPager.OnPageChangeListener {
	final PostDetailImageEndActivity activity;

	ImagePageChangeListener(PostDetailImageEndActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		this.activity.currentIndex = position;
		this.activity.hideAdjacentFragments();
		this.activity.loadData();
	}
}
