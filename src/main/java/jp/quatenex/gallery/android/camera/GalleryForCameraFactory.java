/*
 * Single-method factory that hands out an AbstractCameraFragment.
 */
package jp.quatenex.gallery.android.camera;

public interface GalleryForCameraFactory {

	public AbstractCameraFragment getCameraFragment();
}
