/*
 * Single-method callback that loadAllGalleryInfo hands to its gallery loading task.
 */
package jp.quatenex.gallery.android.fragment;

interface OnLoadGalleryListener {

	public void onLoadGallery();

}
