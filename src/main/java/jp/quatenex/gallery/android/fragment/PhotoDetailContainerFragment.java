/*
 * Full-screen viewer that pages through a MediaSet with a StoppableViewPager and
 * PhotoDetailAdapter, with top and bottom info bars for the index, selection, share, delete, info
 * and attach actions. On first creation onActivityCreated reads the intent extras, binds views,
 * builds the pager and calls loadGallery, which starts loadAllGalleryInfo; refresh, delete and
 * refreshWithOnePicture later reload or patch the same mediaSet. currentPosition and contentUri
 * track the shown item and are kept in step by the page-change listener. fragmentMap caches the
 * per-page child fragments registered through registerFragment and is cleared whenever the pager's
 * items are rebuilt. Saved state keeps only a window of up to ten items around the current
 * position, and the rest are padded with empty items on restore.
 */
package jp.quatenex.gallery.android.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.interfaces.IFragmentSwipable;
import android.support.v4.interfaces.IFragmentSwipableContainer;
import android.support.v4.view.StoppableViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.quatenex.android.nstat.event.NstatTracker;
import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.util.CafeTextUtils;
import jp.quatenex.common.android.image.BitmapLoader;
import jp.quatenex.gallery.android.GalleryApplication;
import jp.quatenex.gallery.android.activity.PhotoInfoActivity;
import jp.quatenex.gallery.android.activity.PhotoInfoMapActivity;
import jp.quatenex.gallery.android.adapter.PhotoDetailAdapter;
import jp.quatenex.gallery.android.camera.AbstractCameraFragment;
import jp.quatenex.gallery.android.camera.Refreshable;
import jp.quatenex.gallery.android.enums.GalleryMode;
import jp.quatenex.gallery.android.enums.GalleryType;
import jp.quatenex.gallery.android.enums.SortType;
import jp.quatenex.gallery.android.helper.ProgressAsyncTask;
import jp.quatenex.gallery.android.helper.ToastHelper;
import jp.quatenex.gallery.android.interfaces.LineGalleryContainer;
import jp.quatenex.gallery.android.media.ImageFacade;
import jp.quatenex.gallery.android.media.MediaItem;
import jp.quatenex.gallery.android.media.MediaSet;
import jp.quatenex.gallery.android.util.GoogleMapUtils;
import jp.quatenex.gallery.android.util.ImageUtil;
import jp.quatenex.gallery.android.util.LineGalleryStartUtils;
import jp.quatenex.gallery.android.util.MemorySaveUtils;
import jp.quatenex.gallery.android.util.PreferenceUtils;
import jp.quatenex.gallery.android.util.SwipeUtils;

import junit.framework.Assert;

/**
 * PhotoDetailAdapter를 가진 ContainerFragment
 * 
 */
public class PhotoDetailContainerFragment extends GalleryBaseFragment implements IFragmentSwipable, IFragmentSwipableContainer, Refreshable {

    /**
     * Length in milliseconds of the fade-out that setUI gives to the alpha animation used on both
     * info bars.
     */
    private static final long ANIM_DURATION = 500;
    /**
     * The NCLICK_AREA_CODE_* strings are passed to NstatTracker.trackEvent: pht or vde is chosen
     * by the current GalleryMode and paired with the code of the button that was tapped.
     */
    private static final String NCLICK_AREA_CODE_PHT = "pht";
    private static final String NCLICK_AREA_CODE_VDE = "vde";
    private static final String NCLICK_AREA_CODE_SHAREBTN = "sharebtn";
    private static final String NCLICK_AREA_CODE_SELECTBTN = "selectbtn";
    private static final String NCLICK_AREA_CODE_DELETEBTN = "deletebtn";
    private static final String NCLICK_AREA_CODE_INFOBTN = "infobtn";

    /**
     * Folder filter passed to every full load. When it is 0, loadGallery in LINECAMERA mode sorts
     * by TAKEN, and refreshWithOnePicture accepts a new picture from any bucket.
     */
    long bucketId;
    SortType sortType;

    /**
     * The most recent full load. refresh checks whether it is still RUNNING so it can defer, and
     * onDestroyView stops it.
     */
    private ProgressAsyncTask loadGalleryAsyncTask = null;

    StoppableViewPager viewPager;

    /**
     * Items behind the pager, indexed by pager position. It is handed to imageAdapter and is also
     * changed directly by LoadOnePictureAsyncTask. After a restore it can hold empty MediaItems
     * outside the saved window.
     */
    MediaSet mediaSet = new MediaSet();
    private PhotoDetailAdapter imageAdapter;

    RelativeLayout emptyListLayout;
    LinearLayout infoBarBottomLayout;
    ProgressBar progressBar;
    /**
     * Set when the fade-out starts and cleared in onAnimationEnd, so a second toggle during the
     * fade does not start it again.
     */
    boolean isAnimationRunning;
    /**
     * Index into mediaSet of the shown page. Most actions call mediaSet.getItem with it, which is
     * why several handlers first return when getNumItems() <= currentPosition, as with an empty
     * set at position 0.
     */
    int currentPosition = 0;

    /**
     * Content URI of the shown item. It lets the same picture be found again after a reload or
     * after an insert at index 0, and it is emptied by resetCurrentItem.
     */
    String contentUri = null;
    public Cursor cursor;
    /**
     * File path of a picture asked for through setCurrentItem(String, int), looked up with
     * indexOfItemByPath.
     */
    String contentPath = null;

    private RelativeLayout cameraButtonLayout;
    private RelativeLayout folderSelectLayout;
    private RelativeLayout imageSelectLayout;

    private TextView infoBarTopIndexTextView;
    private TextView infoBarDivider;
    private TextView infoBarTopTotalCountTextView;

    private ImageView infoBarSelect;

    RelativeLayout infoBarTopLayout;

    private ImageView btnInfo;
    private ImageView btnFolder;
    private TextView btnAction;
    private ImageView imgAction;

    private Animation alphaAnimation;

    /**
     * Whether the info bars should be shown. toggleMode flips it, and it is saved under
     * "indexDisplay.displayInfo".
     */
    private boolean isInfoBarVisible;

    /**
     * Taken from the intent extra, with 1001 as its default. It is also stored in PreferenceUtils
     * and passed back to galleryManager.attachImage in LINECAMERA mode.
     */
    private int requestCode = 0;

    // 로딩 중에 refresh 요청이 오면 로딩 후 다시 로드하기 위한 플래그
    boolean isRefreshReserved = false;

    // Gallery 로딩을 시작했는가?(이 프래그먼트의 First Loading때만 체크할 용도)
    private boolean isGalleryLoaded = false;

    /**
     * Maps a pager position to the child fragment registered for it. Only the first registration
     * per position is kept, so the map is cleared each time the item list changes and positions
     * would otherwise point at old pages. It is reached only through the synchronized *Locked
     * methods.
     */
    private HashMap<Integer, IFragmentSwipable> fragmentMap = new HashMap<Integer, IFragmentSwipable>();

    boolean isPreloadedOnce = false;

    /**
     * Runs deferred preloading. onPageSelected posts message 0 with a delay while SwipeUtils
     * reports a nonzero state, and onPause removes pending messages.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Preloads around currentPosition as it is when the message fires, not the position at
            // posting time, and only if the swipe state has returned to 0.
            if (SwipeUtils.getState() == 0) {
                reservePreloading(currentPosition, mediaSet);
            }
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restores the position, URI, info-bar flag, gallery type and partly saved media set.
        // onActivityCreated repeats the same block.
        if (savedInstanceState != null) {
            currentPosition = savedInstanceState.getInt("currentPosition");
            contentUri = savedInstanceState.getString("contentUri");
            isInfoBarVisible = savedInstanceState.getBoolean("indexDisplay.displayInfo");
            galleryType = GalleryType.fromValue(savedInstanceState.getString("galleryType"));

            // mediaSetSize is the full item count at save time, and savePosition is the index of
            // the first saved item; getRestoreMediaSet needs both to rebuild a set of the old
            // size.
            int nMediaSetSize = savedInstanceState.getInt("mediaSetSize");
            int nMediaSetSavePosition = savedInstanceState.getInt("savePosition");
            MediaSet restoreMediaSet = savedInstanceState.getParcelable("saveMediaSet");
            if (restoreMediaSet != null) {
                mediaSet = getRestoreMediaSet(restoreMediaSet, nMediaSetSize, nMediaSetSavePosition);
            }
        }
        initLocale();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // On later calls the view built the first time is reused. It is detached from its old
        // parent first, because a View can be added to only one parent.
        if (!isActivityCreated) {
            view = inflater.inflate(R.layout.gallery_screen_image_end, container, false);
        } else {
            ViewGroup p = (ViewGroup) view.getParent();
            if (p != null) p.removeView(view);
        }

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs once per fragment instance. isActivityCreated is set at the end of this method.
        if (!isActivityCreated) {
            initDataFromIntent();
            initUI();
            initFragment();
        }

        if (savedInstanceState != null) {
            currentPosition = savedInstanceState.getInt("currentPosition");
            contentUri = savedInstanceState.getString("contentUri");
            isInfoBarVisible = savedInstanceState.getBoolean("indexDisplay.displayInfo");
            galleryType = GalleryType.fromValue(savedInstanceState.getString("galleryType"));

            int nMediaSetSize = savedInstanceState.getInt("mediaSetSize");
            int nMediaSetSavePosition = savedInstanceState.getInt("savePosition");
            MediaSet restoreMediaSet = savedInstanceState.getParcelable("saveMediaSet");
            if (restoreMediaSet != null) {
                mediaSet = getRestoreMediaSet(restoreMediaSet, nMediaSetSize, nMediaSetSavePosition);
            }
        }

        // The full load also happens only on first creation; after that the existing mediaSet is
        // kept.
        if (!isActivityCreated) {
            loadGallery();
        }
        isActivityCreated = true;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The shared big-image BitmapLoader is given custom_binding_tag while this fragment is
        // resumed and -1 again in onPause. enableButtons here also ends any disable started before
        // an activity or chooser was opened.
        BitmapLoader loader = beanContainer.getBean("galleryBigImageDownloader", BitmapLoader.class);
        loader.setBindingTag(R.id.custom_binding_tag);
        enableButtons();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Drops a pending deferred preload so it cannot fire while paused.
        mHandler.removeMessages(0);

        BitmapLoader loader = beanContainer.getBean("galleryBigImageDownloader", BitmapLoader.class);
        loader.setBindingTag(-1);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        // Nothing is saved when currentPosition is out of range, for example an empty set at 0.
        // The restore code then reads Bundle defaults: 0, null and no MediaSet, so mediaSet is
        // left unchanged.
        if (mediaSet.getNumItems() <= currentPosition) {
            return;
        }

        savedInstanceState.putInt("currentPosition", currentPosition);

        if (mediaSet.getNumItems() == 0) {
            savedInstanceState.putString("contentUri", "");
        } else {
            savedInstanceState.putString("contentUri", mediaSet.getItem(currentPosition).mContentUri);
        }

        savedInstanceState.putBoolean("indexDisplay.displayInfo", isInfoBarVisible);
        savedInstanceState.putString("galleryType", galleryType.getValue());

        // 미디어셋 사이즈 저장하기
        int mediaSetSize = mediaSet.getNumItems();
        savedInstanceState.putInt("mediaSetSize", mediaSetSize);

        // 미디어셋 부분저장
        int saveStartPosition = getSavePosition();
        // For example, with 30 items at position 12 the window starts at 7 and items 7 to 16 are
        // saved.
        savedInstanceState.putInt("savePosition", saveStartPosition);
        savedInstanceState.putParcelable("saveMediaSet", getSaveMediaSet(saveStartPosition));
    }

    // 저장할 미디어셋 시작포지션
    private int getSavePosition() {
        // A start before the first item is clamped, so position 3 gives 0 rather than -2.
        int startPosition = currentPosition - 5;
        if (startPosition <= 0) {
            startPosition = 0;
        }
        return startPosition;
    }

    /**
     * Copies at most 10 items starting at startPosition and stops at the end of mediaSet. For
     * example, start 7 with 12 items copies indices 7 to 11, which is 5 items.
     */
    private MediaSet getSaveMediaSet(int startPosition) {
        MediaSet saveMediaSet = new MediaSet();
        int endPosition = Math.min(mediaSet.getNumItems(), startPosition + 10); // 10개만 저장
        for (int loop = startPosition; loop < endPosition; loop++) {
            saveMediaSet.addItem(mediaSet.getItem(loop));
        }
        return saveMediaSet;
    }

    @Override
    public void onDestroyView() {
        // Stops any running full load before the views go away.
        stopAsyncTaskQuietly(loadGalleryAsyncTask);

        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // mediaSet holds a cursor, which is closed when the fragment is destroyed.
        mediaSet.closeCursor();

        super.onDestroy();
    }

    public void resetCurrentItem() {
        this.contentUri = "";
    }

    // 이웃 이미지 미리로딩.
    public void reservePreloading(final int position, MediaSet mediaSet) {

        // 메모리 체크.(large 이상만 미리 로드함)
        if (!MemorySaveUtils.isLargeHeap(getActivity())) {
            return;
        }
        // The window is 3 pages to each side, or 10 at position 0, where only the right side
        // exists.
        int offset = 3;
        if (position == 0) {
            offset = 10;
        }

        final int start = position - offset;
        final int end = position + offset;

        // Out-of-range and adjacent positions are skipped. For example, position 5 queues 2, 3, 7
        // and 8; position 0 in a large set queues 2 to 10.
        for (int nearbyPosition = start; nearbyPosition <= end; nearbyPosition++) {
            if (nearbyPosition < 0 || nearbyPosition >= mediaSet.getNumItems()) {
                continue;
            }

            // 바로 옆 포지션은 제외함.
            if ((position - 1) <= nearbyPosition && nearbyPosition <= position + 1) {
                continue;
            }
            // Neighbours are reserved by their big-image URL, the same value getContent returns
            // for a pager position.
            imageBackgroundDownloader.reserveAt(mediaSet.getItem(nearbyPosition).getBigDownloadUrl(), 1);
        }

    }

    /**
     * Only moves the pager; currentPosition and contentUri follow through onPageSelected.
     */
    public void setCurrentItem(int itemIndex) {
        viewPager.setCurrentItem(itemIndex);
    }

    public void setCurrentItem(String imagePath, int makerId) {

        // makerId is tried as an index first, with size() > makerId keeping getItem in range. If
        // the path stored there matches, no search is needed.
        if (mediaSet.getItems().size() > makerId && mediaSet.getItem(makerId).mFilePath.equals(imagePath)) {
            viewPager.setCurrentItem(makerId, true);
            return;
        }

        // Otherwise the whole set is searched by path.
        this.contentPath = imagePath;
        int index = mediaSet.indexOfItemByPath(contentPath);
        // On a hit, contentUri is set at once so it names the target. A miss starts a full reload
        // with no listener.
        if (index != -1) {
            viewPager.setCurrentItem(index, true);
            contentUri = mediaSet.getItem(index).mContentUri;
        } else {
            // 경로로 찾지 못하면 다시 로드함
            loadAllGalleryInfo(sortType, bucketId, null);
            Log.w("", "PhotoDetailContainer.setCurrentItem: NOT found " + imagePath + "," + makerId);
        }

    }

    /**
     * Attach button. galleryType decides how the current item is returned. LINECAMERA with
     * isCameraCrop returns its URI as the activity result and finishes, and LINECAMERA otherwise
     * passes it to galleryManager.attachImage with requestCode. CAFE returns one URI or the whole
     * selection, depending on multi-select. Any other type adds the item to selectedItems and lets
     * galleryManager finish this fragment.
     */
    @Override
    protected void clickAttach() {

        if (PreferenceUtils.getMode() == GalleryMode.IMAGE) {
            NstatTracker.trackEvent(NCLICK_AREA_CODE_PHT, NCLICK_AREA_CODE_SELECTBTN);
        } else {
            NstatTracker.trackEvent(NCLICK_AREA_CODE_VDE, NCLICK_AREA_CODE_SELECTBTN);
        }
        // Stops before getItem when currentPosition is out of range, for example an empty set at
        // position 0.
        if (mediaSet.getNumItems() <= currentPosition) {
            return;
        }

        MediaItem item = mediaSet.getItem(currentPosition);
        MediaSet selectedItems = beanContainer.getBean("selectedItems", MediaSet.class);
        // When no selectedItems bean exists, a new empty local MediaSet is used instead.
        if (selectedItems == null) {
            selectedItems = new MediaSet();
        }
        if (item != null && !CafeTextUtils.isEmpty(item.mContentUri)) {
            // The buttons stay disabled while the result is handed back, and onResume enables them
            // again.
            disableButtons();
            if (galleryType == GalleryType.LINECAMERA) {
                if (isCameraCrop) {
                    Intent intent = new Intent();
                    intent.setData(Uri.parse(item.mContentUri));
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                } else {
                    Intent intent = new Intent();
                    intent.setData(Uri.parse(item.mContentUri));
                    galleryManager.attachImage(requestCode, Activity.RESULT_OK, intent);
                }
            } else if (galleryType == GalleryType.CAFE) {
                // With nothing selected, the current item becomes the only selection, so the URI
                // list built below has at least one entry.
                if (selectedItems.getNumItems() == 0)
                    selectedItems.addItem(item);

                List<Uri> uris = new ArrayList<Uri>();
                if (selectedItems != null && selectedItems.getItems().size() > 0) {
                    List<MediaItem> fileList = selectedItems.getItems();
                    for (MediaItem file : fileList) {
                        Uri u = Uri.parse(file.mContentUri);
                        uris.add(u);
                    }

                    Intent intent = new Intent();
                    // With single select only the first URI is set as the intent data; otherwise
                    // the whole list goes in EXTRA_STREAM. The cast holds because uris was created
                    // as an ArrayList.
                    if (PreferenceUtils.isMultiSelect() == false) {
                        intent.setData(uris.get(0));
                    } else {
                        intent.putExtra(Intent.EXTRA_STREAM, (ArrayList<Uri>) uris);
                    }

                    // 선택 목록 초기화
                    selectedItems.clear();

                    // 이미지 정보 반환
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                }
            } else {
                // The current item is added to the shared selection, and galleryManager closes
                // this fragment with RESULT_OK.
                selectedItems.addItem(item);
                galleryManager.setResult(Activity.RESULT_OK);
                galleryManager.finishFragment();
            }
        }
    }

    /**
     * Asks for confirmation before deleting the current photo, with the buttons disabled while the
     * dialog is open. No or cancel enables them again; Yes goes on to clickDeleteAll_yes, which
     * enables them after the reload or on error.
     */
    @Override
    protected void clickDeleteAll() {
        if (mediaSet.getNumItems() <= currentPosition) {
            return;
        }
        disableButtons();
        // Are you sure you want to delete the current photo?
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(getResources().getString(R.string.gallery_alert_delete_current_photo_confirm));
        builder.setPositiveButton(R.string.gallery_yes, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                clickDeleteAll_yes();
            }

        });

        builder.setNegativeButton(R.string.gallery_no, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                enableButtons();

            }

        });

        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface arg0) {
                enableButtons();
            }
        });
        builder.show();
    }

    @Override
    protected void clickShare() {
        if (PreferenceUtils.getMode() == GalleryMode.IMAGE) {
            NstatTracker.trackEvent(NCLICK_AREA_CODE_PHT, NCLICK_AREA_CODE_SHAREBTN);
        } else {
            NstatTracker.trackEvent(NCLICK_AREA_CODE_VDE, NCLICK_AREA_CODE_SHAREBTN);
        }

        if (mediaSet.getNumItems() < currentPosition) {
            return;
        }

        if (null == mediaSet || mediaSet.getNumItems() == 0) {
            return;
        }

        // The MIME type follows the gallery mode. FLAG_GRANT_READ_URI_PERMISSION lets the app
        // picked in the chooser read the shared content URI.
        Intent i = new Intent(Intent.ACTION_SEND);
        // Gallery Type에 따라 선언하는 Type을 바꿔준다.
        if (PreferenceUtils.getMode() == GalleryMode.IMAGE) {
            i.setType("image/*");
        } else {
            i.setType("video/*");
        }

        // shareUri에 현재 사진의 Uri 설정
        MediaItem item = mediaSet.getItem(currentPosition);
        String shareUri = item.mContentUri;

        if (!CafeTextUtils.isEmpty(shareUri)) {
            i.setAction(Intent.ACTION_SEND);
            i.putExtra(Intent.EXTRA_STREAM, Uri.parse(shareUri));
            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            // The buttons stay disabled until onResume runs after the chooser closes.
            disableButtons();
            startActivityForResult(Intent.createChooser(i, getResources().getString(R.string.gallery_share)), 822);
        }
    }

    @Override
    protected void initDataFromIntent() {
        super.initDataFromIntent();

        sortType = PreferenceUtils.getSortTypePref();

        galleryType = GalleryType.fromValue(intent.getStringExtra("gallaryType"));
        contentPath = intent.getStringExtra("imagePath");
        contentUri = intent.getStringExtra("uri");
        // The bucket default depends on the type: LINECAMERA defaults to 0, EMPTY_GALLERY is
        // always 0, and the others default to ImageFacade.INTERNAL_CAMERA_BUCKET_ID.
        if (galleryType == GalleryType.LINECAMERA) {
            bucketId = intent.getLongExtra("bucketId", 0);
        } else if (galleryType == GalleryType.EMPTY_GALLERY) {
            bucketId = 0;
        } else {
            bucketId = intent.getLongExtra("bucketId", Long.valueOf(ImageFacade.INTERNAL_CAMERA_BUCKET_ID));
        }
        // The request code is kept both on this fragment and in PreferenceUtils.
        requestCode = intent.getIntExtra("requestCode", 1001);
        PreferenceUtils.setLineCameraRequestCode(requestCode);

        // The multi-select preference is written only for these two types; any other type keeps
        // whatever value was stored earlier.
        if (galleryType == GalleryType.LINECAMERA || galleryType == GalleryType.EMPTY_GALLERY) {
            boolean isMultiSelection = intent.getBooleanExtra("multiselect", false);
            PreferenceUtils.setMultiSelect(isMultiSelection);
        }

    }

    @Override
    protected void initUI() {
        super.initUI();

        infoBarTopLayout = (RelativeLayout) view.findViewById(R.id.infobar_top_layout);
        cameraButtonLayout = (RelativeLayout) view.findViewById(R.id.camera_button_layout);
        folderSelectLayout = (RelativeLayout) view.findViewById(R.id.folder_select_layout);
        imageSelectLayout = (RelativeLayout) view.findViewById(R.id.image_select_layout);
        infoBarTopIndexTextView = (TextView) view.findViewById(R.id.infobar_top_index_textview);
        infoBarDivider = (TextView) view.findViewById(R.id.infobar_divider);
        infoBarTopTotalCountTextView = (TextView) view.findViewById(R.id.infobar_top_total_count_textview);

        infoBarBottomLayout = (LinearLayout) view.findViewById(R.id.infobar_bottom_layout);
        infoBarSelect = (ImageView) view.findViewById(R.id.infobar_top_select);

        btnInfo = (ImageView) view.findViewById(R.id.btn_info);
        btnFolder = (ImageView) view.findViewById(R.id.btn_folder);
        imgAction = (ImageView) view.findViewById(R.id.img_action);
        btnAction = (TextView) view.findViewById(R.id.btn_action);

        // Fades from fully opaque to transparent. setUI sets its duration and the listener that
        // hides the bars when it ends.
        alphaAnimation = new AlphaAnimation(1.0f, 0.0f);

        // Bars start visible on each fresh init. Because onActivityCreated calls initUI before
        // reading saved state, a saved value then overrides this.
        isInfoBarVisible = true;

        progressBar = (ProgressBar) view.findViewById(R.id.image_loading_progress);

        emptyListLayout = (RelativeLayout) view.findViewById(R.id.empty_view);
        TextView text = (TextView) emptyListLayout.findViewById(R.id.empty_text);

        // The empty-state text follows the mode, either photos or videos.
        if (PreferenceUtils.getMode() == GalleryMode.IMAGE) {
            text.setText(R.string.gallery_no_photos);
        } else {
            text.setText(R.string.gallery_no_videos);
        }

        btnInfo.setVisibility(View.VISIBLE);
        btnFolder.setVisibility(View.GONE);

        // The camera, folder and select layouts route taps to clickCamera, clickFolder and
        // clickSelectImage.
        cameraButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickCamera();
            }
        });

        folderSelectLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clickFolder();
            }
        });

        imageSelectLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clickSelectImage(v);
            }
        });

    }

    // 현재 이미지가 실패했을경우 true 그렇지 않은 경우 false를 리턴함.
    final boolean checkCurrentImageIsFailed() {
        // When no page fragment is registered, the image counts as not failed. A page fragment
        // with no view counts as failed, so onPageSelected then asks it to refresh.
        PhotoDetailFragment fragment = (PhotoDetailFragment) getCurrentFragment();
        if (null == fragment) {
            Log.e("", "PhotoDetailContainerFragment.checkCurrentImageIsFailed(): currentFragment is NULL");
            return false;
        }

        View view = fragment.getView();
        if (null == view || (view instanceof View) == false) {
            Log.e("", "checkCurrentImageIsFailed(): view is invalidate");
            return true;
        }
        // Failure is read from the visibility of the page's load_fail view.
        View load_fail = view.findViewById(R.id.load_fail);
        return load_fail.getVisibility() == View.VISIBLE;
    }

    /**
     * Deletes the current item through the ContentResolver, removes it from the shared selection
     * and reloads the gallery. If it was the only item and galleryManager.finishFragment() returns
     * true, the method stops after refreshing the camera fragment in LINECAMERA mode.
     */
    final void clickDeleteAll_yes() {
        if (PreferenceUtils.getMode() == GalleryMode.IMAGE) {
            NstatTracker.trackEvent(NCLICK_AREA_CODE_PHT, NCLICK_AREA_CODE_DELETEBTN);
        } else {
            NstatTracker.trackEvent(NCLICK_AREA_CODE_VDE, NCLICK_AREA_CODE_DELETEBTN);
        }

        // Rejects a negative position before getItem.
        if (currentPosition < 0) {
            return;
        }

        try {
            MediaItem item = mediaSet.getItem(currentPosition);
            MediaSet selectedItems = beanContainer.getBean("selectedItems", MediaSet.class);

            ContentResolver resolver = getActivity().getContentResolver();
            // The row is deleted by its content URI, while the selection entry is removed by item
            // id.
            resolver.delete(Uri.parse(item.mContentUri), null, null);
            selectedItems.removeItemById(item.mId);

            // fragmentMap에 registerFragment된 것들부터 지운다.
            clearFragmentLocked();

            // mediaSet still holds the deleted item until the reload below, which is why the
            // checks that follow subtract one from its count.
            galleryManager.notifyDataSetChanged();
            // For example, deleting from a set of 1 leaves 0 items.
            if (mediaSet.getNumItems() - 1 == 0) {
                // LineGalleryContianerFragment -- CameraFragment, null일수도 있다.
                Fragment cameraFragment = ((LineGalleryContainer) getActivity()).getCameraFragment();
                if (galleryManager.finishFragment()) {
                    if (galleryType == GalleryType.LINECAMERA && cameraFragment != null) ((AbstractCameraFragment) cameraFragment).refresh();
                    return;
                }
            }

            // 마지막 위치의 이미지를 지웠으면 현재 포지션-- 후 그것을 contentUri로
            if (mediaSet.getNumItems() - 1 <= currentPosition && currentPosition > 0) {
                // For example, with 5 items and index 4 deleted, 4 <= 4, so the position becomes 3
                // and contentUri names that surviving item for the reload. At index 0 the position
                // stays, because the next item moves into it.
                currentPosition--;
                contentUri = mediaSet.getItem(currentPosition).mContentUri;
            }

            // 삭제 후 다시 로드
            loadAllGalleryInfo(sortType, bucketId, new OnLoadGalleryListener() {

                // After the reload the LINECAMERA camera fragment is refreshed as well, and the
                // buttons disabled in clickDeleteAll are enabled again.
                @Override
                public void onLoadGallery() {
                    if (galleryType == GalleryType.LINECAMERA) {
                        Fragment cameraFragment = ((LineGalleryContainer) getActivity()).getCameraFragment();
                        if (cameraFragment != null) ((AbstractCameraFragment) cameraFragment).refresh();
                    }
                    enableButtons();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            // On any failure the buttons are enabled again so the screen is not left locked.
            enableButtons();
        }
    }

    /**
     * Synchronized like the other *Locked methods, so clearing, lookup and registration of
     * fragmentMap do not interleave.
     */
    private synchronized void clearFragmentLocked() {
        if (null != fragmentMap) fragmentMap.clear();
    }

    /**
     * Opens the folder list through galleryManager, using an intent built for the current gallery
     * type and crop flag.
     */
    final void clickFolder() {
        Intent intent = LineGalleryStartUtils.createIntentForFolderList(galleryType, isCameraCrop);
        galleryManager.startFragment(intent);
    }

    /**
     * Toggles the current item in the shared selection. An item is added only while the count is
     * below getMaxSelectCountPref; at the limit a toast shows getLimitSelectCountPref instead. The
     * attach label is then redrawn with the new count.
     */
    final void clickSelectImage(View view) {
        MediaItem item = mediaSet.getItem(currentPosition);

        ImageView selectImage = (ImageView) this.view.findViewById(R.id.infobar_top_select);
        MediaSet selectedItems = beanContainer.getBean("selectedItems", MediaSet.class);

        if (selectImage.isSelected()) {
            selectedItems.removeItemById(item.mId);
            selectImage.setSelected(false);

        } else {
            if (selectedItems.getNumItems() < PreferenceUtils.getMaxSelectCountPref()) {
                // lookupContainsItem keeps the same item from being added twice, while the
                // checkbox is set either way.
                if (!selectedItems.lookupContainsItem(item)) {
                    selectedItems.addItem(item);
                }

                selectImage.setSelected(true);
            } else {
                ToastHelper.show(String.format(getResources().getString(R.string.gallery_alert_exceed_max_selectable_count), PreferenceUtils
                        .getLimitSelectCountPref()));
            }
        }
        LinearLayout bottomLayout = (LinearLayout) this.view.findViewById(R.id.infobar_bottom_layout);
        if (bottomLayout != null) {
            TextView btnSelect = (TextView) this.view.findViewById(R.id.btn_action);
            // For example, 0 selected shows the plain attach label and 3 selected shows it
            // followed by 3.
            if (selectedItems.getNumItems() == 0) {
                bottomLayout.setVisibility(View.VISIBLE);
                btnSelect.setText(getResources().getString(R.string.gallery_attach));
            } else {
                bottomLayout.setVisibility(View.VISIBLE);
                btnSelect.setText(getResources().getString(R.string.gallery_attach) + " " + selectedItems.getNumItems());
            }
        }

    }

    /**
     * Blocks the six action controls while a dialog, chooser, activity or load is pending;
     * enableButtons turns the same six back on.
     */
    final void disableButtons() {
        cameraButtonLayout.setClickable(false);
        folderSelectLayout.setClickable(false);
        btnInfo.setClickable(false);
        shareImage.setClickable(false);
        deleteAllImage.setClickable(false);
        attachLayout.setClickable(false);
    }

    final void enableButtons() {
        cameraButtonLayout.setClickable(true);
        folderSelectLayout.setClickable(true);
        btnInfo.setClickable(true);
        shareImage.setClickable(true);
        deleteAllImage.setClickable(true);
        attachLayout.setClickable(true);
    }

    // 등록된 fragment가 없으면 null을 리턴한다.
    private synchronized IFragmentSwipable getFragmentLocked(int position) {
        return fragmentMap.containsKey(position) ? fragmentMap.get(position) : null;
    }

    /**
     * Rebuilds a set of the original size with the saved items at their old indices and empty
     * MediaItems elsewhere, so currentPosition still points at the same picture.
     */
    private MediaSet getRestoreMediaSet(MediaSet restoreMediaSet, int nMediaSetSize, int nMediaSetSavePosition) {

        int saveSize = restoreMediaSet.getNumItems();
        // The end is inclusive. For example, a savePosition of 7 with 10 saved items gives 16, so
        // indices 7 to 16 are real and the rest of a 30-item set are empty.
        int nMediaSetSaveEndPosition = nMediaSetSavePosition + saveSize - 1;
        MediaSet resultMediaSet = new MediaSet();

        // 최대 mediaSetSize만큼 addItem한다.
        for (int loop = 0; loop < nMediaSetSize; loop++) {
            if (nMediaSetSavePosition <= loop && loop <= nMediaSetSaveEndPosition) {
                resultMediaSet.addItem(restoreMediaSet.getItem(loop - nMediaSetSavePosition));
            } else {
                resultMediaSet.addItem(new MediaItem()); // 빈 아이템을 넣음
            }
        }
        return resultMediaSet;
    }

    /**
     * Puts the pager and top bar on screen and hides the spinner and empty view; showNoPhotos does
     * the opposite.
     */
    private void hideNoPhotos() {
        infoBarTopLayout.setVisibility(View.VISIBLE);

        progressBar.setVisibility(View.GONE);
        emptyListLayout.setVisibility(View.GONE);
        viewPager.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the pager with a 2 dp page margin and an adapter on the child fragment manager that
     * shares mediaSet.
     */
    private void initFragment() {
        viewPager = (StoppableViewPager) view.findViewById(R.id.view_pager);

        viewPager.setPageMargin(ImageUtil.dipsToPixels(2));
        imageAdapter = new PhotoDetailAdapter(getChildFragmentManager(), mediaSet, this);

        viewPager.setAdapter(imageAdapter);
        viewPager.setContainer(this);
        viewPager.setOnPageChangeListener(new StoppableViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {

                // 선택된게 같은 페이지면 바로 리턴할것
                if (currentPosition == position) {
                    return;
                }
                // Stops before getItem when the selected page lies outside mediaSet.
                if (mediaSet.getNumItems() <= position) {
                    return;
                }

                SwipeUtils.record();

                // currentPosition and contentUri are updated first, because the neighbour notice
                // and the info bars below both read currentPosition.
                currentPosition = position;
                contentUri = mediaSet.getItem(currentPosition).mContentUri;

                // 양 옆 사진들에 onHidden 알림
                triggerOnHiddenToNeighbors();

                // 인포바 업데이트하기
                updateInfoBars();

                // 이미지 이웃 preloading
                if (SwipeUtils.getState() == 0) {
                    reservePreloading(position, mediaSet);

                    // 현재 이미지 로딩이 실패했으면 다시 로드
                    if (checkCurrentImageIsFailed()) {
                        Log.e("", "Current Image is FAILED");
                        refreshCurrentImage();
                    }

                } else {
                    // Otherwise any pending message is replaced by one due in 2000 ms. During a
                    // run of quick swipes only the page shown when it fires gets its neighbours
                    // preloaded.
                    mHandler.removeMessages(0);
                    mHandler.sendEmptyMessageDelayed(0, 2000);
                }

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

    }

    /**
     * If the gallery is already loaded and dataSetChanged is false, only the UI is reapplied.
     * Otherwise the load flags are set, the pager is rebuilt and a full load starts.
     */
    private void loadGallery() {
        if (isGalleryLoaded && !dataSetChanged) {
            // 이미 로딩된 상태면 UI만 복구
            setUI();
            progressBar.setVisibility(View.GONE);
            return;
        }

        isGalleryLoaded = true;
        dataSetChanged = false;

        // Passes mediaSet to the adapter again, because a restore in onActivityCreated may have
        // replaced it after initFragment built the adapter.
        refreshViewPager();

        // In LINECAMERA mode with bucketId 0 the saved sort is ignored and TAKEN is used.
        if (galleryType == GalleryType.LINECAMERA) {
            if (bucketId == 0) {
                loadAllGalleryInfo(SortType.TAKEN, bucketId, null/* listener */);
            } else {
                loadAllGalleryInfo(sortType, bucketId, null/* listener */);
            }
        } else {
            loadAllGalleryInfo(sortType, bucketId, null/* listener */);
        }

    }

    /**
     * Every full reload goes through here. The pager views are shown first, then a
     * LoadGalleryAsyncTask wrapped in a ProgressAsyncTask is started and kept in
     * loadGalleryAsyncTask so refresh can see it running.
     */
    final void loadAllGalleryInfo(SortType sortType, long bucketId, OnLoadGalleryListener listener) {

        hideNoPhotos();

        // The listener may be null and is passed on to the load task.
        loadGalleryAsyncTask = new ProgressAsyncTask(getActivity(), new LoadGalleryAsyncTask(this, sortType, PreferenceUtils.getMode(), bucketId,
                listener), true);
        loadGalleryAsyncTask.execute();
    }

    /**
     * Asks the current page fragment to reload its image; does nothing when none is registered.
     */
    final void refreshCurrentImage() {
        PhotoDetailFragment fragment = (PhotoDetailFragment) getCurrentFragment();
        if (null != fragment) {
            fragment.refresh();
        }
    }

    /**
     * The cached fragments are cleared before the adapter gets the set, because
     * registerFragmentLocked ignores positions already present, so a position would otherwise keep
     * pointing at the fragment of an older item.
     */
    final void refreshViewPager() {
        // fragmentMap에 registerFragment된 것들부터 지운다.
        clearFragmentLocked();
        imageAdapter.removeItem(viewPager, 0);
        imageAdapter.setItems(mediaSet);
        imageAdapter.notifyDataSetChanged();
    }

    /**
     * Updates the info bars and shows the folder and camera controls only in LINECAMERA mode,
     * hiding the camera there when cropping. Multi-select shows the checkbox and a count on the
     * action label, and single select shows the select label. It also installs the info button
     * handler and the fade-end listener.
     */
    final void setUI() {

        updateInfoBars();

        if (galleryType == GalleryType.LINECAMERA) {
            folderSelectLayout.setVisibility(View.VISIBLE);
            if (isCameraCrop) {
                cameraButton.setVisibility(View.GONE);
            } else {
                cameraButton.setVisibility(View.VISIBLE);
            }
        } else {
            folderSelectLayout.setVisibility(View.GONE);
            cameraButton.setVisibility(View.GONE);
        }

        // 멀티셀렉은 체크박스 살아있고 첨부 텍스트 필요
        if (PreferenceUtils.isMultiSelect()) {
            MediaSet selectedItems = beanContainer.getBean("selectedItems", MediaSet.class);
            // The count is written only when the selection is non-empty; otherwise the label keeps
            // its current text.
            if (selectedItems.getNumItems() > 0) {
                btnAction.setText(getResources().getString(R.string.gallery_attach) + " " + selectedItems.getNumItems());
            }
            infoBarSelect.setVisibility(View.VISIBLE);
            imageSelectLayout.setVisibility(View.VISIBLE);
        } else {
            imgAction.setImageResource(R.drawable.icon_select);
            btnAction.setText(R.string.gallery_select);
            infoBarSelect.setVisibility(View.GONE);
            imageSelectLayout.setVisibility(View.GONE);
        }

        btnInfo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                disableButtons();

                if (PreferenceUtils.getMode() == GalleryMode.IMAGE) {
                    NstatTracker.trackEvent(NCLICK_AREA_CODE_PHT, NCLICK_AREA_CODE_INFOBTN);
                } else {
                    NstatTracker.trackEvent(NCLICK_AREA_CODE_VDE, NCLICK_AREA_CODE_INFOBTN);
                }

                // The map screen is used when GoogleMapUtils reports it is available. Both screens
                // get the current URI and locale, and the buttons stay disabled until onResume.
                if (GoogleMapUtils.isAvailable()) {
                    Intent intent = new Intent(getActivity(), PhotoInfoMapActivity.class);
                    intent.putExtra("uri", mediaSet.getItem(currentPosition).mContentUri);
                    intent.putExtra("displayLanguage", GalleryApplication.getAppContext().getResources().getConfiguration().locale);
                    startActivityForResult(intent, 821);
                } else {
                    Intent intent = new Intent(getActivity(), PhotoInfoActivity.class);
                    intent.putExtra("uri", mediaSet.getItem(currentPosition).mContentUri);
                    intent.putExtra("displayLanguage", GalleryApplication.getAppContext().getResources().getConfiguration().locale);
                    startActivityForResult(intent, 821);
                }

            }

        });

        alphaAnimation.setDuration(ANIM_DURATION);

        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            // When the fade ends, both bars go GONE and the flag is cleared so the next toggle can
            // animate.
            @Override
            public void onAnimationEnd(Animation arg0) {
                infoBarTopLayout.setVisibility(View.GONE);
                infoBarBottomLayout.setVisibility(View.GONE);
                isAnimationRunning = false;
            }
        });

    }

    /**
     * Shows the empty view in place of the pager and hides the top bar and spinner.
     */
    final void showNoPhotos() {
        infoBarTopLayout.setVisibility(View.GONE);

        progressBar.setVisibility(View.GONE);
        emptyListLayout.setVisibility(View.VISIBLE);

        viewPager.setVisibility(View.GONE);
    }

    /**
     * Relies on currentPosition already being the new page. Fragments at the positions on either
     * side are told they are hidden, and positions with no registered fragment are skipped.
     */
    final void triggerOnHiddenToNeighbors() {
        // 양 옆 사진들에 onHidden 알림
        int positionLeft = currentPosition - 1;
        int positionRight = currentPosition + 1;
        IFragmentSwipable fragment;

        if (positionLeft >= 0) {
            fragment = getFragmentLocked(positionLeft);
            if (fragment != null) fragment.onHidden();
        }

        // The right neighbour is bounded by the adapter's count rather than by mediaSet.
        if (positionRight < imageAdapter.getCount()) {
            fragment = getFragmentLocked(positionRight);
            if (fragment != null) fragment.onHidden();
        }
    }

    /**
     * Both branches write a 1-based index and a total. updateInfoBars passes
     * mediaSet.getNumItems(), so both show the same numbers; for example, position 0 of 12 shows
     * 1, / and 12.
     */
    private void updateTopInfoBar(int totalCount) {

        if (galleryType == GalleryType.LINECAMERA || PreferenceUtils.isMultiSelect()) {
            infoBarTopIndexTextView.setText(Integer.toString(currentPosition + 1));
            infoBarDivider.setText("/");
            infoBarTopTotalCountTextView.setText(Integer.toString(totalCount));
        } else {
            infoBarTopIndexTextView.setText(Integer.toString(currentPosition + 1));
            infoBarDivider.setText("/");
            infoBarTopTotalCountTextView.setText(Integer.toString(mediaSet.getNumItems()));
        }
    }

    // Top, Bottom info bar를 모두 업데이트
    final void updateInfoBars() {
        // infobar update
        updateTopInfoBar(mediaSet.getNumItems());
        // The checkbox mirrors whether the current item is in the shared selection. It is checked
        // only for a non-empty set, so getItem is not called on an empty one.
        MediaSet selectedItems = beanContainer.getBean("selectedItems", MediaSet.class);
        if (mediaSet.getNumItems() > 0) {
            if (selectedItems.lookupContainsItem(mediaSet.getItem(currentPosition))) {
                infoBarSelect.setSelected(true);
            } else {
                infoBarSelect.setSelected(false);
            }
        }

        // Not animated, so when the bars are off they are hidden at once.
        updateInfoBarVisibility(false);
    }

    /**
     * When visible, the top bar is shown, and the bottom bar is shown only if the current item has
     * a content URI. When hidden, running animations are cleared; a fade starts only if one was
     * asked for and none is running, and otherwise both bars are hidden at once.
     */
    private void updateInfoBarVisibility(boolean showAnimation) {
        if (isInfoBarVisible) {
            infoBarTopLayout.setVisibility(View.VISIBLE);
            if (mediaSet.getNumItems() > 0 && mediaSet.getItem(currentPosition).mContentUri != null) {
                infoBarBottomLayout.setVisibility(View.VISIBLE);
            } else {
                infoBarBottomLayout.setVisibility(View.GONE);
            }
        } else {
            infoBarTopLayout.clearAnimation();
            infoBarBottomLayout.clearAnimation();

            if (!isAnimationRunning && showAnimation) {
                isAnimationRunning = true;
                infoBarTopLayout.startAnimation(alphaAnimation);
                infoBarBottomLayout.startAnimation(alphaAnimation);
            } else {
                infoBarTopLayout.setVisibility(View.GONE);
                infoBarBottomLayout.setVisibility(View.GONE);
            }
        }
    }

    //
    // Implements IFragmentSwipableContainer
    //

    @Override
    public void registerFragment(int position, IFragmentSwipable fragment) {
        // Goes through the synchronized helper; the first fragment registered for a position stays
        // until the map is cleared.
        registerFragmentLocked(position, fragment);
    }

    @Override
    public IFragmentSwipable getCurrentFragment() {
        // Can be null before the current page registers or after the map is cleared.
        return getFragmentLocked(currentPosition);
    }

    private synchronized void registerFragmentLocked(int position, IFragmentSwipable fragment) {
        if (!fragmentMap.containsKey(position)) fragmentMap.put(position, fragment);
    }

    @Override
    public Object getContent(int position) {
        // Positions past the end of mediaSet get an empty string instead of an index error.
        return position < mediaSet.getNumItems() ? mediaSet.getItem(position).getBigDownloadUrl() : "";
    }

    //
    // Implements IFragmentSwipable
    //

    @Override
    public void toggleMode() {
        // Animated, so turning the bars off fades them out, while turning them on shows them at
        // once.
        isInfoBarVisible = !isInfoBarVisible;
        updateInfoBarVisibility(true);
    }

    @Override
    public int getPosition() {
        // Assert.fail throws, so this method never returns normally.
        Assert.fail("Should not be called");
        return 0;
    }

    @Override
    public boolean canSwipeLeft() {
        // With no page fragment registered, swiping is allowed. Swiping is refused only at
        // position 0 and only when the page itself refuses.
        IFragmentSwipable fragment = getFragmentLocked(currentPosition);
        if (null == fragment) {
            Log.i("", "PhotoDetailContainerFragment.canSwipeLeft(): Fragment is NULL");
            return true;
        }
        // 처음이고 left불능이면 false를 리턴한다.
        if (!fragment.canSwipeLeft() && currentPosition == 0) {
            return false;
        }
        return true;
    }

    @Override
    public boolean canSwipeRight() {
        // No condition: swiping right is always allowed.
        return true;
    }

    @Override
    public void onHidden() {
        // Forwards the hidden notice to the current page only.
        IFragmentSwipable fragment = getFragmentLocked(currentPosition);
        if (null != fragment) fragment.onHidden();
    }

    /**
     * Returns false only before the first onActivityCreated. While a full load is running it only
     * reserves another refresh. LINECAMERA reloads, and if a refresh arrived during that load it
     * reloads once more from the listener. Other types do not reload here; they only clear the
     * cached fragments and adapter entry 0.
     */
    @Override
    public boolean refresh() {
        Log.d("", "PhotoDetailContainerFragment.refresh()");

        if (!isActivityCreated) return false;
        try {
            // A finishing activity still returns true without doing anything.
            if (getActivity().isFinishing()) return true;

            if (loadGalleryAsyncTask != null && loadGalleryAsyncTask.getStatus() == AsyncTask.Status.RUNNING) {
                isRefreshReserved = true;
                return true;
            }

            if (galleryType == GalleryType.LINECAMERA) {
                loadAllGalleryInfo(sortType, bucketId, new OnLoadGalleryListener() {

                    @Override
                    public void onLoadGallery() {
                        // 예약된 refresh가 있으면 다시 로드
                        if (isRefreshReserved) {
                            isRefreshReserved = false;
                            loadAllGalleryInfo(sortType, bucketId, null);
                        }
                    }
                });
            } else {
                if (mediaSet.getNumItems() >= 0) {
                    clearFragmentLocked();
                    imageAdapter.removeItem(viewPager, 0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;

    }

    // 사진 한 장만 읽어서 맨 앞에 추가하는 refresh
    @Override
    public void refreshWithOnePicture(Uri newContentUri, int galleryVisibleFlag) {
        if (!isActivityCreated) {
            Log.d("", "PhotoDetailContainerFragment.refreshWithOnePicture(): Activity is not created: " + newContentUri + "," + galleryVisibleFlag);
            return;
        }

        if (getActivity().isFinishing()) return;

        Log.d("", "PhotoDetailContainerFragment.refreshWithOnePicture(): " + newContentUri + "," + galleryVisibleFlag);

        // The new picture is accepted only with no bucket filter or when its bucket matches. It is
        // read here once for that check and again inside LoadOnePictureAsyncTask.
        if (0 == bucketId || ImageFacade.populateItemFromCursor(newContentUri.toString()).mBucketId == bucketId) {
            try {
                new ProgressAsyncTask(getActivity(), new LoadOnePictureAsyncTask(this, newContentUri, galleryVisibleFlag), true).execute();
                // galleryManager is notified right after the task starts, before the insert has
                // happened.
                galleryManager.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
