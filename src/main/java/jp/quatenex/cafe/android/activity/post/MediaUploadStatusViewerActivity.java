/*
 * Shows the progress of the upload held by the UploadManager instance and returns either the
 * uploaded media list or an error code to the launching activity. If the intent carries an
 * "uploadListModel" extra, the activity stops any running worker and starts that list (UPLOADER
 * mode); otherwise it only watches the current upload (VIEWER mode). onCreate sets up the labels
 * and bars, then checkIfComplete resumes the worker, registers this activity as the listener, and
 * either finishes with the result or shows the current item. The UploadListener callbacks then
 * keep the per-item bar and the total bar updated until completion, the finish callback, back or
 * cancel ends the screen.
 */
package jp.quatenex.cafe.android.activity.post;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import jp.quatenex.android.common.bean.BeanContainer;
import jp.quatenex.android.common.bean.BeanContainerImpl;
import jp.quatenex.android.nstat.event.EventCollector;
import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.api.model.post.upload.UploadItemModel;
import jp.quatenex.cafe.android.api.model.post.upload.UploadListModel;
import jp.quatenex.cafe.android.api.upload.UploadListener;
import jp.quatenex.cafe.android.api.upload.UploadManager;
import jp.quatenex.cafe.android.enums.CafeMediaType;
import jp.quatenex.cafe.android.util.CafeLog;
import jp.quatenex.cafe.android.util.ImageSizeUtils;
import jp.quatenex.analytics.AppContext;
import jp.quatenex.analytics.LogEvent;

/**
 * 미디어 업로드 화면.
 * 부모 activity로부터 intent(extras)를 받아 업로드 상태를 표시하고,
 * 종료 시 결과를 부모 activity로 돌려준다.
 */

public class MediaUploadStatusViewerActivity extends Activity implements UploadListener {

    protected BeanContainer commonService;
    
    /**
     * Set only by initDataFromIntent: UPLOADER when the intent carries an upload list, VIEWER
     * otherwise.
     */
    private UploadStatusMode mode;
    
    private UploadViews views;
    
    private UploadManager uploadManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setLayout(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.screen_media_upload);

        commonService = BeanContainerImpl.getInstance();

        // initialize data from Intent
        initDataFromIntent(getIntent());
        
        // initDataFromIntent must run before this line because it assigns uploadManager; the value
        // read here becomes the item count for the label and for the total bar's range.
        int total = uploadManager.getCompletedCount();
        
        
		views = new UploadViews(this);

		views.getCurrentIndexTextView().setText(Integer.toString(1));
        views.getTotalCountTextView().setText(Integer.toString(total));
        
        views.getPercentTextView().setText(Integer.toString(0));
		// Each item gets 100 units on the total bar, so an item's percent can be added to an
		// offset of 100 per item; 3 items give a maximum of 300.
		views.getTotalProgressBar().setMax(total * 100);
		views.getItemProgressBar().setMax(100);
    
        // VIEWER checks at once, while UPLOADER runs the check 100 ms later through a Handler on
        // this thread, after start() has already been called in initDataFromIntent.
        if(mode == UploadStatusMode.VIEWER) {
            checkIfComplete();
        }
        else if(mode == UploadStatusMode.UPLOADER) {
            
            //잠시 후에 실행한다.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    checkIfComplete();
                }
            }, 100L);
        }
    }
	
	/**
	 * Resumes the worker and registers this activity as listener on every call; if all items are
	 * done it finishes with RESULT_OK, otherwise it shows the current item (if any) and refreshes
	 * the index label and total bar.
	 */
	final void checkIfComplete()
	{
		uploadManager.resumeWorker();
		uploadManager.setListener(this);
		boolean completed = false;

		if(uploadManager.isAllCompleted())
		{
		    finishNormally();
            CafeLog.debug("[UPLOAD] checkIfComplete() : true. finishNormally().");
            completed = true;
		}
		else
		{
		    CafeLog.debug("[UPLOAD] checkIfComplete() : false");
		}

		if(completed == false)
		{
			UploadItemModel currentItem = uploadManager.getCurrentItem();
			
			if (currentItem != null) {
			    showItem(currentItem);
			}
			
			// The label is pending count + 1, capped at the item count; with 3 items and a pending
			// count of 1 it shows 2, and with a pending count of 3 it stays at 3.
			views.getCurrentIndexTextView().setText(Integer.toString(Math.min(uploadManager.getPendingCount() + 1, uploadManager.getCompletedCount())));

			views.getTotalProgressBar().setProgress(uploadManager.getPendingCount() * 100);
		}
	}
	
	/**
	 * 현재 업로드 중인 항목의 썸네일을 표시한다.
	 */
	private void showItem(UploadItemModel item) {
	    
	    // Video items show the video layout with a thumbnail; all other types show the photo
	    // layout, sized to the media.
	    if (CafeMediaType.VIDEO == item.getMedia().getType()) {
	        views.getPhotoLayout().setVisibility(View.GONE);
	        views.getVideoLayout().setVisibility(View.VISIBLE);
	        
	        // The item's bitmap is used only while it is non-null and not recycled; otherwise a
	        // placeholder drawable is decoded from resources.
	        if (item != null && item.getThumbnail() != null && !item.getThumbnail().isRecycled()) {
                views.getVideoThumbnailView().setImageBitmap(item.getThumbnail());
            }
            else {
                views.getVideoThumbnailView().setImageBitmap(BitmapFactory.decodeResource(getResources(),
                    R.drawable.nosetting_photo_01));
            }
	    }
	    else {
	        views.getVideoLayout().setVisibility(View.GONE);
	        views.getPhotoLayout().setVisibility(View.VISIBLE);
	        
	        if (item != null && item.getThumbnail() != null && !item.getThumbnail().isRecycled()) {

                int srcWidth = item.getMedia().getWidth();
                int srcHeight = item.getMedia().getHeight();

                DisplayMetrics dm = getResources().getDisplayMetrics();
                // Both bounds are dp values converted to pixels; at density 2.0, 85.33dp becomes
                // 170 px and 246.67dp becomes 493 px after the int truncation.
                int minSide = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 85.33f, dm);
                int maxSide = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 246.67f, dm);
                // The media's width and height pass through two ImageSizeUtils steps, first with
                // the minimum side and then with the maximum side, and the result becomes the
                // view's pixel size.
                int[] minPhotoSize = ImageSizeUtils.fitToMinSide(srcWidth, srcHeight,
                    minSide);
                int[] viewSize = ImageSizeUtils
                    .fitToMaxSide(minPhotoSize[0], minPhotoSize[1], maxSide);

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(viewSize[0],
                    viewSize[1]);
                views.getPhotoImageView().setLayoutParams(params);
                // FIT_XY stretches the bitmap to exactly the box computed above, so the box's
                // aspect ratio decides how the thumbnail looks.
                views.getPhotoImageView().setScaleType(ImageView.ScaleType.FIT_XY);
	            views.getPhotoImageView().setImageBitmap(item.getThumbnail());
	        }
	        else {
	            views.getPhotoImageView().setImageBitmap(BitmapFactory.decodeResource(getResources(),
	                R.drawable.nosetting_photo_01));
	        }
	    }
	}

	/**
	 * 처리가 완료되었음.
	 */
	@Override
	public final void onItemDone(final UploadItemModel item) {
	    // Shows the item passed in and recomputes the same index label and total offset as
	    // checkIfComplete.
	    showItem(item);
		views.getCurrentIndexTextView().setText(Integer.toString(Math.min(uploadManager.getPendingCount() + 1, uploadManager.getCompletedCount())));
		views.getTotalProgressBar().setProgress(uploadManager.getPendingCount() * 100);
	}

	@Override
	public final void onProgress(long progress, long fileSize)
	{
		int percent;
		// Rounded percent of the current file; 512 of 2048 bytes gives 25.
		percent = (int) Math.round((double) progress / fileSize * 100);
		views.getPercentTextView().setText(Integer.toString(percent));
		views.getItemProgressBar().setProgress(percent);
		views.getCurrentIndexTextView().setText(Integer.toString(Math.min(uploadManager.getPendingCount() + 1, uploadManager.getCompletedCount())));
		// The total bar is the item offset plus the current percent; a pending count of 1 at 40%
		// gives 140 of 300.
		views.getTotalProgressBar().setProgress(percent + uploadManager.getPendingCount() * 100);
	}

	@Override
	public final void onUploadStarted()
	{
		// Finishes with the result if everything is already complete when the upload reports that
		// it has started.
		if(uploadManager.isAllCompleted())
		{
		    finishNormally();
		}
	}

	@Override
	public final void onFinish()
	{
		// Error code 1 separates this ending from the user cancel paths, which pass 0.
		finishWithErrorCode(1);
	}

	@Override
	public void onBackPressed() {
	    // Back and the cancel button log the same event and both end with error code 0.
	    EventCollector.recordEvent(AppContext.getInstance().getContext(), new LogEvent("wrt_mai", "cancelupload"));
		finishWithErrorCode(0);
	}

	public void onClickMediaUploadCancelButton(View v) {
	    EventCollector.recordEvent(AppContext.getInstance().getContext(), new LogEvent("wrt_mai", "cancelupload"));
		finishWithErrorCode(0);
	}

	/**
	 * 에러 코드와 함께 종료한다.
	 */
	private void finishWithErrorCode(int errorCode) {
		// Stops the worker, then returns the launching intent with an "errorCode" extra and
		// RESULT_CANCELED.
		uploadManager.stopWorker();
		getIntent().putExtra("errorCode", errorCode);
		setResult(RESULT_CANCELED, getIntent());
		finish();
	}

	private void finishNormally()
	{
		// On success the media list goes back under "result" with RESULT_OK.
		getIntent().putParcelableArrayListExtra("result", uploadManager.getMediaList());
		setResult(RESULT_OK, getIntent());
        CafeLog.debug("[UPLOAD] finishNormally(). isMainThread=" + Looper.myLooper().equals(Looper.getMainLooper()));
        finish();
	}

	/**
	 * intent에서 데이터 초기화
	 */
	private void initDataFromIntent(Intent intent) {

	    // The manager comes from UploadManager.getInstance(), so VIEWER mode watches whatever
	    // upload that instance already holds.
	    uploadManager = UploadManager.getInstance();

		if (intent.hasExtra("uploadListModel"))
		{
		    mode = UploadStatusMode.UPLOADER;
		    UploadListModel uploadListModel = (UploadListModel) intent.getParcelableExtra("uploadListModel");
		    // Any running worker is stopped before the new list is started.
		    uploadManager.stopWorker();
		    CafeLog.debug("[UPLOAD] initDataFromIntent() : " + uploadListModel);
			uploadManager.start(uploadListModel);
		} else {
		    mode = UploadStatusMode.VIEWER;
		}
	}

	/**
	 * 업로드 상태 뷰어로 사용하기 위한 intent를 만들어주는 static method.
	 */
	static public Intent createViewerIntent(Context context) {
		// No extras are added, so the activity opens in VIEWER mode.
		Intent intent = new Intent();
		intent.setClass(context, MediaUploadStatusViewerActivity.class);
		return intent;
	}


	/**
	 * 업로드와 표시를 함께 하는 intent를 만들어주는 static method.
	 */
	static public Intent createUploadIntent(Context context,
			UploadListModel uploadListModel) {
		// Returns null when the list, its items, or the item list is empty, so callers must check
		// for null before starting the activity.
		Intent intent = null;
		if (uploadListModel != null && uploadListModel.getItems() != null
				&& uploadListModel.getItems().isEmpty() == false) {
			intent = new Intent();
			intent.setClass(context, MediaUploadStatusViewerActivity.class);
			intent.putExtra("uploadListModel", (Parcelable) uploadListModel);
		}
		return intent;
	}


}
