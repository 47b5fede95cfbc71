/*
 * Shows the device's photo or video folders as a list and lets the user open a folder, attach,
 * share or delete the selected items, or cancel. Loading runs in three chained phases through
 * LoadGalleryAsyncTask, each finished phase starting the next. The second phase also saves
 * thumbnail URLs to a file cache, and the third saves item counts. Before the first phase, counts
 * and the folder list are read back from that cache so the list can appear at once. The cache
 * tasks exchange results through package-private fields such as mediaSetInfoMap,
 * mediaSetListForCache and isRunningGetMediaSetItemCnt. Selected items live in the "selectedItems"
 * MediaSet bean.
 */
package jp.quatenex.gallery.android.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Map;

import jp.quatenex.android.nstat.event.NstatTracker;
import jp.quatenex.cafe.R;
import jp.quatenex.gallery.android.adapter.FolderListAdapter;
import jp.quatenex.gallery.android.enums.GalleryMode;
import jp.quatenex.gallery.android.enums.GalleryType;
import jp.quatenex.gallery.android.helper.ProgressAsyncTask;
import jp.quatenex.gallery.android.media.MediaItem;
import jp.quatenex.gallery.android.media.MediaSet;
import jp.quatenex.gallery.android.media.MediaSetCacheModel;
import jp.quatenex.gallery.android.media.SimpleMediaSet;
import jp.quatenex.gallery.android.util.ImageUtil;
import jp.quatenex.gallery.android.util.IntentUtils;
import jp.quatenex.gallery.android.util.LineGalleryStartUtils;
import jp.quatenex.gallery.android.util.PreferenceUtils;

public class LineGalleryFragment extends GalleryBaseFragment {

    static final String NCLICK_AREA_CODE_ALC = "alc";
    static final String NCLICK_AREA_CODE_VDC = "vdc";
    static final String NCLICK_AREA_CODE_ALI = "ali";
    static final String NCLICK_AREA_CODE_VIL = "vil";
    static final String NCLICK_AREA_CODE_CANCELBTN = "cancelbtn";
    static final String NCLICK_AREA_CODE_SHAREBTN = "sharebtn";
    static final String NCLICK_AREA_CODE_DELETEBTN = "deletebtn";
    static final String NCLICK_AREA_CODE_AGY = "agy";
    static final String NCLICK_AREA_CODE_ALBMTMB = "albmtmb";
    static final String NCLICK_AREA_CODE_VDG = "vdg";

    /**
     * Stage passed to each load. FIRST, SECOND and THIRD run in that order, each started from the
     * previous one's onSucceeded.
     */
    public enum LoadingPhase {
        NONE,
        FIRST,
        SECOND,
        THIRD;
    }

    ListView listview;
    ProgressBar progressBar;
    private TextView action;
    private LinearLayout bottom;
    private LinearLayout emptyFooterLayout;
    /**
     * Scroll position of the list. It is read from saved state at creation and written back in
     * onSaveInstanceState.
     */
    private int topPosition;
    private int topOffset;
    RelativeLayout emptyListLayout;
    FolderListAdapter adapter;
    private ProgressAsyncTask loadGalleryAsyncTask;
    private ProgressAsyncTask deletePhotosAsynkTask;
    /**
     * Folder list from the latest finished load phase. It is passed into the next phase's load and
     * read by the row click handler.
     */
    ArrayList<SimpleMediaSet> mediaSetList = null;
    /**
     * Folder list read from the file cache. It is shown before the first phase finishes and used
     * for clicks while mediaSetList is null or empty.
     */
    ArrayList<SimpleMediaSet> mediaSetListForCache = null;

    ProgressAsyncTask saveFileMediaSetCacheOnlyThumbnailUrlAsyncTask;
    /**
     * Cached per-folder data keyed by folder id. It gives item counts to the adapter and to clicks
     * on cached rows.
     */
    Map<Long, MediaSetCacheModel> mediaSetInfoMap = null;
    Map<String, Object> mediaSetCache = null;
    /**
     * Raised by getFileCacheMediaSetInfo(true) and cleared by
     * GetFileCacheMediaSetItemCntAsyncTask. The first load phase waits on it before applying
     * cached counts.
     */
    boolean isRunningGetMediaSetItemCnt = false;

    /**
     * True until a load phase shows real results. While it is true, cacheMediaSetInfoLoading may
     * show the cached list.
     */
    boolean isCacheLoading = true;

    private ProgressAsyncTask saveFileCacheMediaSetItemCntAsyncTask;
    private ProgressAsyncTask getFileCacheMediaSetItemCntAsyncTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            topPosition = savedInstanceState.getInt("topPosition");
            topOffset = savedInstanceState.getInt("topOffset");
        }
        initLocale();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The inflated view is kept across recreations. On later calls it is first detached from
        // its old parent, since a view can have only one parent.
        if (isActivityCreated == false) {
            view = inflater.inflate(R.layout.gallery_screen_line_gallery, container, false);
        } else {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Full initialisation runs only on first creation or after dataSetChanged was raised.
        // Otherwise the existing UI and data are reused.
        if (isActivityCreated == false || dataSetChanged == true) {
            asyncTaskState = AsyncTaskState.NONE;

            initDataFromIntent();
            initUI();
            isCacheLoading = true;
            loadAllPhotosInfo();
        }

        if ( savedInstanceState != null) {
            topPosition = savedInstanceState.getInt("topPosition");
            topOffset = savedInstanceState.getInt("topOffset");
            listview.setSelectionFromTop(topPosition, topOffset);
        }

        isActivityCreated = true;
        dataSetChanged = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A load cancelled in onPause is restarted from the first phase.
        if (asyncTaskState == AsyncTaskState.CANCELLED) {
            loadAllPhotosInfo();
        }
        setBottomActionBarVisibility();
        restoreBitmap();
    }

    @Override
    public void onPause() {
        super.onPause();
        releaseBitmap();

        // Only the main load marks the state CANCELLED, so only it is restarted in onResume. The
        // cache tasks are just cancelled.
        if (loadGalleryAsyncTask != null && loadGalleryAsyncTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadGalleryAsyncTask.cancel(true);
            asyncTaskState = AsyncTaskState.CANCELLED;
        }

        if (saveFileCacheMediaSetItemCntAsyncTask != null && saveFileCacheMediaSetItemCntAsyncTask.getStatus() != AsyncTask.Status.FINISHED) {
            saveFileCacheMediaSetItemCntAsyncTask.cancel(true);
        }
        
        if (saveFileMediaSetCacheOnlyThumbnailUrlAsyncTask != null && saveFileMediaSetCacheOnlyThumbnailUrlAsyncTask.getStatus() != AsyncTask.Status.FINISHED) {
            saveFileMediaSetCacheOnlyThumbnailUrlAsyncTask.cancel(true);
        } 
        
        if (getFileCacheMediaSetItemCntAsyncTask != null && getFileCacheMediaSetItemCntAsyncTask.getStatus() != AsyncTask.Status.FINISHED) {
            getFileCacheMediaSetItemCntAsyncTask.cancel(true);
        } 
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Before the view exists, the values read at creation are saved unchanged. Afterwards, the
        // first visible row and its top pixel offset are saved: row 12 scrolled 30px up gives
        // position 12 and offset -30.
        if (isActivityCreated == false) {
            outState.putInt("topPosition", topPosition);
            outState.putInt("topOffset", topOffset);
        } else {
            int top = 0;
            outState.putInt("topPosition", listview.getFirstVisiblePosition());
            
            View v = listview.getChildAt(0);
            top = (v == null) ? 0 : v.getTop();
            outState.putInt("topOffset", top);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        stopAsyncTaskQuietly(loadGalleryAsyncTask);
        super.onDestroy();
    }

    /**
     * load all photo Info and reload the media set cache
     */
    private void loadAllPhotosInfo() {
        // With counts already in memory, the adapter gets them at once. Otherwise the file cache
        // is read first, with cacheloading true so the cached list is shown when it arrives. In
        // both cases the first load phase then starts.
        if (mediaSetInfoMap != null && !mediaSetInfoMap.isEmpty()) {
            if (adapter != null) {
                adapter.setMediaSetItemCountCache(mediaSetInfoMap);
                cacheMediaSetInfoLoading();
            }
        } else {
            getFileCacheMediaSetInfo(true);
        }
        loadAllPhotosInfo(LoadingPhase.FIRST);
    }

    /**
     * load media data asynchronously
     */
    final void loadAllPhotosInfo(LoadingPhase loadingPhase) {
        // No task starts while the fragment has no activity, because the ProgressAsyncTask is
        // built on it.
        if (this.getActivity() != null) {
            loadGalleryAsyncTask = new ProgressAsyncTask(getActivity(),
                    new LoadGalleryAsyncTask(this, loadingPhase), true);
            loadGalleryAsyncTask.execute();
        }
    }

    protected void restoreBitmap() {
        if (adapter != null && !adapter.isEmpty()) {
            adapter.restoreBitmap();
        }
    }

    protected void releaseBitmap() {
        if (adapter != null) {
            adapter.releaseBitmap();
        }
    }

    protected void sendResult() {
        ArrayList<Uri> items = new ArrayList<Uri>();

        MediaSet selectedSet = beanContainer.getBean(
                "selectedItems",
                MediaSet.class);
        // With no selection nothing happens and the activity stays open.
        if (selectedSet != null && selectedSet.getItems().size() > 0) {
            for (MediaItem item : selectedSet.getItems()) {
                Uri itemUri = Uri.parse(item.mContentUri);
                items.add(itemUri);
            }

            Intent intent = new Intent();

            // Single-select returns the first URI as the intent data; multi-select returns the
            // whole list as EXTRA_STREAM. The selection is cleared before the activity finishes.
            if (PreferenceUtils.isMultiSelect() == false) {
                intent.setData(items.get(0));
            } else {
                intent.putExtra(Intent.EXTRA_STREAM, items);
            }
            selectedSet.clear();

            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }

    /**
     * set visibility for ListView footer
     * @param visiblity
     */
    private void setEmptyFooterVisiblity(boolean visiblity) {
        this.emptyFooterLayout.setVisibility(visiblity ? View.VISIBLE : View.GONE);
    }

    /**
     * set visibility for bottom actionbar
     */
    private void setBottomActionBarVisibility() {
        // The bar changes only in multi-select mode. The 40dp footer spacer is shown and hidden
        // together with it; with 3 items selected, the label reads the attach text followed by "
        // 3".
        if (PreferenceUtils.isMultiSelect()) {
            MediaSet selectedSet = beanContainer.getBean("selectedItems", MediaSet.class);
            if (selectedSet.getNumItems() > 0) {
                setEmptyFooterVisiblity(true);
                bottom.setVisibility(View.VISIBLE);
                action.setText(getResources().getString(R.string.gallery_attach) + " " + selectedSet.getNumItems());
            } else {
                setEmptyFooterVisiblity(false);
                bottom.setVisibility(View.GONE);

            }
        }
    }

    @Override
    protected void clickAttach() {
        sendResult();
    }

    final void clickCancel() {
        if (PreferenceUtils.getMode() == GalleryMode.IMAGE) {
            NstatTracker.trackEvent(NCLICK_AREA_CODE_ALI, NCLICK_AREA_CODE_CANCELBTN);
        } else {
            NstatTracker.trackEvent(NCLICK_AREA_CODE_VIL, NCLICK_AREA_CODE_CANCELBTN);
        }

        // Reports RESULT_CANCELED to the caller before closing.
        galleryManager.setResult(Activity.RESULT_CANCELED);
        galleryManager.finishFragment(true);
    }

    @Override
    protected void clickDeleteAll() {
        // Deletion starts only after the user confirms with the positive button, and refresh() is
        // called right after the delete task is started.
        new AlertDialog.Builder(getActivity()).setMessage( getResources().getString(R.string.gallery_alert_delete_all_photos_confirm))
            .setPositiveButton(R.string.gallery_yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    deletePhotos(); // Execute for real action
                    refresh();
                }
            })
            .setNegativeButton(R.string.gallery_no, null)
            .show();
    }

    /**
     * The task deletes the items in "selectedItems" and closes this fragment on success.
     */
    final void deletePhotos() {
        deletePhotosAsynkTask = new ProgressAsyncTask(getActivity(),
                new DeletePhotosAsyncTask(this), true);
        deletePhotosAsynkTask.execute();
    }

    @Override
    protected void clickShare() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The MIME type follows the gallery mode; in any other mode no type is set.
        if (PreferenceUtils.getMode() == GalleryMode.IMAGE) {
            intent.setType("image/*");
        } else if (PreferenceUtils.getMode() == GalleryMode.VIDEO) {
            intent.setType("video/*");
        }

        ArrayList<Uri> items = new ArrayList<Uri>();
        MediaSet selectedSet = beanContainer.getBean("selectedItems", MediaSet.class);

        for (MediaItem item : selectedSet.getItems()) {
            Uri itemUri = Uri.parse(item.mContentUri);
            items.add(itemUri);
        }
        // One item is sent as a single URI stream. Zero or several items go as a list with
        // ACTION_SEND_MULTIPLE.
        if (items.size() == 1) {
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, items.get(0));
        } else {
            intent.setAction(Intent.ACTION_SEND_MULTIPLE);
            intent.putExtra(Intent.EXTRA_STREAM, items);
        }
        // Lets the receiving app read the content URIs.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        this.startActivity(Intent.createChooser(intent, "Share"));
    }

    @Override
    protected void initDataFromIntent() {
        super.initDataFromIntent();

        // The extra is read under the exact key "gallaryType", the same key clickFolder writes.
        galleryType = GalleryType.fromValue(intent.getStringExtra("gallaryType"));
        String mimeType = intent.resolveType(getActivity());
        // Without a resolvable type the gallery defaults to images. Any type that isImageType
        // rejects selects video mode.
        if (mimeType == null) {
          mimeType = "image/*";
        }
        
        //set Photo or Video mode from the MIME type
        if (IntentUtils.isImageType(mimeType)) {
            galleryMode = GalleryMode.IMAGE;
        } else {
            galleryMode = GalleryMode.VIDEO;
        }

        PreferenceUtils.setMultiSelect(intent.getBooleanExtra("multiselect", false));
        // Missing limits default to Integer.MAX_VALUE, which leaves the selection uncapped.
        PreferenceUtils.setMaxSelectCountPref(intent.getIntExtra("maxSelectCount", Integer.MAX_VALUE));
        PreferenceUtils.setLimitSelectCountPref(intent.getIntExtra("limitSelectCount", Integer.MAX_VALUE));

        PreferenceUtils.setMode(this.galleryMode);
    }

    @Override
    protected void initUI() {
        super.initUI();

        // handle ListView Action
        listview = (ListView) this.view.findViewById(R.id.listView);
        AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int itemCount = 0;
                SimpleMediaSet mediaSet = null;
                // Rows map to the loaded list when it has entries. Otherwise they map to the
                // cached list, with counts looked up by folder id. A position past the end, such
                // as the footer row, does nothing.
                if (mediaSetList != null && !mediaSetList.isEmpty() ) {
                	if (position >= mediaSetList.size()) {
                		return;
                	}
                	
                	mediaSet = mediaSetList.get(position);
                	itemCount = mediaSet.mCount;
                	 
                } else if (mediaSetListForCache != null && position < mediaSetListForCache.size()) {
                	mediaSet = mediaSetListForCache.get(position);
                	if (mediaSetInfoMap != null && !mediaSetInfoMap.isEmpty() && mediaSetInfoMap.containsKey(mediaSet.mId)) {
                		itemCount = mediaSetInfoMap.get(mediaSet.mId).getItemCount();
                	} 
                }	

                // Folders with no items, or with no known count, are not opened.
                if (itemCount > 0 && mediaSet != null) {
                    if (PreferenceUtils.getMode() == GalleryMode.IMAGE) {
                        NstatTracker.trackEvent(NCLICK_AREA_CODE_AGY, NCLICK_AREA_CODE_ALBMTMB);
                    } else {
                        NstatTracker.trackEvent(NCLICK_AREA_CODE_VDG, NCLICK_AREA_CODE_ALBMTMB);
                    }
                    
                    // start date list.
                    if (galleryType == GalleryType.CAFE) {
                        galleryManager.overridePendingTransition(R.anim.gallery_slide_left_out, R.anim.gallery_slide_left_in);
                    }
                    Intent intent = LineGalleryStartUtils.createIntentForDateList(galleryType, mediaSet.mId, mediaSet.mName, isCameraCrop);
                    galleryManager.startFragmentForResult(intent, 1001);
                }
            }
        };

        listview.setOnItemClickListener(onItemClickListener);

        ImageView cancelButton = (ImageView) this.view.findViewById(R.id.cancel_button);
        // For LINECAMERA, the cancel button replaces the camera button only in camera-crop mode.
        // Every other type shows cancel and hides camera.
        if (galleryType == GalleryType.LINECAMERA) {
            if (isCameraCrop) {
                cameraButton.setVisibility(View.GONE);
                cancelButton.setVisibility(View.VISIBLE);
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        clickCancel();
                    }
                });
            } else {
                cameraButton.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.GONE);
            }
        } else {
            cancelButton.setVisibility(View.VISIBLE);
            cameraButton.setVisibility(View.GONE);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    clickCancel();
                }
            });
        }

        // for multi-select
        LinearLayout tempFooterLayout = new LinearLayout(getActivity());
        emptyFooterLayout = new LinearLayout(getActivity());
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, ImageUtil.dipsToPixels(40));
        emptyFooterLayout.setLayoutParams(params);
        tempFooterLayout.addView(emptyFooterLayout);
        listview.addFooterView(tempFooterLayout);
        emptyFooterLayout.setVisibility(View.GONE);

        // handle empty layout
        this.emptyListLayout = (RelativeLayout) this.view.findViewById(R.id.empty_view);
        TextView emptyTextView = (TextView) this.emptyListLayout.findViewById(R.id.empty_text);
        if (PreferenceUtils.getMode() == GalleryMode.IMAGE) {
            emptyTextView.setText(R.string.gallery_no_photos);
        } else {
            emptyTextView.setText(R.string.gallery_no_videos);
        }

        // handle bottom actionbar
        this.bottom = (LinearLayout) this.view.findViewById(R.id.info_bar_bottom_layout);
        action = (TextView) this.view.findViewById(R.id.btn_action);

        // handle Button for goto MediaSet.
        ImageView btnFolder = (ImageView) this.view.findViewById(R.id.btn_folder);
        btnFolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickFolder();
            }
        });

        // Prepare an empty list to display after loading media info.
        ArrayList<SimpleMediaSet> list = new ArrayList<SimpleMediaSet>();
        adapter = new FolderListAdapter(getActivity(), list, galleryType);
        listview.setAdapter(adapter);

        progressBar = (ProgressBar) this.view.findViewById(R.id.image_loading_progress);
    }

    @Override
    public boolean refresh() {
    	boolean isRefreshed = true;
    	// Before onActivityCreated has run there is no list to reload, so false is returned.
    	if (isActivityCreated) {
            isCacheLoading = true;
            listview.setVisibility(View.GONE);
        	progressBar.setVisibility(View.VISIBLE);
        	loadAllPhotosInfo();
    	} else {
    		isRefreshed = false;
    	}
    	
        return isRefreshed;
    }

    @Override
    public void refreshWithOnePicture(Uri uri, int sortType) {
    	// Reloads from the first phase and then tells the gallery manager the data changed.
    	loadAllPhotosInfo();
		
    	galleryManager.notifyDataSetChanged();
    }
    
    final void clickFolder() {
        galleryManager.overridePendingTransition(R.anim.gallery_activity_push_up_in, R.anim.gallery_activity_hold,
                R.anim.gallery_activity_hold, R.anim.gallery_activity_push_down_out);

        Intent intent = new Intent();
        // Opens SelectedPhotosFragment through the gallery manager, with the same request code a
        // folder uses.
        intent.putExtra("fragmentToRunByGalleryManager", SelectedPhotosFragment.class);
        intent.putExtra("gallaryType", galleryType.getValue());
        galleryManager.startFragmentForResult(intent, 1001);	
    }
    
    
    final void saveFileCacheMediaSetItemCnt() {
        if (this.getActivity() != null) {
            saveFileCacheMediaSetItemCntAsyncTask = new ProgressAsyncTask(getActivity(),
                    new PutFileCacheMediaSetItemAsyncTask(this), true);
            saveFileCacheMediaSetItemCntAsyncTask.execute();
        }
    }
    
    final void saveFileMediaSetCacheOnlyThumbnailUrl() {
        if (this.getActivity() != null) {
            saveFileMediaSetCacheOnlyThumbnailUrlAsyncTask = new ProgressAsyncTask(getActivity(),
            		new PutFileMediaSetCacheOnlyThumbnailUrlAsyncTask(this), true);
            saveFileMediaSetCacheOnlyThumbnailUrlAsyncTask.execute();
        }
    } 
    
  /**
   * Only a read that should also show the cached list raises the busy flag. Reads after a cache
   * write leave it alone.
   */
  final void getFileCacheMediaSetInfo(boolean cacheloading) {
    if (cacheloading) isRunningGetMediaSetItemCnt = true;
    if (this.getActivity() != null) {
        getFileCacheMediaSetItemCntAsyncTask = new ProgressAsyncTask(getActivity(),
        		new GetFileCacheMediaSetItemCntAsyncTask(this, cacheloading), true);
        getFileCacheMediaSetItemCntAsyncTask.execute();
    }
  }
    
  final void cacheMediaSetInfoLoading() {
    // The cached folders are shown only while no load phase has finished and the adapter's cache
    // check passes. An empty cached list leaves the progress bar up.
    if (isCacheLoading == true && adapter != null) {
      if (adapter.checkMediaSetCacheSetting()) {
        adapter.setIsCacheLoading(isCacheLoading);
        if (mediaSetListForCache != null && !mediaSetListForCache.isEmpty()) {
          progressBar.setVisibility(View.GONE);
          listview.setVisibility(View.VISIBLE);
          adapter.setItems(mediaSetListForCache);
        }
      }
    }
  }
  
}
