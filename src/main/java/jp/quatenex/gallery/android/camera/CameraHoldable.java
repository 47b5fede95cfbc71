/*
 * Contract for a holder that accepts new picture URIs and a camera fragment.
 */
package jp.quatenex.gallery.android.camera;

import android.net.Uri;

public interface CameraHoldable extends PageScrollable {
	
	public void onPictureAdded(Uri uri);	
	
	public void setAbstractCameraFragment(AbstractCameraFragment aCamera);
		
}
