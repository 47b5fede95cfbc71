/*
 * Hosts the LINE gallery: it hands out the inherited gallery manager, offers no camera fragment,
 * and leaves showCamera and showGallery empty.
 */
package jp.quatenex.cafe.android.activity.gallery;

import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import jp.quatenex.gallery.android.activity.LineGalleryContainerActivity;
import jp.quatenex.gallery.android.fragment.LineGalleryManagerFragment;
import jp.quatenex.gallery.android.interfaces.LineGalleryContainer;

/**
 * LineGallery 컨테이너 activity
 * 갤러리가 Resume 될때 까지 키 이벤트 블록
 */
public class LineGalleryActivity extends LineGalleryContainerActivity  implements LineGalleryContainer
{
	/**
	 * Set on the first onResume and never cleared, so after that keys pass through even while the
	 * activity is paused.
	 */
	private boolean resumed = false;
	
	@Override
	protected void onResume() {
		
		super.onResume();
		resumed = true;
		
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		
		// Returning false reports the key as unhandled and keeps it from the superclass.
		if(!resumed) return false;
		
		return super.onKeyUp(keyCode, event);
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		if(!resumed) return false;
		
		return super.onKeyDown(keyCode, event);
		
	}

	@Override
	public Fragment getCameraFragment() {
		return null;
	}

	@Override
	public LineGalleryManagerFragment getLineGalleryManager() {
		return galleryManager;
	}

	@Override
	public void showCamera() {
		
	}

	@Override
	public void showGallery() {
		
	}
}
