/*
 * Static shortcuts that fetch the camera factory from the BeanContainerImpl singleton by its
 * class, then ask that factory for a camera fragment.
 */
package jp.quatenex.gallery.android.camera;

import jp.quatenex.android.common.bean.BeanContainerImpl;

public class GalleryForCameraHelper {

	public static GalleryForCameraFactory getAccess() {
		return BeanContainerImpl.getInstance().getBean(
				GalleryForCameraFactory.class);
	}

	public static AbstractCameraFragment getCameraFragment() {
		return getAccess().getCameraFragment();
	}

}
