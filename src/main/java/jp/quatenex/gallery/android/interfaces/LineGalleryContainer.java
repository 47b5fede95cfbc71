/*
 * Declares two no-argument show calls and two getters, one returning a LineGalleryManagerFragment
 * and one a support-library Fragment.
 */
package jp.quatenex.gallery.android.interfaces;

import android.support.v4.app.Fragment;

import jp.quatenex.gallery.android.fragment.LineGalleryManagerFragment;

public interface LineGalleryContainer {

    void showGallery();
    void showCamera();
    LineGalleryManagerFragment getLineGalleryManager();
    Fragment getCameraFragment();

}
