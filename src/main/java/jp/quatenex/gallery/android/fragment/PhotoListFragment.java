/*
 * Shows the photos or videos of one folder bucket in a list, with a date header bar that follows
 * scrolling, a sort popup, a folder tab and a bottom attach bar for multi-select.
 * onActivityCreated reads the intent, builds the views and starts a LoadGalleryAsyncTask.
 * LoadCursorAsyncTask writes its pages into the package-private fields adapter, mediaSet,
 * listview, progressBar, emptyListLayout, filterLayoutTop, loadCursorAsyncTask and
 * topPosition/topOffset. onPause always cancels both load tasks and marks the state CANCELLED, and
 * onResume reloads on that state while keeping the list already shown. Selections live in the
 * shared "selectedItems" bean, which attach, share and the bottom bar all read.
 */
package jp.quatenex.gallery.android.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import jp.quatenex.android.nstat.event.NstatTracker;
import jp.quatenex.cafe.R;
import jp.quatenex.gallery.android.adapter.PhotoListAdapter;
import jp.quatenex.gallery.android.enums.GalleryMode;
import jp.quatenex.gallery.android.enums.GalleryType;
import jp.quatenex.gallery.android.enums.SortType;
import jp.quatenex.gallery.android.helper.CancellableSafeAsyncTask;
import jp.quatenex.gallery.android.helper.ProgressAsyncTask;
import jp.quatenex.gallery.android.media.ImageFacade;
import jp.quatenex.gallery.android.media.MediaItem;
import jp.quatenex.gallery.android.media.MediaSet;
import jp.quatenex.gallery.android.util.DateUtils;
import jp.quatenex.gallery.android.util.ImageUtil;
import jp.quatenex.gallery.android.util.LineGalleryStartUtils;
import jp.quatenex.gallery.android.util.LocaleUtils;
import jp.quatenex.gallery.android.util.PreferenceUtils;
import jp.quatenex.gallery.android.view.ActionItem;
import jp.quatenex.gallery.android.view.ImageHeaderWrapper;
import jp.quatenex.gallery.android.view.QuickAction;
import jp.quatenex.gallery.android.view.QuickAction.OnActionItemClickListener;

import junit.framework.Assert;

public class PhotoListFragment extends GalleryBaseFragment {
    /**
     * Passed to PhotoListAdapter when it is built in initUI.
     */
    private static final int ITEM_COUNT_IN_ROW = 3;
    /**
     * Area codes for NstatTracker.trackEvent: the first argument is "pli" in image mode and "vic"
     * otherwise, except the thumbnail tap, which uses "vdc"; the second argument names the
     * control.
     */
    private static final String NCLICK_AREA_CODE_PLI = "pli";
    private static final String NCLICK_AREA_CODE_VIC = "vic";
    private static final String NCLICK_AREA_CODE_VDC = "vdc";
    private static final String NCLICK_AREA_CODE_PHOTOTMB = "phototmb";
    private static final String NCLICK_AREA_CODE_VIDCLIPTMB = "vidcliptmb";
    private static final String NCLICK_AREA_CODE_TOGALLERYBTN = "togallerybtn";
    private static final String NCLICK_AREA_CODE_CANCELBTN = "cancelbtn";
    private static final String NCLICK_AREA_CODE_SAVEDATE = "savedate";
    private static final String NCLICK_AREA_CODE_TAKEDATE = "takedate";
    private static final String NCLICK_AREA_CODE_SELFOLDERBTN = "selfolderbtn";
    private static final String NCLICK_AREA_CODE_ATTACHBTN = "attachbtn";
    private static final String NCLICK_AREA_CODE_DELETEBTN = "deletebtn";
    private static final String NCLICK_AREA_CODE_SHAREBTN = "sharebtn";

    /**
     * 40dp spacer placed in the list footer; setBottomActionBarVisibility shows and hides it
     * together with the bottom bar.
     */
    private LinearLayout emptyFooterLayout;

    /**
     * Package-private so LoadCursorAsyncTask can update the list, views and state directly.
     */
    PhotoListAdapter adapter;
    /**
     * Set by LoadCursorAsyncTask to each page's copy; it is null until the first page arrives, and
     * its cursor is closed in onDestroy.
     */
    MediaSet mediaSet;
    ListView listview;
    ProgressBar progressBar;
    RelativeLayout emptyListLayout;

    RelativeLayout filterLayoutTop;
    ImageHeaderWrapper filterWrapper;

    private LinearLayout bottom;
    private TextView action;

    QuickAction quickAction;
    private TextView folderTabText;

    private long bucketId;
    private String bucketName;

    private SortType sortType;

    /**
     * Each LoadCursorAsyncTask replaces this with the task for the next page, so cancelAsyncTask
     * stops the page currently being loaded.
     */
    CancellableSafeAsyncTask loadCursorAsyncTask;

    private CancellableSafeAsyncTask loadGalleryAsyncTask;
    private ProgressAsyncTask deletePhotosAsynkTask;

    /**
     * Saved scroll position; -1 means none, and LoadCursorAsyncTask applies it only after the
     * first page.
     */
    int topPosition = -1;
    int topOffset;

    /**
     * Header key for items without a usable date; the header bar shows the "not available" text
     * and a blank weekday for it.
     */
    private static final String NOT_AVAILABLE_DATE = "1970.01.01";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restored early so onSaveInstanceState can pass the values on even if the list was never
        // built.
        if (savedInstanceState != null) {
            topPosition = savedInstanceState.getInt("topPosition");
            topOffset = savedInstanceState.getInt("topOffset");
        }

        initLocale();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The root view is inflated only once per instance and otherwise reused; a reused root
        // must first leave its old parent, because Android refuses to add a View that still has
        // one.
        if (isActivityCreated == false) {
            view = inflater.inflate(R.layout.gallery_screen_folder_main, container, false);
        } else {
            // 재사용되는 Root view는 이전 부모에서 분리한다
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 처음 생성될 때 또는 dataSetChanged 상태일 때만 다시 초기화
        if (isActivityCreated == false || dataSetChanged == true) {
            // Reset so the load below sees NONE rather than a leftover CANCELLED and empties any
            // old list.
            asyncTaskState = AsyncTaskState.NONE;
            // Order matters: initUI uses galleryType, bucketId and bucketName set by
            // initDataFromIntent, and loading needs the adapter that initUI creates.
            initDataFromIntent();
            initUI();
            loadAllGalleryInfo();
        } else {
            // Reused view: the list is already filled, so only the spinner is hidden.
            progressBar.setVisibility(View.GONE);
        }

        // Applied here because the list exists by now; LoadCursorAsyncTask applies the same values
        // again after its first page.
        if (savedInstanceState != null) {
            topPosition = savedInstanceState.getInt("topPosition");
            topOffset = savedInstanceState.getInt("topOffset");
            listview.setSelectionFromTop(topPosition, topOffset);
        }
        // The flags are reset last, so a later call on the same instance skips the rebuild unless
        // dataSetChanged is set again.
        isActivityCreated = true;
        dataSetChanged = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The bottom bar reflects the current "selectedItems" count each time the fragment
        // resumes.
        setBottomActionBarVisibility();
        restoreBitmap();
        // Every pause sets CANCELLED, so each resume after a pause starts a new load while the
        // list already shown stays in place.
        if (asyncTaskState == AsyncTaskState.CANCELLED) {
            loadAllGalleryInfo();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stopping the loads here is what marks the state CANCELLED for onResume.
        cancelAsyncTask();
        releaseBitmap();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Before onActivityCreated the list may not exist, so the values restored in onCreate are
        // passed on unchanged.
        if (isActivityCreated == false) {
            outState.putInt("topPosition", topPosition);
            outState.putInt("topOffset", topOffset);
        } else {
            // Otherwise it saves the first visible row and the pixel top of its view: row 12
            // scrolled 30px out of sight gives (12, -30), and an empty list gives offset 0.
            topPosition = listview.getFirstVisiblePosition();
            View v = listview.getChildAt(0);
            topOffset = (v == null) ? 0 : v.getTop();
            outState.putInt("topPosition", topPosition);
            outState.putInt("topOffset", topOffset);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // listview is set in initUI just before adapter, so a non-null listview means adapter
        // exists; the list is emptied before the cursor is closed.
        if (listview != null) {
            adapter.setItems(new MediaSet());
            adapter.notifyDataSetChanged();
            listview.onWindowFocusChanged(false);
        }
        if (mediaSet != null) {
            mediaSet.closeCursor();
        }
        super.onDestroy();
    }

    public void clickSelectImage() {
        setBottomActionBarVisibility();
    }

    public void startActivityForResult(int position) {
        // Positions at or past the number of loaded items are ignored.
        if (mediaSet.getNumItems() > position) {
            if (PreferenceUtils.getMode() == GalleryMode.IMAGE) {
                NstatTracker.trackEvent(NCLICK_AREA_CODE_PLI, NCLICK_AREA_CODE_PHOTOTMB);
            } else {
                NstatTracker.trackEvent(NCLICK_AREA_CODE_VDC, NCLICK_AREA_CODE_VIDCLIPTMB);
            }

            // 트랜지션 애니매이션이 필요한 갤러리일 경우
            if (galleryType == GalleryType.CAFE) {
                galleryManager
                        .overridePendingTransition(R.anim.gallery_slide_left_out, R.anim.gallery_slide_left_in);
            }

            // Request code 1001 is shared with clickFolder.
            Intent i = LineGalleryStartUtils.createIntentForPhotoDetail(galleryType,
                    mediaSet.getItem(position).mContentUri, bucketId, isCameraCrop);
            galleryManager.startFragmentForResult(i, 1001);
        }
    }

    @Override
    protected void clickAttach() {
        if (PreferenceUtils.getMode() == GalleryMode.IMAGE) {
            NstatTracker.trackEvent(NCLICK_AREA_CODE_PLI, NCLICK_AREA_CODE_ATTACHBTN);
        } else {
            NstatTracker.trackEvent(NCLICK_AREA_CODE_VIC, NCLICK_AREA_CODE_ATTACHBTN);
        }

        // Cafe galleries return the picked content URIs to the calling activity; other types only
        // set RESULT_OK through galleryManager.
        if (galleryType == GalleryType.CAFE) {
            MediaSet selectedItems = beanContainer.getBean("selectedItems", MediaSet.class);
            ArrayList<Uri> imageUri = new ArrayList<Uri>();

            // With no selection nothing happens and the screen stays open.
            if (selectedItems != null && 0 < selectedItems.getItems().size()) {
                for (MediaItem item : selectedItems.getItems()) {
                    imageUri.add(Uri.parse(item.mContentUri));
                }

                Intent i = new Intent();
                // Single-select returns the first URI as the Intent data; multi-select returns the
                // whole list under EXTRA_STREAM.
                if (!PreferenceUtils.isMultiSelect()) {
                    i.setData(imageUri.get(0));
                } else {
                    i.putExtra(Intent.EXTRA_STREAM, imageUri);
                }

                // The shared selection is emptied before the activity finishes.
                selectedItems.clear();

                getActivity().setResult(Activity.RESULT_OK, i);
                getActivity().finish();
            }
        } else {
            galleryManager.setResult(Activity.RESULT_OK);
            galleryManager.finishFragment();
        }
    }

    @Override
    protected void clickDeleteAll() {
        // Deletion runs only on Yes; the tracking event below is sent as soon as the dialog opens,
        // whatever the answer.
        new AlertDialog.Builder(getActivity())
                .setMessage(
                        getResources().getString(R.string.gallery_alert_delete_all_photos_confirm))
                .setPositiveButton(R.string.gallery_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deletePhotos();
                    }
                }).setNegativeButton(R.string.gallery_no, null).show();
        if (PreferenceUtils.getMode() == GalleryMode.IMAGE) {
            NstatTracker.trackEvent(NCLICK_AREA_CODE_PLI, NCLICK_AREA_CODE_DELETEBTN);
        } else {
            NstatTracker.trackEvent(NCLICK_AREA_CODE_VIC, NCLICK_AREA_CODE_DELETEBTN);
        }
    }

    final void deletePhotos() {
        deletePhotosAsynkTask = new ProgressAsyncTask(getActivity(),
                new DeletePhotosAsyncTask(this), true);
        deletePhotosAsynkTask.execute();
    }

    @Override
    protected void clickShare() {
        Intent share = new Intent(Intent.ACTION_SEND);

        // The MIME type follows the current mode; a mode other than IMAGE or VIDEO leaves it
        // unset.
        if (PreferenceUtils.getMode() == GalleryMode.IMAGE) {
            share.setType("image/*");
        } else if (PreferenceUtils.getMode() == GalleryMode.VIDEO) {
            share.setType("video/*");
        }

        MediaSet shareItems = beanContainer.getBean("selectedItems", MediaSet.class);
        ArrayList<Uri> imageUri = new ArrayList<Uri>();

        for (MediaItem item : shareItems.getItems()) {
            imageUri.add(Uri.parse(item.mContentUri));
        }

        // Exactly one URI goes out as ACTION_SEND with a single Uri extra; any other count, for
        // example 3, uses ACTION_SEND_MULTIPLE with the list.
        if (imageUri.size() == 1) {
            share.setAction(Intent.ACTION_SEND);
            share.putExtra(Intent.EXTRA_STREAM, imageUri.get(0));
        } else {
            share.setAction(Intent.ACTION_SEND_MULTIPLE);
            share.putExtra(Intent.EXTRA_STREAM, imageUri);
        }

        // Lets the chosen app read the content URIs.
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(share, "Share"));
        if (PreferenceUtils.getMode() == GalleryMode.IMAGE) {
            NstatTracker.trackEvent(NCLICK_AREA_CODE_PLI, NCLICK_AREA_CODE_SHAREBTN);
        } else {
            NstatTracker.trackEvent(NCLICK_AREA_CODE_VIC, NCLICK_AREA_CODE_SHAREBTN);
        }
    }

    @Override
    protected void initDataFromIntent() {
        super.initDataFromIntent();

        sortType = PreferenceUtils.getSortTypePref();
        // The extra key is "gallaryType", the same key clickFolder writes.
        galleryType = GalleryType.fromValue(intent.getStringExtra("gallaryType"));

        // Default bucket is 0 for LINECAMERA and the internal camera bucket otherwise; bucket 0
        // also makes refreshWithOnePicture accept any picture.
        if (galleryType == GalleryType.LINECAMERA) {
            bucketId = intent.getLongExtra("bucketId", 0);
        } else {
            bucketId = intent.getLongExtra("bucketId", Long.valueOf(ImageFacade.INTERNAL_CAMERA_BUCKET_ID));
        }

        // Bucket 0 gets the camera label from resources instead of the intent's name.
        if (bucketId == 0) {
            bucketName = getActivity().getResources().getString(R.string.gallery_camera);
        } else {
            bucketName = intent.getStringExtra("bucketName");
        }
    }

    @Override
    protected void initUI() {
        super.initUI();

        listview = (ListView) view.findViewById(R.id.listView);
        listview.setOnScrollListener(scrollListener);
        // The 40dp spacer is wrapped in footerLayout, so it can be hidden with GONE while the
        // footer stays registered with the list.
        LinearLayout footerLayout = new LinearLayout(getActivity());
        emptyFooterLayout = new LinearLayout(getActivity());
        emptyFooterLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                ImageUtil.dipsToPixels(40.0F)));
        footerLayout.addView(emptyFooterLayout);
        listview.addFooterView(footerLayout);
        emptyFooterLayout.setVisibility(View.GONE);

        /**
         * Filter View
         */
        filterLayoutTop = (RelativeLayout) view.findViewById(R.id.filter_top_layout);
        filterWrapper = new ImageHeaderWrapper(filterLayoutTop);

        // The adapter starts empty; LoadCursorAsyncTask fills it page by page.
        adapter = new PhotoListAdapter(getActivity(), new MediaSet(), galleryType, ITEM_COUNT_IN_ROW, bucketId);
        adapter.setFragment(this);

        listview.setAdapter(adapter);

        /**
         * 폴더 탭 설정
         */
        folderTabText = (TextView) view.findViewById(R.id.folder_tab_text);
        folderTabText.setText(bucketName); // 폴더명 설정
        folderTabText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quickAction.show(v);
            }
        });

        emptyListLayout = (RelativeLayout) view.findViewById(R.id.empty_view);
        TextView emptyText = (TextView) emptyListLayout.findViewById(R.id.empty_text);
        if (PreferenceUtils.getMode() == GalleryMode.IMAGE) {
            emptyText.setText(R.string.gallery_no_photos);
        } else {
            emptyText.setText(R.string.gallery_no_videos);
        }

        bottom = (LinearLayout) view.findViewById(R.id.info_bar_bottom_layout);
        action = (TextView) view.findViewById(R.id.btn_action);

        ImageView cancel = (ImageView) view.findViewById(R.id.cancel_button);

        // LINECAMERA shows the camera button unless cropping, when cancel replaces it; every other
        // gallery type always shows cancel.
        if (galleryType == GalleryType.LINECAMERA) {
            // Crop 모드일 경우에만 cancel버튼 표시
            if (isCameraCrop) {
                cameraButton.setVisibility(View.GONE);
                cancel.setVisibility(View.VISIBLE);
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickCancel();
                    }
                });
            } else {
                cameraButton.setVisibility(View.VISIBLE);
                cancel.setVisibility(View.GONE);
            }
        } else {
            cancel.setVisibility(View.VISIBLE);
            cameraButton.setVisibility(View.GONE);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickCancel();
                }
            });
        }

        /**
         * 정렬 탭 설정
         */
        ActionItem addedDate = new ActionItem(SortType.ADDED, getResources().getText(
                R.string.gallery_sort_by_added_date).toString(), null);
        ActionItem takenDate = new ActionItem(SortType.TAKEN, getResources().getText(
                R.string.gallery_sort_by_taken_date).toString(), null);
        ActionItem none = new ActionItem(SortType.NONE, getResources()
                .getText(R.string.gallery_sort_by_none).toString(), null);

        none.setBackgroundImg(R.drawable.selector_sort_01);
        addedDate.setBackgroundImg(R.drawable.selector_sort_03);
        takenDate.setBackgroundImg(R.drawable.selector_sort_02);

        // The popup marks the sort saved in preferences; any other value fails the assertion.
        switch (PreferenceUtils.getSortTypePref()) {
            case ADDED:
                addedDate.setSelected(true);
                break;
            case TAKEN:
                takenDate.setSelected(true);
                break;
            case NONE:
                none.setSelected(true);
                break;
            default:
                Assert.fail("Unsupported SortType");
                break;
        }

        // Items are added in the order none, added date, taken date; a pick goes to clickItem.
        quickAction = new QuickAction(getActivity(), 1);
        quickAction.addActionItem(none);
        quickAction.addActionItem(addedDate);
        quickAction.addActionItem(takenDate);

        quickAction.setOnActionItemClickListener(new OnActionItemClickListener() {
            @Override
            public void onItemClick(QuickAction source, int pos, SortType sortType) {
                clickItem(sortType);
            }
        });

        /**
         * 하단 버튼 설정
         */
        ((TextView) view.findViewById(R.id.gallery_all_photos))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickAllPhotos();
                    }
                });

        ((ImageView) view.findViewById(R.id.btn_folder)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickFolder();
            }
        });

        progressBar = (ProgressBar) view.findViewById(R.id.image_loading_progress);
    }

    /**
     * Sets CANCELLED unconditionally, even when no task was running; onResume and
     * loadAllGalleryInfo rely on this.
     */
    private void cancelAsyncTask() {
        stopAsyncTaskQuietly(loadGalleryAsyncTask);
        stopAsyncTaskQuietly(loadCursorAsyncTask);
        asyncTaskState = AsyncTaskState.CANCELLED;
    }

    final void clickAllPhotos() {
        if (PreferenceUtils.getMode() == GalleryMode.IMAGE) {
            NstatTracker.trackEvent(NCLICK_AREA_CODE_PLI, NCLICK_AREA_CODE_TOGALLERYBTN);
        } else {
            NstatTracker.trackEvent(NCLICK_AREA_CODE_VIC, NCLICK_AREA_CODE_TOGALLERYBTN);
        }

        // Leaves the list without setting a result.
        galleryManager.finishFragment();
    }

    final void clickCancel() {
        if (PreferenceUtils.getMode() == GalleryMode.IMAGE) {
            NstatTracker.trackEvent(NCLICK_AREA_CODE_PLI, NCLICK_AREA_CODE_CANCELBTN);
        } else {
            NstatTracker.trackEvent(NCLICK_AREA_CODE_VIC, NCLICK_AREA_CODE_CANCELBTN);
        }

        galleryManager.setResult(Activity.RESULT_CANCELED);
        galleryManager.finishFragment(true);
    }

    final void clickFolder() {
        if (PreferenceUtils.getMode() == GalleryMode.IMAGE) {
            NstatTracker.trackEvent(NCLICK_AREA_CODE_PLI, NCLICK_AREA_CODE_SELFOLDERBTN);
        } else {
            NstatTracker.trackEvent(NCLICK_AREA_CODE_VIC, NCLICK_AREA_CODE_SELFOLDERBTN);
        }

        galleryManager.overridePendingTransition(R.anim.gallery_activity_push_up_in,
                R.anim.gallery_activity_hold, R.anim.gallery_activity_hold,
                R.anim.gallery_activity_push_down_out);

        Intent intent = new Intent();
        // Opens SelectedPhotosFragment through galleryManager with request code 1001.
        intent.putExtra("fragmentToRunByGalleryManager", SelectedPhotosFragment.class);
        intent.putExtra("gallaryType", galleryType.getValue());

        galleryManager.startFragmentForResult(intent, 1001);
    }

    final void clickItem(SortType sortType) {
        // Hides the list and header and shows the spinner until LoadCursorAsyncTask delivers the
        // first page.
        filterLayoutTop.setVisibility(View.GONE);
        listview.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        // NONE and ADDED both report the "savedate" area; only TAKEN reports "takedate".
        if (sortType.equals(SortType.NONE)) { // 없음 선택
            if (PreferenceUtils.getMode() == GalleryMode.IMAGE) {
                NstatTracker.trackEvent(NCLICK_AREA_CODE_PLI, NCLICK_AREA_CODE_SAVEDATE);
            } else {
                NstatTracker.trackEvent(NCLICK_AREA_CODE_VIC, NCLICK_AREA_CODE_SAVEDATE);
            }
        } else if (sortType.equals(SortType.ADDED)) { // 추가일 선택
            if (PreferenceUtils.getMode() == GalleryMode.IMAGE) {
                NstatTracker.trackEvent(NCLICK_AREA_CODE_PLI, NCLICK_AREA_CODE_SAVEDATE);
            } else {
                NstatTracker.trackEvent(NCLICK_AREA_CODE_VIC, NCLICK_AREA_CODE_SAVEDATE);
            }
        } else if (sortType.equals(SortType.TAKEN)) { // 촬영일 선택
            if (PreferenceUtils.getMode() == GalleryMode.IMAGE) {
                NstatTracker.trackEvent(NCLICK_AREA_CODE_PLI, NCLICK_AREA_CODE_TAKEDATE);
            } else {
                NstatTracker.trackEvent(NCLICK_AREA_CODE_VIC, NCLICK_AREA_CODE_TAKEDATE);
            }
        } else {
            Assert.fail("Unsupported SortType");
        }

        // Compared before loadAllGalleryInfo stores the new sort, so galleryManager is notified
        // only on an actual change.
        if (PreferenceUtils.getSortTypePref() != sortType) {
            galleryManager.notifyDataSetChanged();
        }
        // Emptying the current list lets LoadCursorAsyncTask show the first page at once instead
        // of holding it back behind an older, larger list.
        if (mediaSet != null) {
            mediaSet.clear();
            adapter.setItems(mediaSet);
        }
        loadAllGalleryInfo(sortType);
    }

    /**
     * Reloads with the current sort; used by onActivityCreated, onResume, refresh and
     * refreshWithOnePicture.
     */
    final void loadAllGalleryInfo() {
        loadAllGalleryInfo(sortType);
    }

    private void loadAllGalleryInfo(SortType sortType) {
        loadAllGalleryInfo(PreferenceUtils.getMode(), bucketId, sortType);
    }

    private void loadAllGalleryInfo(GalleryMode mode, long bucketId, SortType sortType) {
        // The sort is saved first, so later loads and the popup's preselection use it.
        PreferenceUtils.setSortTypePref(sortType);
        this.sortType = sortType;
        // Read before cancelAsyncTask, which overwrites the state with CANCELLED.
        AsyncTaskState previousState = asyncTaskState;
        cancelAsyncTask();
        if (mediaSet != null) {
            // After a cancel, such as a resume after a pause, the old list stays visible while
            // reloading; otherwise it is emptied now.
            if (previousState != AsyncTaskState.CANCELLED) {
                mediaSet.clear();
                adapter.setItems(mediaSet);
            }
        }
        // cancelAsyncTask above has already stopped any earlier load, so only this task and the
        // pages it leads to write into the fragment.
        loadGalleryAsyncTask = new CancellableSafeAsyncTask(getActivity(), new LoadGalleryAsyncTask(
                this, mode, bucketId, sortType));
        loadGalleryAsyncTask.execute();
    }

    private void restoreBitmap() {
        // Skipped while the adapter has no items.
        if (adapter != null && !adapter.isEmpty()) {
            adapter.restoreBitmap();
        }
    }

    private void releaseBitmap() {
        if (adapter != null) {
            adapter.releaseBitmap();
        }
    }

    private void setBottomActionBarVisibility() {
        // Only multi-select uses the bottom bar; in single-select it is left as it is.
        if (true == PreferenceUtils.isMultiSelect()) {
            MediaSet selectedItems = beanContainer.getBean("selectedItems", MediaSet.class);

            if (selectedItems.getNumItems() > 0) { // 선택 사진 존재 시
                emptyFooterLayout.setVisibility(View.VISIBLE);
                bottom.setVisibility(View.VISIBLE);
                // The label is the attach text, a space and the count, so three selected items end
                // in " 3".
                action.setText(getResources().getString(R.string.gallery_attach) + " "
                        + selectedItems.getNumItems());
            } else {
                emptyFooterLayout.setVisibility(View.GONE);
                bottom.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean refresh() {
        // Returns false and does nothing before onActivityCreated has run; otherwise it reloads
        // and returns true.
        boolean result = false;

        if (isActivityCreated == true) {
            result = true;

            restoreBitmap();
            loadAllGalleryInfo();
        }

        return result;
    }

    @Override
    public void refreshWithOnePicture(Uri imageUri, int position) {
        // Bucket 0 accepts any picture; otherwise the picture's bucket, read through ImageFacade,
        // must match this one.
        if (bucketId == 0 || ImageFacade.populateItemFromCursor(imageUri.toString()).mBucketId == bucketId) {
            loadAllGalleryInfo();
            galleryManager.notifyDataSetChanged();
        }
    }

    /**
     * Keeps the header bar in step with the first visible row.
     */
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        // Time of the last header update; onScroll is ignored for 400 ms after it, so an update at
        // t=1000 ignores a scroll at 1300 and accepts one at 1400.
        long lastUpdateItem = 0;

        @Override
        public void onScroll(AbsListView view, int position, int visibleItemCount, int totalItemCount) {
            if (System.currentTimeMillis() - lastUpdateItem >= 400) {
                final int firstVisibleItem = position;
                updateFilterArea(firstVisibleItem);
            }
        }

        private void updateFilterArea(final int firstVisibleItem) {
            if (mediaSet == null || adapter == null) {
                return;
            }

            // The update is posted to a Handler on the calling thread, so it runs after the
            // current scroll callback; several posts can queue before lastUpdateItem is set.
            final Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    HashMap<Integer, String> headerInfo = adapter.getHeaderInfo();

                    // Nothing changes until both the adapter's position map and the set's header
                    // counts exist.
                    if (headerInfo == null || mediaSet == null || mediaSet.mHeaderInfo == null) {
                        // 헤더 정보가 없으면 갱신하지 않음
                    } else if (mediaSet.getNumItems() == 0) {
                        filterLayoutTop.setVisibility(View.GONE);
                    } else {
                        // Maps the first visible row to the nearest header at or above it and
                        // looks up that header's date string.
                        int headerPosition = getHeaderPosition(headerInfo, firstVisibleItem);
                        String header = headerInfo.get(headerPosition);

                        // mHeaderInfo maps each header string to its item count; headers it lacks
                        // leave the bar unchanged.
                        if (mediaSet.mHeaderInfo.containsKey(header)) {
                            // A parse or format error is printed below and the bar may keep part
                            // of its previous text.
                            try {
                                filterLayoutTop.setVisibility(View.VISIBLE);

                                int imageCount = mediaSet.mHeaderInfo.get(header);
                                Calendar cal = Calendar.getInstance();
                                cal.setTime(DateUtils.parseStringToDate(header));

                                /* Filter Date */
                                if (header.equals(NOT_AVAILABLE_DATE)) {
                                    filterWrapper.getDate().setText(R.string.gallery_not_available);
                                    filterWrapper.getDate().invalidate();
                                } else {
                                    filterWrapper
                                            .getDate()
                                            .setText(
                                                    DateUtils.getRelativeDateString(cal));
                                }

                                // The weekday shows only when either DateUtils check passes and
                                // the date is a real one.
                                if (DateUtils.isOverYesterday(cal) || DateUtils.isUnderToday(cal)) {
                                    if (header.equals(NOT_AVAILABLE_DATE)) {
                                        filterWrapper.getDayOfWeek().setText("");
                                    } else {
                                        filterWrapper.getDayOfWeek().setText(
                                                DateUtils.getDayOfWeek(cal));
                                    }
                                } else {
                                    filterWrapper.getDayOfWeek().setText("");
                                }

                                /* Filter Image Count */
                                if (PreferenceUtils.getMode() == GalleryMode.IMAGE) {
                                    // MessageFormat fills the count into the resource pattern.
                                    String photoCount = MessageFormat.format(getResources().getString(
                                            R.string.gallery_photo_count), imageCount);
                                    /*
                                     *영어권의 경우 아래와 같은 문법 사용 #photo / #photos
                                     * => 사진 수가 1장일 경우의 "처리" 반영
                                     */
                                    if (LocaleUtils.isEnglishSpeakingLocale(LocaleUtils.getAppLocale())
                                            && imageCount == 1) {
                                        // Drops the last character, so "1 photos" becomes "1
                                        // photo".
                                        photoCount = photoCount.substring(0,
                                                photoCount.length() - 1);
                                    }
                                    filterWrapper.getImageCount().setText(photoCount);
                                } else {
                                    String videoCount = MessageFormat.format(getResources().getString(
                                            R.string.gallery_video_count), imageCount);
                                    /*
                                     * 영어권의 경우 아래와 같은 문법 사용 #video / #videos
                                     * => 동영상 수가 1개일 경우의 "처리" 반영
                                     */
                                    if (LocaleUtils.isEnglishSpeakingLocale(LocaleUtils.getAppLocale())
                                            && imageCount == 1) {
                                        videoCount = videoCount.substring(0, videoCount.length() - 1);
                                        filterWrapper.getImageCount().setText(videoCount);
                                    } else {
                                        filterWrapper.getImageCount().setText(videoCount);
                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // Set even when the header was missing from mHeaderInfo, which restarts
                        // the 400 ms throttle.
                        lastUpdateItem = System.currentTimeMillis();
                    }
                }
            });
        }

        // Walks back from the first visible row to the nearest key: keys {0, 4, 9} and row 7 give
        // 4, and it stops at 0 even when 0 is not a key.
        final int getHeaderPosition(HashMap<Integer, String> headerInfo, int firstVisibleItem) {
            int headerPosition = firstVisibleItem;
            while (headerPosition > 0 && headerInfo.containsKey(headerPosition) == false) {
                headerPosition--;
            }
            return headerPosition;
        }

        @Override
        public void onScrollStateChanged(final AbsListView view, int scrollState) {
            // When scrolling stops, the header updates without the 400 ms throttle.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view != null) {
                updateFilterArea(view.getFirstVisiblePosition());
            }
        }
    };
}
