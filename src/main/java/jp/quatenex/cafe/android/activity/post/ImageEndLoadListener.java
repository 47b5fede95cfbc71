/*
 * Completion listener for the gallery page's image loads. The base class receives the placeholder
 * drawable and the fragment's activity. After the base handling runs, a network error message is
 * shown only when a load failed while the device has no connection.
 */
package jp.quatenex.cafe.android.activity.post;

import android.widget.ImageView;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.helper.ErrorDisplay;
import jp.quatenex.cafe.android.helper.ImageDownloadListener;
import jp.quatenex.cafe.android.util.NetworkUtil;
import jp.quatenex.common.android.image.ReferencedBitmap;

final class ImageEndLoadListener extends ImageDownloadListener {
	final ImageEndFragment fragment;

	public ImageEndLoadListener(ImageEndFragment fragment) {
		super(R.drawable.nosetting_photo_01, fragment.getActivity());
		this.fragment = fragment;
	}

	@Override
	public void onLoadCompleted(ImageView view, boolean success, ReferencedBitmap bitmap) {
		super.onLoadCompleted(view, success, bitmap);
		// A failed load with connectivity present shows nothing beyond the base class handling.
		if (!success && !NetworkUtil.isNetworkConnected(this.fragment.getActivity()))
			ErrorDisplay.showError(this.fragment.getActivity(), R.string.b1_err_exception_network);
	}
}
