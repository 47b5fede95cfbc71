package jp.quatenex.gallery.android.camera;

import android.support.v4.app.Fragment;

/**
 * The camera screen that a LINE camera host puts beside the gallery; the gallery asks it to
 * refresh after photos change.
 */
public abstract class AbstractCameraFragment extends Fragment implements Refreshable {
}
