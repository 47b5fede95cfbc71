/*
 * Shared constants for the gallery: activity request codes, string keys, bean names for image
 * downloaders and cachers, and index constants. It also has one static field holding the heap
 * tier.
 */
package jp.quatenex.gallery.android;

public final class GalleryConstFields {

    /**
     * Computed once, when this class is first initialized, from the maximum heap at that moment.
     * It is not final, so any code can replace it.
     */
    public static GalleryConstFields$MemorySize memSize = GalleryConstFields$MemorySize.determine();

    /**
     * The request codes are all distinct, so a result handler can tell each request apart by its
     * code.
     */
    public static final int REQUEST_CODE_CANCEL = 1000;
    public static final int REQUEST_CODE_INFO = 821;
    public static final int REQUEST_CODE_SHARE = 822;
    public static final int REQUEST_CODE_PHOTO_ATTACHED = 1001;
    public static final int REQUEST_CODE_PICK_PICTURE_FOR_LIVE_STAMP = 1002;
    public static final int REQUEST_CODE_CROP_IMAGE = 1003;

    public static final int REQUEST_CODE_INIT = 2000;

    /**
     * Several stored strings differ from the field names; for example, KEY_PAGE_TYPE holds
     * globalPageType and KEY_ITEM holds photoDetailItem. Read and write these keys through the
     * constants rather than retyped literals.
     */
    public static final String KEY_FRAGMENT = "fragmentToRunByGalleryManager";
    public static final String KEY_INTENT = "savedIntent";
    public static final String KEY_PROJECT_ID = "projectId";
    public static final String KEY_BUCKET_ID = "bucketId";
    public static final String KEY_BUCKET_NAME = "bucketName";
    public static final String KEY_PATH = "path";
    public static final String KEY_IS_MULTISELECT = "multiselect";
    public static final String KEY_LIMIT_SELECT_COUNT = "limitSelectCount";
    public static final String KEY_MAX_SELECT_COUNT = "maxSelectCount";
    public static final String KEY_URI = "uri";
    public static final String KEY_INSTANCE_STATE = "instanceState";
    public static final String KEY_GALLERY_TYPE = "gallaryType";
    public static final String KEY_PAGE_TYPE = "globalPageType";
    public static final String KEY_GALLERY_MODE = "galleryMode";
    public static final String KEY_IMAGE_PATH = "imagePath";
    public static final String KEY_IS_TOP_GALLERY = "isTopGallery";
    /**
     * GalleryApplication puts an empty MediaSet into the bean container under this key when it
     * initializes.
     */
    public static final String KEY_SELECTED_ITEMS = "selectedItems";
    public static final String KEY_SORT_TYPE = "sortType";
    public static final String KEY_IS_TAKEN_DATE = "isTakenDate";
    public static final String KEY_IMAGE_LAST_SELECTED_TAB = "imageLastSelectedTab";
    public static final String KEY_VIDEO_LAST_SELECTED_TAB = "videoLastSelectedTab";
    public static final String KEY_ITEM = "photoDetailItem";
    public static final String KEY_DATA_SET_CHANGED = "dataSetChanged";
    public static final String KEY_DISPLAY_LANGUAGE = "displayLanguage";
    public static final String KEY_LINE_CAMERA_REQUEST_CODE = "lineCameraRequestCode";
    public static final String KEY_CAMERA_CROP = "isCameraCrop";
    public static final String KEY_ID = "keyid";

    public static final String INTENT_ACTION_LAUNCH_CAMERA = "jp.quatenex.linecamera.android.IMAGE_CAPTURE";

    public static final String BACKGROUND_DOWNLOADER = "galleryBackgroundDownloader";

    public static final String IMAGE_DOWNLOADER= "galleryImageDownloader";

    public static final String IMAGE_DOWNLOADER_LISTENER= "galleryImageDownloaderListener";

    public static final String IMAGE_MEMORY_CACHER= "galleryImageMemoryCacher";

    /**
     * At shutdown GalleryApplication reads the ImageFileCacher under this name, and the one under
     * BIG_IMAGE_FILE_CACHER, to save their indexes.
     */
    public static final String IMAGE_FILE_CACHER = "galleryImageFileCacher";

    /**
     * This and BIG_IMAGE_FILE_CACHER_IDX are 0 and 1, one position for each of the two file
     * cachers.
     */
    public static final int IMAGE_FILE_CACHER_IDX = 0;

    public static final String BIG_IMAGE_DOWNLOADER = "galleryBigImageDownloader";

    public static final String BIG_IMAGE_DOWNLOADER_LISTENER = "galleryBigImageDownloaderListener";

    public static final String BIG_IMAGE_MEMORY_CACHER = "galleryBigImageMemoryCacher";

    public static final String BIG_IMAGE_FILE_CACHER = "galleryBigImageFileCacher";

    public static final int BIG_IMAGE_FILE_CACHER_IDX = 1;

    /**
     * The three queue indices run 0, 1 and 2, from top priority down to low priority.
     */
    public static final int TOP_PRIORTY_QUEUE_IDX = 0;

    public static final int MID_PRIORTY_QUEUE_IDX = 1;

    public static final int LOW_PRIORTY_QUEUE_IDX = 2;

    public static final long RECOMMENDED_FREE_STORAGE_SPACE = 2097152L; // 2MiB

}
