/*
 * Supplies the rows of a folder (media set) list, each showing a name, an item count, a
 * selected-item badge and a thumbnail. getView inflates or reuses a row, keeps its
 * FolderViewWrapper as the view tag and records the row's image view in imageViewSet. It then
 * binds the row in one of two ways, chosen by isCacheLoading. bindView uses the live
 * SimpleMediaSet, falling back to the count map. bindViewForCache uses only that map. The map and
 * the flag are set from outside and take effect on the next bind. releaseBitmap and restoreBitmap
 * are used as a pair around freeing and redrawing the thumbnails.
 */
package jp.quatenex.gallery.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;

import jp.quatenex.android.common.bean.BeanContainer;
import jp.quatenex.android.common.bean.BeanContainerImpl;
import jp.quatenex.cafe.R;
import jp.quatenex.common.android.image.ImageLoader;
import jp.quatenex.gallery.android.enums.GalleryType;
import jp.quatenex.gallery.android.enums.MediaType;
import jp.quatenex.gallery.android.fragment.LineGalleryFragment.LoadingPhase;
import jp.quatenex.gallery.android.helper.ImageCacheHelper;
import jp.quatenex.gallery.android.helper.ImageDownloaderListenerImpl;
import jp.quatenex.gallery.android.media.MediaItem;
import jp.quatenex.gallery.android.media.MediaSet;
import jp.quatenex.gallery.android.media.MediaSetCacheModel;
import jp.quatenex.gallery.android.media.SimpleMediaSet;
import jp.quatenex.gallery.android.view.FolderViewWrapper;

public class FolderListAdapter extends BaseAdapter {

	/**
	 * Shared bean registry, from which the thumbnail loader and the current "selectedItems" set
	 * are looked up by name.
	 */
	private BeanContainer container = BeanContainerImpl.getInstance();
	private LayoutInflater inflater;
	private ImageLoader imageDownloader;
	private ArrayList<SimpleMediaSet> mediaSetList;
	private ImageDownloaderListenerImpl imagePhotoDownloaderListenerImpl;
	private Context context;
	/**
	 * Every folder image view handed out since the last releaseBitmap, so they can all be freed at
	 * once; a HashSet keeps each view only once, even when a row is reused.
	 */
	private HashSet<ImageView> imageViewSet = new HashSet<ImageView>();
	private GalleryType type;
	//앨범 정보들이 담긴 맵. aBucketId 별로 사이즈와 썸네일 uri 가 담겨있습니다.
	private Map<Long, MediaSetCacheModel> mediaSetInfoMap = null;
	
	/**
	 * Picks the binding path in getView: true uses bindViewForCache, false uses bindView.
	 */
	private boolean isCacheLoading = false;
	
	public FolderListAdapter(Context context, ArrayList<SimpleMediaSet> mediaSetList, GalleryType type) {
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.imageDownloader = container.getBean("galleryImageDownloader", ImageLoader.class);
		// One listener instance serves every row; release and restore switch its context between
		// null and the adapter's context.
		this.imagePhotoDownloaderListenerImpl = new ImageDownloaderListenerImpl(0, context);
		this.context = context;
		this.mediaSetList = mediaSetList;
		this.type = type;
	}
	
	@Override
	public final int getCount() {
		return mediaSetList.size();
	}

	@Override
	public final Object getItem(int position) {
		return mediaSetList.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// The position doubles as the id, so ids follow list order rather than the folder itself.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FolderViewWrapper wrapper;
		
		// A recycled view with no tag is handled like a new one, so the cast in the else branch
		// only meets views this adapter tagged.
		if (convertView == null || convertView.getTag() == null) {
			View ret = null;
			if (type == GalleryType.LINECAMERA) {
				ret = this.inflater.inflate(R.layout.gallery_list_item_folder_of_camera, null);
			} else {
				ret = this.inflater.inflate(R.layout.gallery_list_item_folder, null);
			}
			
			wrapper = new FolderViewWrapper(ret);
			
			//add - 모든 이미지를 해제하기 위해서
			imageViewSet.add(wrapper.getFolderImage());
			
			ret.setTag(wrapper);
			convertView = ret;
		}
		else {
			wrapper = (FolderViewWrapper)convertView.getTag();
			imageViewSet.add(wrapper.getFolderImage());
			// Frees the previous folder's bitmap and hides the fail layout before rebinding, so a
			// reused row does not keep showing the old thumbnail or error.
			releaseView(wrapper);
		}
		
		/* 리스트 아이템을 그리자. */
		if (isCacheLoading) {
			bindViewForCache(position, wrapper);
		} else {
			bindView(position, wrapper);
		}
		return convertView;
	}

	public void bindView(int position, FolderViewWrapper wrapper) {
		SimpleMediaSet mediaSet = mediaSetList.get(position);

		wrapper.base.setVisibility(View.VISIBLE);
		
		// Recounted on every bind by scanning the whole selected set.
		int selectCount = getSelectedItemCountForFolder(mediaSet.mId);
		if (selectCount > 0) {
			wrapper.getSelectImageCount().setVisibility(View.VISIBLE);
			wrapper.getSelectImageCount().setText(Integer.toString(selectCount));
		} else {
			wrapper.getSelectImageCount().setVisibility(View.INVISIBLE);
		}
		
		wrapper.getFolderName().setText(mediaSet.mName);
		// In the THIRD loading phase the count comes from the media set itself. Before that it
		// comes from the cache map, and stays blank when there is no entry or the cached count is
		// 0 (a count of 0 shows "", not "0").
		if (mediaSet.mLoadingPhase == LoadingPhase.THIRD) {
			wrapper.getFolderImageCount().setText(Integer.toString(mediaSet.getNumItems()));
		} else {
			String mediaSetItemCount = "";
			if (mediaSetInfoMap != null && !mediaSetInfoMap.isEmpty() && mediaSetInfoMap.containsKey(mediaSet.mId)) {
				MediaSetCacheModel mediaSetInfo = mediaSetInfoMap.get(mediaSet.mId);
				if (mediaSetInfo != null) {
					int itemCount = mediaSetInfo.getItemCount();
					if (itemCount > 0) {
						mediaSetItemCount = String.valueOf(itemCount);
					}
				}
			}
			wrapper.getFolderImageCount().setText(mediaSetItemCount);
		}

		wrapper.getFolderImage().setScaleType(ScaleType.CENTER_CROP);
		// The thumbnail load is skipped and the video mark hidden when the set is empty or has no item.
		wrapper.getVideoMarkImage().setVisibility(View.GONE);
		if (mediaSet.mCount != 0) {
			MediaItem mediaItem = mediaSet.mItem;
			
			if (mediaItem != null) {
				imageDownloader.loadWithListener(mediaItem.getDownloadUrl(), wrapper.getFolderImage(), imagePhotoDownloaderListenerImpl);
				// Any media type other than IMAGE shows the video mark.
				if (mediaItem.getMediaType() == MediaType.IMAGE) {
					wrapper.getVideoMarkImage().setVisibility(View.GONE);
				} else {
					wrapper.getVideoMarkImage().setVisibility(View.VISIBLE);
				}
			}
		}
	}
		
	/**
	 * The selection badge and the video mark are always hidden on this path, and only the cached
	 * count and thumbnail URL are used.
	 */
	public void bindViewForCache(int position, FolderViewWrapper wrapper) {
		SimpleMediaSet mediaSet = mediaSetList.get(position);

		wrapper.base.setVisibility(View.VISIBLE);
		
		wrapper.getSelectImageCount().setVisibility(View.INVISIBLE);
		
		wrapper.getFolderName().setText(mediaSet.mName);
		String mediaSetItemCount = "";
		// With no cache entry for this bucket, the count text is cleared, the video mark hidden
		// and no thumbnail is loaded.
		if (mediaSetInfoMap == null || mediaSetInfoMap.isEmpty() || !mediaSetInfoMap.containsKey(mediaSet.mId)) {
			wrapper.getFolderImageCount().setText(mediaSetItemCount);
			wrapper.getVideoMarkImage().setVisibility(View.GONE);
			return;
		}
		
		MediaSetCacheModel mediaSetInfo = mediaSetInfoMap.get(mediaSet.mId);
		if (mediaSetInfo != null) {
			int itemCount = mediaSetInfo.getItemCount();
			if (itemCount > 0) {
				mediaSetItemCount = String.valueOf(itemCount);
			}
		}
		wrapper.getFolderImageCount().setText(mediaSetItemCount);
		wrapper.getFolderImage().setScaleType(ScaleType.CENTER_CROP);
		// A thumbnail loads only for a positive cached count; with a count of 0 the image view
		// stays as releaseView left it.
		if (mediaSetInfo != null && mediaSetInfo.getItemCount() > 0) {
			String thumnailUrl = mediaSetInfo.getThumnailUrl();
			imageDownloader.loadWithListener(thumnailUrl, wrapper.getFolderImage(), imagePhotoDownloaderListenerImpl);
		}
		wrapper.getVideoMarkImage().setVisibility(View.GONE);
	}

	private void releaseView(FolderViewWrapper wrapper) {
		ImageCacheHelper.releaseBitmapInImageView(wrapper.getFolderImage());
		wrapper.getFailLayout().setVisibility(View.GONE);
	}
	
	// 선택된 수를 가져오는 함수.
	private int getSelectedItemCountForFolder(long bucketId) {
		int count = 0;
		// Read from the container on each call, so it reflects the current selection.
		MediaSet selectedItems = container.getBean("selectedItems", MediaSet.class);
		for (MediaItem item : selectedItems.getItems()) {
			if (item.mBucketId == bucketId) {
				count++;
			}
		}
		return count;
	}
	/**
	 * Keeps the caller's list object itself and redraws the rows.
	 */
	public void setItems(ArrayList<SimpleMediaSet> mediaSetList) {
		this.mediaSetList = mediaSetList;
		notifyDataSetChanged();
	}
	/**
	 * Reattaches the listener's context and redraws, so every visible row binds and loads its
	 * thumbnail again.
	 */
	public void restoreBitmap() {
		imagePhotoDownloaderListenerImpl.setCurrentContext(context);
		notifyDataSetChanged();
	}
	/**
	 * Clears the listener's context, frees every tracked thumbnail and empties the set; only views
	 * bound after this are tracked again. restoreBitmap reverses it.
	 */
	public void releaseBitmap() {
		imagePhotoDownloaderListenerImpl.setCurrentContext(null);
		ImageCacheHelper.releaseBitmapInHashSet(imageViewSet);
		imageViewSet.clear();
	}

	/**
	 * Stores the map as given without redrawing; rows pick it up when they are next bound.
	 */
	public void setMediaSetItemCountCache(Map<Long, MediaSetCacheModel> mediaSetInfoMap) {
		this.mediaSetInfoMap = mediaSetInfoMap;
	}
	
	/**
	 * Returns true as soon as any map is set, even an empty one.
	 */
	public boolean checkMediaSetCacheSetting() {
		if (this.mediaSetInfoMap == null) {
			return false;
		}
		return true;
	}
	
	/**
	 * Does not redraw either; call notifyDataSetChanged for the new path to apply to rows already
	 * shown.
	 */
	public void setIsCacheLoading(boolean isCacheLoading) {
		this.isCacheLoading = isCacheLoading;
	}
}
