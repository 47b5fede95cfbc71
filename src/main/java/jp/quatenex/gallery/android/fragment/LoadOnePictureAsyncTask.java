/*
 * Reads one media item for a newly added content URI and puts it at index 0 of the owning
 * fragment's media set, then moves and redraws that fragment's view pager. executeExceptionSafely
 * fills mediaItem, which onSucceeded then reads, and onFailed falls back to a full
 * fragment.refresh().
 */
package jp.quatenex.gallery.android.fragment;

import android.net.Uri;
import android.util.Log;
import android.view.View;

import jp.quatenex.gallery.android.helper.DefaultExtAsyncCommand;
import jp.quatenex.gallery.android.media.ImageFacade;
import jp.quatenex.gallery.android.media.MediaItem;

/**
 * 
 * 하나의 사진데이터를 읽어서 추가하기 위한 AsyncTask
 * 
 */
class LoadOnePictureAsyncTask extends DefaultExtAsyncCommand {
	
	final PhotoDetailContainerFragment fragment;
	private final Uri newContentUri;
	private final boolean galleryVisible;
	private MediaItem mediaItem = new MediaItem();
	
	public LoadOnePictureAsyncTask(PhotoDetailContainerFragment fragment, Uri newContentUri, int galleryVisibleFlag){
		this.fragment = fragment;
		this.newContentUri = newContentUri;
		// Any nonzero flag counts as visible; only 0 gives false.
		galleryVisible = (0==galleryVisibleFlag) ? false : true;
	}
	
	@Override
	public boolean executeExceptionSafely() {
		mediaItem = ImageFacade.populateItemFromCursor(newContentUri.toString());
		// True only when the cursor lookup produced a non-empty item.
		return ((mediaItem.isEmpty()) == false);
	}

	@Override
	public void onSucceeded() {
		try{
			// Stops before touching the fragment's views and pager when the activity is gone or
			// finishing.
			if( fragment.getActivity() == null ){
				Log.w("", "PhotoDetailContainerFragment.LoadOnePictureAsyncTask.onSucceeded(): activity is NULL");
				return;
			}
	        if( fragment.getActivity().isFinishing() ){
				Log.w("", "PhotoDetailContainerFragment.LoadOnePictureAsyncTask.onSucceeded(): activity is finishing");
	        	return;
	        }
			
	        // 기존 mediaSet 맨 첫번째 붙이기
	        fragment.mediaSet.addItem(0, mediaItem);
	        // Inserting at index 0 shifts every old item one place right, so the picture shown
	        // before is found again by its URI; for example, one that was at 4 is now at 5.
	        if( galleryVisible ){
		        // 과거 위치를 defaultPosition으로 잡는연산이 필요
		        int past_positin = fragment.mediaSet.indexOfItemByUri(fragment.contentUri);
		        if(past_positin>=0){
		        	fragment.currentPosition = past_positin;
		        }else{
		        	// 없어졌다고 가정한다.(처음으로 강제이동)
		        	fragment.currentPosition = 0;
		        	// If the old picture is no longer in the set, the new picture at 0 becomes the
		        	// current one.
		        	fragment.contentUri = newContentUri.toString();
		        }
	        }else{
	        	// 맨 좌측으로 이동(이미 인서트가 맨 좌측이므로 포지션만 0으로 조정해주면 됨)
	        	fragment.currentPosition = 0;
	        	fragment.contentUri = newContentUri.toString();
	        }
	        
	        // 뷰페이저 업데이트하기
	        fragment.refreshViewPager();
	        fragment.viewPager.setCurrentItem(fragment.currentPosition);
	        fragment.emptyListLayout.setVisibility(View.GONE);
	        fragment.viewPager.setVisibility(View.VISIBLE);
	        fragment.setUI();
			
		} catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void onException(Exception e, String message) {
	}

	@Override
	public void onFailed() {
		fragment.refresh();
	}

}
