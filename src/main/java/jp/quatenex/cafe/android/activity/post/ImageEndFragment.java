/*
 * Shows one image of a swipeable full-screen gallery in a ZoomImageView. Position and media arrive
 * as fragment arguments; onCreate reads them, obtains the "bigImageDownloader" loader bean and
 * registers with the hosting activity, which must implement IFragmentSwipableContainer. Media
 * flagged as played is decoded from a local file at its original URL, while other media is loaded
 * by a URL the container supplies. onDestroyView releases the image along the same two branches.
 * The container asks the fragment whether swipes may pass through and tells it when it is hidden.
 */
package jp.quatenex.cafe.android.activity.post;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.interfaces.IFragmentSwipable;
import android.support.v4.interfaces.IFragmentSwipableContainer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.api.model.MediaModel;
import jp.quatenex.cafe.android.helper.ImageUtils;
import jp.quatenex.common.android.image.BitmapLoader;
import jp.quatenex.cafe.android.util.CafeLog;
import jp.quatenex.gallery.android.view.ZoomImageView;
import jp.quatenex.android.common.bean.BeanContainer;
import jp.quatenex.android.common.bean.BeanContainerImpl;
import jp.quatenex.common.android.image.ImageLoader;

public final class ImageEndFragment extends Fragment implements IFragmentSwipable{
	private BeanContainer loaderFactory = BeanContainerImpl.getInstance();
	private ImageLoader imageDownloader;

	private ImageEndLoadListener loadListener;

	private ZoomImageView imageView;

	private int position;
	private MediaModel media;

	/**
	 * Arguments live in the Bundle because the system restores a re-created fragment's arguments
	 * but not constructor parameters.
	 */
	public static ImageEndFragment newInstance(int position,MediaModel media) {
		CafeLog.debug("ImageEndFragment.newInstance() : pos="+position);
		Bundle args = new Bundle();
		args.putInt("key_id", position);
		args.putParcelable("key_media", media);
		ImageEndFragment imageEndFragment = new ImageEndFragment();
		imageEndFragment.setArguments(args);
		return imageEndFragment;
	}
    @Override
    public void onAttach(Activity activity){
    	CafeLog.debug("ImageEndFragment.onAttach()");
    	super.onAttach(activity);
    }
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		// The fragment must be created through newInstance; without arguments onCreate fails at
		// once.
		if (args == null) {
			throw new IllegalArgumentException("no arguments!!");
		}
		position = args.getInt("key_id");
		media = (MediaModel)args.getParcelable("key_media");
		CafeLog.debug("["+position+"] ImageEndFragment.onCreate()");

	    imageDownloader = loaderFactory.getBean("bigImageDownloader",ImageLoader.class);
	    loadListener = new ImageEndLoadListener(this);
	    loadListener.setContext(getActivity());
	    // The cast throws ClassCastException if the activity does not implement the container
	    // interface; registering under position lets the container reach this fragment later.
	    IFragmentSwipableContainer container = (IFragmentSwipableContainer)getActivity();
	    container.registerFragment(position, this);
	}

    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) {
    	CafeLog.debug("["+position+"] ImageEndFragment.onCreateView()");
    	View layout = inflater.inflate(R.layout.screen_image_end_fragment, container, false);
    	imageView = (ZoomImageView)layout.findViewById(R.id.zoomImageView);
    	return layout;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	CafeLog.debug("["+position+"] ImageEndFragment.onActivityCreated()");
    	super.onActivityCreated(savedInstanceState);
    	// For played media the original URL is used as a local file path, and decoding is capped
    	// at BitmapLoader's maximum pixel count. Catching Throwable also covers OutOfMemoryError
    	// from large images.
    	if (media.isPlayed()) {
    		try {
            	int maxPixels = BitmapLoader.getMaxDecodePixels();
            	File file = new File(media.getOriginalUrl());
            	Bitmap bitmap = BitmapLoader.decodeOriented(file, maxPixels);
            	imageView.setImageBitmap(bitmap);
			} catch (Throwable e) {
	            // fall back to the placeholder if decoding fails
	            imageView.setImageResource(R.drawable.nosetting_photo_01);
			}
    	}else{
    		// The URL comes from the container for this position, not from media; the load
    		// listener reacts when the load fails.
    		String url = (String)((IFragmentSwipableContainer)getActivity()).getContent(position);
	    	CafeLog.debug("download url : "+url);
	    	imageDownloader.loadWithListener(url, imageView, loadListener);
    	}
	    // A confirmed single tap toggles the container's mode through ImageEndTapListener.
	    imageView.setOnSingleTapUpListener(new ImageEndTapListener(this));
    }
    @Override
    public void onDestroyView() {
    	CafeLog.debug("["+this.position+"] ImageEndFragment.onDestroyView()");
    	// Bitmaps decoded here are detached and recycled directly. Loader-managed images are
    	// instead cancelled and released through the loader and ImageUtils.
    	if (media.isPlayed()) {
	        if (imageView != null) {
	            Drawable drawable = this.imageView.getDrawable();
	            if (drawable != null && drawable instanceof BitmapDrawable) {
	                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
	                imageView.setImageDrawable(null);
	                if (bitmap != null) {
	                	bitmap.recycle();
	                }
	            }
	        }
    	}else{
        	imageDownloader.cancel(this.imageView);
        	ImageUtils.releaseBitmap(this.imageView);
    	}
    	super.onDestroyView();
    }
    @Override
    public void onDestroy() {
    	CafeLog.debug("["+position+"] ImageEndFragment.onDestroy()");
    	super.onDestroy();
    }
    @Override
    public void onDetach() {
    	CafeLog.debug("["+position+"] ImageEndFragment.onDetach()");
    	super.onDetach();
    }
	@Override
	public int getPosition() {
		return position;
	}
	@Override
	public void onHidden() {
		// Resets the zoom when the page leaves view, so it reopens unzoomed.
		if (imageView != null) {
			imageView.zoomInit();
		}
	}
	@Override
	public boolean canSwipeLeft() {
		// With no view, both swipe checks return false; with a view, each depends on whether the
		// image is scrolled to that edge.
		return imageView!=null?imageView.isScrollLeftEnd():false;
	}
	@Override
	public boolean canSwipeRight() {
		return imageView!=null?imageView.isScrollRightEnd():false;
	}
}
