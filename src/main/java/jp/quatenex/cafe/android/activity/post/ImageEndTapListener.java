/*
 * Turns a confirmed single tap on a gallery image into a mode toggle on the hosting activity,
 * which is cast to IFragmentSwipableContainer when the tap arrives.
 */
package jp.quatenex.cafe.android.activity.post;

import jp.quatenex.gallery.android.view.ZoomImageView;

import android.support.v4.interfaces.IFragmentSwipableContainer;

class ImageEndTapListener implements ZoomImageView.OnSingleTapConfirmedListener {
	final ImageEndFragment fragment;

	public ImageEndTapListener(ImageEndFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSingleTapConfirmed() {
		IFragmentSwipableContainer container = (IFragmentSwipableContainer)fragment.getActivity();
		container.toggleMode();
	}
}
