package jp.quatenex.gallery.android.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import jp.quatenex.gallery.android.fragment.LineGalleryManagerFragment;
import jp.quatenex.gallery.android.interfaces.LineGalleryContainer;

public class LineGalleryContainerActivity extends FragmentActivity implements LineGalleryContainer { 

    protected LineGalleryManagerFragment galleryManager = null;
    
    @SuppressWarnings("unchecked")
    @Override
	protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Looks up the fragment by tag first. After recreation the restored instance is reused
        // instead of adding a second manager on top of it.
        galleryManager = (LineGalleryManagerFragment)getSupportFragmentManager().findFragmentByTag(getFragmentName(LineGalleryManagerFragment.class));
        
        if (galleryManager == null) {
        	galleryManager = new LineGalleryManagerFragment(getIntent());
            
            getSupportFragmentManager()
                    .beginTransaction()
                    	.add(android.R.id.content
                    			, galleryManager
                    			, getFragmentName(LineGalleryManagerFragment.class))
                    	.commit();
            
            
        } 
    }
    
    @SuppressWarnings({ "unchecked", "rawtypes" })
    @Override
    public void onBackPressed() {
    	// The fragment handles Back first. At its first screen the gallery closes, as the
    	// activity's default Back does with no entry of its own: the default would pop the
    	// gallery's own entries, which this activity's manager keeps (LoggingFragment).
    	if (!galleryManager.finishFragment()) {
    		finish();
    	}
    }
    
    @SuppressWarnings("rawtypes")
    private String getFragmentName(Class<LineGalleryManagerFragment> klass) {
        // Example tag: "<this activity's class
        // name>:jp.quatenex.gallery.android.fragment.LineGalleryManagerFragment".
        return String.format("%s:%s", getClass().getName(), klass.getName());
    }
    
    /**
     * This container always returns null here, and the show methods below do nothing.
     */
    @Override
	public Fragment getCameraFragment() {
		return null;
	}
    
    @Override
	public LineGalleryManagerFragment getLineGalleryManager() {
		return galleryManager;
	}
    
    @Override
	public void showGallery() {
		
	}
    
    @Override
	public void showCamera() {
    	
    }
}
