/*
 * A test screen that launches the gallery picker in four modes and toasts what comes back. Each
 * click handler starts the picker with its own request code; single-image uses
 * LineGalleryStartUtils, and the others build a LineGalleryContainerActivity intent directly.
 * onActivityResult resets the shared "selectedItems" bean to an empty MediaSet on every return,
 * then shows either the returned URI or the count of returned items. Pressing back calls
 * GalleryApplication.onTerminated before closing.
 */
package jp.quatenex.gallery.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import jp.quatenex.android.common.bean.BeanContainerImpl;
import jp.quatenex.cafe.R;
import jp.quatenex.gallery.android.GalleryApplication;
import jp.quatenex.gallery.android.enums.GalleryType;
import jp.quatenex.gallery.android.fragment.LineGalleryFragment;
import jp.quatenex.gallery.android.helper.ImageCacheHelper;
import jp.quatenex.gallery.android.helper.ToastHelper;
import jp.quatenex.gallery.android.media.MediaSet;
import jp.quatenex.gallery.android.util.LineGalleryStartUtils;

public class TestGalleryActivity extends Activity {
	
	/**
	 * Each request code tells onActivityResult which picker mode returned.
	 */
	private static final int REQUEST_SINGLE_IMAGE = 1001;
	private static final int REQUEST_SINGLE_VIDEO = 1002;
	private static final int REQUEST_MULTI_IMAGE = 1003;
	private static final int REQUEST_MULTI_VIDEO = 1004;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gallery_screen_test);
	}
	
	/** 사진 한장 선택 */
	public void onClickSingleImage(View view){
		// Uses a fixed folder path and the EMPTY_GALLERY type for the single-image picker.
		startActivityForResult(LineGalleryStartUtils.createIntentForImageSelectSingleByType(this, "/mnt/sdcard/SampleCamera", GalleryType.EMPTY_GALLERY), REQUEST_SINGLE_IMAGE);
	}

	/** 동영상 한개 선택 */
	public void onClickSingleVideo(View view){
		Intent intent = new Intent(this, LineGalleryContainerActivity.class);
        intent.setType("video/*");
        // The MIME type selects videos, "multiselect" false limits the pick to one item, and the
        // last extra names the fragment class the container should run.
        intent.putExtra("multiselect", false);
        intent.putExtra("fragmentToRunByGalleryManager", LineGalleryFragment.class);
        startActivityForResult(intent, REQUEST_SINGLE_VIDEO);
	}
	
	/** 사진 6장 이하 선택 */
	public void onClickMultiImage(View view){
		Intent intent = new Intent(this, LineGalleryContainerActivity.class);
        intent.setType("image/*");
        intent.putExtra("multiselect", true);
        // Caps the selection at 6 items.
        intent.putExtra("maxSelectCount", 6);
        intent.putExtra("fragmentToRunByGalleryManager", LineGalleryFragment.class);
        startActivityForResult(intent, REQUEST_MULTI_IMAGE);
	}
	
	/** 동영상 6개 이하 선택 */
	public void onClickMultiVideo(View view){
		Intent intent = new Intent(this, LineGalleryContainerActivity.class);
        intent.setType("video/*");
        intent.putExtra("multiselect", true);
        intent.putExtra("maxSelectCount", 6);
        intent.putExtra("fragmentToRunByGalleryManager", LineGalleryFragment.class);
        startActivityForResult(intent, REQUEST_MULTI_VIDEO);
	}

	/** 캐시됐던 데이터 해제해 버리기. */
	public void onClickCacheRelease(View view){
    	// 이미지 캐시 메모리 해제
		ImageCacheHelper.clearMemoryCache(false);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// 선택 항목 MediaSet 초기화
		BeanContainerImpl.getInstance().putBean("selectedItems", new MediaSet());
		// Cancelled or failed results only reset the bean; nothing is shown.
		if(resultCode == RESULT_OK){
			if(requestCode == REQUEST_SINGLE_IMAGE){
				// Single picks return the chosen item as the result intent's data URI.
				ToastHelper.show(intent.getData().toString());
			}else if(requestCode == REQUEST_SINGLE_VIDEO){
				ToastHelper.show(intent.getData().toString());
			}else if(requestCode == REQUEST_MULTI_IMAGE){
				// Multi picks return a list under EXTRA_STREAM, and the toast shows its size, e.g.
				// "3".
				ToastHelper.show(Integer.toString(intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size()));
			}else if(requestCode == REQUEST_MULTI_VIDEO){
				ToastHelper.show(Integer.toString(intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size()));
			}
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}
	@Override
	public void onBackPressed() {
		GalleryApplication.onTerminated();
		super.onBackPressed();
	}
}
