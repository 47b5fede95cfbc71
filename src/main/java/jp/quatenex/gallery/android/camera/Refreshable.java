/*
 * Either a full refresh that returns a boolean, or a refresh for one picture URI.
 */
package jp.quatenex.gallery.android.camera;

import android.net.Uri;

public interface Refreshable {

	public boolean refresh();

	public void refreshWithOnePicture(Uri imageUri, int backCameraId);

}
