/*
 * Queries the Android media store for image or video folders (buckets) and their contents, and
 * turns cursor rows into SimpleMediaSet folder entries, MediaSet cursors and MediaItem objects.
 * Folder loading runs in three phases through loadAllPhotosByFolder under one static lock: FIRST
 * lists bucket ids and names and moves camera folders to the front, SECOND copies the previous
 * list and fills each folder's newest item as its cover, and THIRD copies it again and fills
 * per-folder counts. Folders are matched by bucket ids made from the hash code of a lowercased
 * path, and static fields keep the detected external SD card between calls. Long loops poll
 * Thread.interrupted() and return early, leaving partial results.
 */
package jp.quatenex.gallery.android.media;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Video;
import android.util.LongSparseArray;

import java.io.File;
import java.util.ArrayList;
import java.util.logging.Level;

import jp.quatenex.android.base.util.StringUtils;
import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.util.CafeTextUtils;
import jp.quatenex.gallery.android.GalleryApplication;
import jp.quatenex.gallery.android.enums.GalleryMode;
import jp.quatenex.gallery.android.enums.GalleryType;
import jp.quatenex.gallery.android.enums.MediaType;
import jp.quatenex.gallery.android.enums.SortType;
import jp.quatenex.gallery.android.fragment.LineGalleryFragment.LoadingPhase;
import jp.quatenex.gallery.android.helper.Logger;
import jp.quatenex.gallery.android.util.ExternalStorageChecker;

import junit.framework.Assert;

/**
 * Every member is static, so the class is used without an instance and its mutable state lives in
 * static fields shared by all callers.
 */
public class ImageFacade {

    /**
     * Folder names that are joined to storage paths and hashed by getBucketId to find the camera
     * buckets that get moved to the top of the list.
     */
    public static final String CAMERA_STRING = "Camera";
    public static final String CAMERA_100ANDRO_STRING = "100ANDRO";
    public static final String CAMERA_LINECAMERA_STRING = "LINEcamera";

    public static final String VIDEO = "video/";

    /**
     * Pseudo bucket id meaning every bucket: the loaders drop the bucket_id filter for it, so
     * their queries cover all media of the chosen mode.
     */
    public static final long ENTIRE_PHOTOS_BUCKET_ID = 0l;
    /**
     * Held by loadAllPhotosByFolder, so at most one phase of folder loading runs at a time across
     * threads.
     */
    private static final Object sCacheLock = new Object();

    /**
     * Evaluated once at class load; the trailing slash lets folder names be appended directly,
     * giving paths such as INTERNAL_SD_PATH + "DCIM/Camera".
     */
    public static final String INTERNAL_SD_PATH = Environment.getExternalStorageDirectory().toString() + "/";
    public static final String CAMERA_DCIM_PATH = INTERNAL_SD_PATH + "DCIM/";

    /**
     * Fixed at class initialisation from the internal storage paths; the LINEcamera folder is
     * looked up at the storage root, not under DCIM.
     */
    public static final int INTERNAL_CAMERA_BUCKET_ID = getBucketId(CAMERA_DCIM_PATH + CAMERA_STRING);
    public static final int INTERNAL_100ANDRO_BUCKET_ID = getBucketId(CAMERA_DCIM_PATH + CAMERA_100ANDRO_STRING);
    public static final int INTERNAL_LINECAMERA_BUCKET_ID = getBucketId(INTERNAL_SD_PATH + CAMERA_LINECAMERA_STRING);
    /**
     * Written only by checkAndSetExternalSdCard; EXTERNAL_LINECAMERA_BUCKET_ID stays 0 until a
     * second storage path has been found, and nothing in this class sets the flag back to false.
     */
    public static boolean isExternalSdCard = false;
    public static String externalSdCardPath = "";
    public static int EXTERNAL_LINECAMERA_BUCKET_ID = 0;

    /**
     * Column positions within BUCKET_PROJECTION_IMAGES and BUCKET_PROJECTION_VIDEOS, read by
     * createFolderInfo.
     */
    public static final int BUCKET_ID_INDEX            = 0;
    public static final int BUCKET_NAME_INDEX          = 1;

    /**
     * Column positions within PROJECTION_IMAGES and PROJECTION_VIDEOS; both arrays list their
     * columns in this same order, so reordering either array requires updating these indexes.
     */
    public static final int MEDIA_ID_INDEX             = 0;
    public static final int MEDIA_CAPTION_INDEX        = 1;
    public static final int MEDIA_MIME_TYPE_INDEX      = 2;
    public static final int MEDIA_LATITUDE_INDEX       = 3;
    public static final int MEDIA_LONGITUDE_INDEX      = 4;
    public static final int MEDIA_DATE_TAKEN_INDEX     = 5;
    public static final int MEDIA_DATE_ADDED_INDEX     = 6;
    public static final int MEDIA_DATE_MODIFIED_INDEX  = 7;
    public static final int MEDIA_DATA_INDEX           = 8;
    /**
     * Position 9 holds ORIENTATION in the image projection but DURATION in the video projection;
     * the populate methods pick the target field from the item's media type.
     */
    public static final int MEDIA_ORIENTATION_OR_DURATION_INDEX = 9;
    public static final int MEDIA_BUCKET_ID_INDEX      = 10;

    public static final String[] PROJECTION_IMAGES = new String[] {
        Images.Media._ID,
        Images.Media.TITLE,
        Images.Media.MIME_TYPE,
        Images.Media.LATITUDE,
        Images.Media.LONGITUDE,
        Images.Media.DATE_TAKEN,
        Images.Media.DATE_ADDED,
        Images.Media.DATE_MODIFIED,
        Images.Media.DATA,
        Images.Media.ORIENTATION,
        Images.Media.BUCKET_ID
    };

    public static final String[] PROJECTION_VIDEOS = new String[] {
        Video.Media._ID,
        Video.Media.TITLE,
        Video.Media.MIME_TYPE,
        Video.Media.LATITUDE,
        Video.Media.LONGITUDE,
        Video.Media.DATE_TAKEN,
        Video.Media.DATE_ADDED,
        Video.Media.DATE_MODIFIED,
        Video.Media.DATA,
        Video.VideoColumns.DURATION,
        Video.Media.BUCKET_ID
    };

    public static final String[] BUCKET_PROJECTION_IMAGES = new String[] {
        Images.Media.BUCKET_ID,
        Images.Media.BUCKET_DISPLAY_NAME
    };

    public static final String[] BUCKET_PROJECTION_VIDEOS = new String[] {
        Video.Media.BUCKET_ID,
        Video.Media.BUCKET_DISPLAY_NAME
    };

    /**
     * Sorts folders case-insensitively by display name, so for example "alpha" and "Beta" come out
     * in that order regardless of letter case.
     */
    public static final String DEFAULT_BUCKET_SORT_ORDER = "upper(" + Images.Media.BUCKET_DISPLAY_NAME + ") ASC";

    /**
     * Newest capture first, with date added breaking ties; the ADDED variants swap the key
     * priority. The cover loader appends " LIMIT 1" to these strings to fetch only the first row.
     */
    public static final String TAKEN_DATE_IMAGE_SORT_ORDER = String.format("%s DESC, %s DESC", Images.Media.DATE_TAKEN, Images.Media.DATE_ADDED);
    public static final String TAKEN_DATE_VIDEO_SORT_ORDER = String.format("%s DESC, %s DESC", Video.Media.DATE_TAKEN, Video.Media.DATE_ADDED);
    public static final String ADDED_DATE_IMAGE_SORT_ORDER = String.format("%s DESC, %s DESC", Images.Media.DATE_ADDED, Images.Media.DATE_TAKEN);
    public static final String ADDED_DATE_VIDEO_SORT_ORDER = String.format("%s DESC, %s DESC", Video.Media.DATE_ADDED, Video.Media.DATE_TAKEN);

    /**
     * Appending a media row id to these strings gives the item's content URI; for example, id 12
     * gives the base string followed by "12".
     */
    public static final String BASE_CONTENT_STRING_IMAGES = Images.Media.EXTERNAL_CONTENT_URI.toString() + "/";
    public static final String BASE_CONTENT_STRING_VIDEOS = Video.Media.EXTERNAL_CONTENT_URI.toString() + "/";

    static {
        // Runs once when the class is loaded, before any of its methods can log.
        Logger.setLevel(Level.INFO);
    }

    /**
     * The caller passes the list returned by the previous phase as prevFolders; SECOND and THIRD
     * need it to be non-null, while FIRST ignores it and builds the list from the media store.
     */
    public static final ArrayList<SimpleMediaSet> loadAllPhotosByFolder(final Context context, final GalleryMode galleryMode, final SortType sortType, LoadingPhase loadingPhase, GalleryType gameryType, final ArrayList<SimpleMediaSet> prevFolders) {
        ArrayList<SimpleMediaSet> allPhotos = new ArrayList<SimpleMediaSet>();

        synchronized (sCacheLock) {
            if (loadingPhase == LoadingPhase.FIRST) {
                createFolderInfo(context, galleryMode, sortType, gameryType, allPhotos);
            }
            else if (loadingPhase == LoadingPhase.SECOND) {
                // Fills the new result with copy-constructed entries, so this phase's updates go
                // to new SimpleMediaSet objects rather than those held in prevFolders.
                for (SimpleMediaSet prevSimpleMediaSet : prevFolders) {
                    allPhotos.add(new SimpleMediaSet(prevSimpleMediaSet));
                }
                loadFoldersCoverImage(context, allPhotos, false, galleryMode, sortType);
            }
            else if (loadingPhase == LoadingPhase.THIRD) {
                for (SimpleMediaSet prevSimpleMediaSet : prevFolders) {
                    allPhotos.add(new SimpleMediaSet(prevSimpleMediaSet));
                }
                loadFoldersImageCount(context, allPhotos, false, galleryMode, sortType);
            }
            else {
                // Any other value, including null, reaches here, and Assert.fail throws an
                // AssertionFailedError to the caller.
                Assert.fail();
            }
        }
        return allPhotos;
    }

    /**
     * Adds one SimpleMediaSet per bucket row, then reorders the list so camera folders come first;
     * exceptions are printed and swallowed, which leaves whatever entries were already added.
     */
    private static final void createFolderInfo(final Context context, GalleryMode galleryMode, SortType sortType, GalleryType galleryType, final ArrayList<SimpleMediaSet> allPhotos) {
        Cursor c = null;

        try {
            Logger.info("Building albums.");

            // distinct로 중복된 bucket을 걸러낸다.
            Uri imagesUriDistinct = Images.Media.EXTERNAL_CONTENT_URI.buildUpon().appendQueryParameter("distinct", "true").build();
            Uri videosUriDistinct = Video.Media.EXTERNAL_CONTENT_URI.buildUpon().appendQueryParameter("distinct", "true").build();

            ContentResolver cr = context.getContentResolver();

            try {
                if (galleryMode == GalleryMode.IMAGE) {
                    c = cr.query(imagesUriDistinct, BUCKET_PROJECTION_IMAGES, null, null, DEFAULT_BUCKET_SORT_ORDER);
                }
                else {
                    c = cr.query(videosUriDistinct, BUCKET_PROJECTION_VIDEOS, null, null, DEFAULT_BUCKET_SORT_ORDER);
                }

                // A null cursor or an empty result adds nothing, but the reordering below still
                // runs on the empty list.
                if (c != null && c.moveToFirst()) {
                    do {
                        // Returning here skips the reordering, so the caller gets the folders read
                        // so far in name order; the finally block still closes the cursor.
                        if (Thread.interrupted()) {
                            return;
                        }

                        long bucketId = c.getLong(BUCKET_ID_INDEX);
                        SimpleMediaSet simpleMediaSet = new SimpleMediaSet();

                        // The internal camera bucket is shown under a localized resource name
                        // instead of its folder name; every other bucket keeps its display name.
                        if (bucketId == INTERNAL_CAMERA_BUCKET_ID) {
                            simpleMediaSet.mId = INTERNAL_CAMERA_BUCKET_ID;
                            simpleMediaSet.mName = context.getResources().getString(R.string.gallery_camera);
                        }
                        else {
                            simpleMediaSet.mId = bucketId;
                            simpleMediaSet.mName = c.getString(BUCKET_NAME_INDEX);
                        }

                        simpleMediaSet.mLoadingPhase = LoadingPhase.FIRST;
                        allPhotos.add(simpleMediaSet);
                    } while (c.moveToNext());

                    c.close();
                }

                Logger.info("Done building albums.");

                // Runs only after the scan finishes without an exception, because any exception
                // jumps past it to the catch block.
                makeCameraFolderToTopOrder(allPhotos, galleryType);

            } catch (Exception e) {
                // fail되면 로딩 중단 처리
                e.printStackTrace();
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Refreshes the external SD state first, because the external ordering and the LINE camera
     * ordering both depend on the detected card path.
     */
    private static void makeCameraFolderToTopOrder(ArrayList<SimpleMediaSet> allPhotos, GalleryType galleryType) {
        checkAndSetExternalSdCard();

        if (isExternalSdCard) {
            orderingExternaSdCardFolder(allPhotos);
        }
        else {
            orderingInternalSdCardFolder(allPhotos);
        }

        if (galleryType == GalleryType.LINECAMERA) {
            orderingFolderForLineCamera(allPhotos, isExternalSdCard);
        }
    }

    /**
     * Inserts a pseudo-folder with ENTIRE_PHOTOS_BUCKET_ID at index 0; the loaders treat that id
     * as having no bucket filter, so it stands for all media.
     */
    private static void makeEntirePhotosFolder(Context context, ArrayList<SimpleMediaSet> allPhotos) {
        // 맨 앞에 전체사진 폴더 추가
        SimpleMediaSet entireFolder = new SimpleMediaSet();
        entireFolder.mId = ENTIRE_PHOTOS_BUCKET_ID;
        entireFolder.mName = "전체 사진";
        entireFolder.mLoadingPhase = LoadingPhase.FIRST;

        allPhotos.add(0, entireFolder);
    }

    /**
     * Each move puts a folder at index 0, so when both LINE camera folders exist, the external one
     * ends up first and the internal one second.
     */
    private static void orderingFolderForLineCamera(ArrayList<SimpleMediaSet> allPhotos, boolean isExternalSdCard) {
        orderingFolderList(allPhotos, INTERNAL_LINECAMERA_BUCKET_ID);
        if (isExternalSdCard) {
            orderingFolderList(allPhotos, EXTERNAL_LINECAMERA_BUCKET_ID);
        }
    }

    /**
     * Moves happen in call order, so the last call wins: with both folders present the result
     * starts Camera, then 100ANDRO, followed by the rest.
     */
    private static void orderingInternalSdCardFolder(ArrayList<SimpleMediaSet> allPhotos) {
        orderingFolderList(allPhotos, INTERNAL_100ANDRO_BUCKET_ID);
        orderingFolderList(allPhotos, INTERNAL_CAMERA_BUCKET_ID);
    }

    /**
     * The four moves leave the list starting external Camera, internal Camera, external 100ANDRO,
     * internal 100ANDRO; folders that are not present are simply skipped.
     */
    private static void orderingExternaSdCardFolder(ArrayList<SimpleMediaSet> allPhotos) {
        int externalCamera100AndroId = getBucketId(externalSdCardPath + "/DCIM/" + CAMERA_100ANDRO_STRING);
        int externalCameraId = getBucketId(externalSdCardPath + "/DCIM/" + CAMERA_STRING);

        orderingFolderList(allPhotos, INTERNAL_100ANDRO_BUCKET_ID);
        orderingFolderList(allPhotos, externalCamera100AndroId);
        orderingFolderList(allPhotos, INTERNAL_CAMERA_BUCKET_ID);
        orderingFolderList(allPhotos, externalCameraId);
    }

    /**
     * Takes the second entry of the storage options as the external card path when it is present
     * and not blank, and derives the external LINE camera bucket id from it.
     */
    private static void checkAndSetExternalSdCard() {
        String[] storages = new ExternalStorageChecker().determineStorageOptions();
        if (storages != null && storages.length > 1 && !StringUtils.isBlank(storages[1])) {
            isExternalSdCard  = true;
            externalSdCardPath = storages[1];
            EXTERNAL_LINECAMERA_BUCKET_ID = getBucketId(externalSdCardPath + "/" + CAMERA_LINECAMERA_STRING);
        }
    }

    /**
     * Moves the first folder whose id equals bucketId to index 0; if no folder matches, the list
     * is unchanged. The int id is widened to long for the comparison.
     */
    private static void orderingFolderList(ArrayList<SimpleMediaSet> allPhotos, int bucketId) {
        for (SimpleMediaSet simpleFolder : allPhotos) {
            if (simpleFolder.mId == bucketId) {
                // Breaking right after changing the list ends the for-each before its iterator is
                // advanced again, which would otherwise throw ConcurrentModificationException.
                allPhotos.remove(simpleFolder);
                allPhotos.add(0, simpleFolder);
                break;
            }
        }
    }

    /**
     * Makes one count query per folder through getFolderImagesCount; an interrupt is checked only
     * once, before the loop starts.
     */
    private static final void loadFoldersImageCount(final Context context, final ArrayList<SimpleMediaSet> allPhotos, boolean dirty, final GalleryMode galleryMode, final SortType sortType) {
        if (allPhotos == null || allPhotos.size() == 0) {
            return;
        }

        if (Thread.interrupted()) {
            return;
        }

        Logger.info("Loading Image Count.");

        for (SimpleMediaSet folder : allPhotos) {
            folder.mLoadingPhase = LoadingPhase.THIRD;

            // The all-media pseudo-folder keeps whatever mCount it was copied with.
            if (folder.mId != ImageFacade.ENTIRE_PHOTOS_BUCKET_ID) {
                folder.mCount = getFolderImagesCount(context, galleryMode, folder.mId);

                final int count = folder.mCount;
            }
        }

        if (allPhotos.size() > 0) {
            Logger.info("Done Loading Image Count.");
        }
    }

    /**
     * Finds each folder's newest item by issuing one single-row query per folder and stores it as
     * folder.mItem; failures in a folder are swallowed, so that folder keeps its previous cover.
     */
    private static final void loadFoldersCoverImage(final Context context, final ArrayList<SimpleMediaSet> allPhotos, boolean dirty, final GalleryMode galleryMode, final SortType sortType) {
        if (allPhotos == null || allPhotos.size() == 0) {
            return;
        }

        if (Thread.interrupted()) {
            return;
        }

        Logger.info("Loading Cover Image.");

        Uri imagesUri = Images.Media.EXTERNAL_CONTENT_URI;
        Uri videosUri = Video.Media.EXTERNAL_CONTENT_URI;
        ContentResolver cr = context.getContentResolver();

        String sortOrderImages = null;
        String sortOrderVideos = null;
        // ADDED sorts by date added first; TAKEN and NONE both sort by date taken first.
        switch (sortType) {
            case ADDED:
                sortOrderImages = ADDED_DATE_IMAGE_SORT_ORDER;
                sortOrderVideos = ADDED_DATE_VIDEO_SORT_ORDER;
                break;

            case TAKEN:
            case NONE:
                sortOrderImages = TAKEN_DATE_IMAGE_SORT_ORDER;
                sortOrderVideos = TAKEN_DATE_VIDEO_SORT_ORDER;
                break;

            default:
                break;
        }

        // The clause built here is only logged; for ids 5 and 9 it reads "bucket_id in (5,9)". The
        // per-folder queries below build their own filters.
        if (dirty) {
            int length = allPhotos.size();
            StringBuffer where = new StringBuffer();
            where.append("bucket_id in (");

            for (int i = 0; i < length; i++) {
                where.append(allPhotos.get(i).mId);

                if (i != length - 1) {
                    where.append(",");
                }
            }

            where.append(")");
            Logger.info("Updating dirty albums where " + where.toString());
        }

        Cursor images = null;

        // The cursor variable is reused by every folder and closed in the finally block at the end
        // of each iteration.
        for (SimpleMediaSet folder : allPhotos) {
            String where = null;

            if (folder.mId != ImageFacade.ENTIRE_PHOTOS_BUCKET_ID) {
                where = new String("bucket_id = " + folder.mId);
            }

            try {
                if (galleryMode == GalleryMode.IMAGE) {
                    // Appending LIMIT 1 to the sort order makes the query return only the first
                    // row in sort order; for ADDED images the order string becomes the ADDED sort
                    // keys followed by " LIMIT 1".
                    images = cr.query(imagesUri, PROJECTION_IMAGES, where, null, sortOrderImages + " LIMIT 1");
                }
                else {
                    images = cr.query(videosUri, PROJECTION_VIDEOS, where, null, sortOrderVideos + " LIMIT 1");
                }
                
                if (Thread.interrupted()) {
                    images.close();
                    return;
                }

                // With LIMIT 1 this loop normally runs at most once per folder.
                if (images != null && images.moveToFirst()) {
                    do {
                        if (Thread.interrupted()) {
                            return;
                        }

                        MediaItem item = new MediaItem();

                        if (galleryMode == GalleryMode.IMAGE) {
                            populateMediaItemFromCursor(item, cr, images, BASE_CONTENT_STRING_IMAGES);
                        }
                        else {
                            populateVideoItemFromCursor(item, cr, images, BASE_CONTENT_STRING_VIDEOS);
                        }

                        // A row is used as the cover only if it has a non-zero id and a non-empty
                        // file path; otherwise mItem keeps its copied value.
                        if (item.mId != 0 && !CafeTextUtils.isEmpty(item.mFilePath)) {
                            folder.mItem = item;
                        }
                    } while (images.moveToNext());
                }
            } catch (Exception e) {
                // fail되면 로딩 중단 처리
                // 매체, 외부 저장소 등의 문제로 섬네일이 안 보일 상황에 대한 처리
            } finally {
                if (images != null) {
                    images.close();
                }

                // Set even when the query fails, so every folder is marked as having been through
                // the cover phase.
                folder.mLoadingPhase = LoadingPhase.SECOND;
            }
        }

        if (allPhotos.size() > 0) {
            Logger.info("Done Loading Cover Image.");
        }
    }

    /**
     * Returns false as soon as the query yields a first row, and true when there are no rows or
     * when the query throws; ENTIRE_PHOTOS_BUCKET_ID checks across all buckets.
     */
    public static final boolean isEmptyFolder(final Context context, GalleryMode galleryMode, final long bucketId) {
        
        Uri imagesUri = Images.Media.EXTERNAL_CONTENT_URI;
        Uri videosUri = Video.Media.EXTERNAL_CONTENT_URI;
        ContentResolver cr = context.getContentResolver();

		String where = null;

        if (bucketId != ImageFacade.ENTIRE_PHOTOS_BUCKET_ID) {
            StringBuffer queryString = new StringBuffer();
            queryString.append("bucket_id in (");
            queryString.append(bucketId);
            queryString.append(")");
            where = queryString.toString();
        }
        
        Cursor result = null;
		try {
			if (galleryMode == GalleryMode.IMAGE) {
				result = cr.query(imagesUri, PROJECTION_IMAGES, where, null, null);
			} else {
				result = cr.query(videosUri, PROJECTION_VIDEOS, where, null, null);
			}

			if (result.moveToFirst()) {
				return false;
			}
		} catch (Exception e) {
			return true;
		} finally {
			if (result != null) {
				result.close();
			}
		}
		
		return true;
	}
    
    /**
     * Returns an open cursor sorted by sortType that the caller must close, or null after an
     * exception or an interrupt.
     */
    private static final Cursor loadFolderImages(final Context context, final GalleryMode galleryMode, final long bucketId, final SortType sortType) {
        Cursor c = null;
        Uri imagesUri = Images.Media.EXTERNAL_CONTENT_URI;
        Uri videosUri = Video.Media.EXTERNAL_CONTENT_URI;
        ContentResolver cr = context.getContentResolver();

        String sortOrderImages = null;
        String sortOrderVideos = null;
        switch (sortType) {
            case ADDED:
                sortOrderImages = ADDED_DATE_IMAGE_SORT_ORDER;
                sortOrderVideos = ADDED_DATE_VIDEO_SORT_ORDER;
                break;

            case TAKEN:
            case NONE:
                sortOrderImages = TAKEN_DATE_IMAGE_SORT_ORDER;
                sortOrderVideos = TAKEN_DATE_VIDEO_SORT_ORDER;
                break;

            default:
                break;
        }

        String where = null;

        if (bucketId != ImageFacade.ENTIRE_PHOTOS_BUCKET_ID) {
            StringBuffer queryString = new StringBuffer();
            queryString.append("bucket_id in (");
            queryString.append(bucketId);
            queryString.append(")");
            where = queryString.toString();

            final String filterString = where;
            Logger.info("Updating dirty albums where " + filterString);
        }

        try {
            if (galleryMode == GalleryMode.IMAGE) {
                c = cr.query(imagesUri, PROJECTION_IMAGES, where, null, sortOrderImages);
            }
            else {
                c = cr.query(videosUri, PROJECTION_VIDEOS, where, null, sortOrderVideos);
            }

            // On interrupt the cursor is closed here, because a null return hands it to no one.
            if (Thread.interrupted()) {
                c.close();
                return null;
            }
        } catch (Exception e) {
            // fail되면 로딩 중단 처리
            e.printStackTrace();
            if (c != null) {
                c.close();
            }
            return null;
        }

        Logger.info("Done querying items.");

        return c;
    }

    /**
     * The MediaSet receives the open cursor from loadFolderImages; a null cursor yields a null
     * result instead of an empty set.
     */
    public static final MediaSet loadFolderImagesWithCursor(final Context context, final GalleryMode galleryMode, final long bucketId, final SortType sortType) {
        MediaSet mediaSet = new MediaSet();
        Cursor c = loadFolderImages(context, galleryMode, bucketId, sortType);

        if (c == null) {
            return null;
        }

        mediaSet.setCursor(c, galleryMode);

        return mediaSet;
    }

    /**
     * Returns the number of rows in the bucket, or in all media for ENTIRE_PHOTOS_BUCKET_ID, and 0
     * after an interrupt or an exception.
     */
    public static final int getFolderImagesCount(final Context context, final GalleryMode galleryMode, final long bucketId) {
        Cursor c = null;
        Uri imagesUri = Images.Media.EXTERNAL_CONTENT_URI;
        Uri videosUri = Video.Media.EXTERNAL_CONTENT_URI;
        ContentResolver cr = context.getContentResolver();

        // An aggregate projection makes the provider return a single row whose first column is the
        // total, so the rows are never read one by one.
        String[] projection = new String[] {
            "count(*) AS count"
        };

        String where = null;

        if (bucketId != ImageFacade.ENTIRE_PHOTOS_BUCKET_ID) {
            StringBuffer queryString = new StringBuffer();
            queryString.append("bucket_id in (");
            queryString.append(bucketId);
            queryString.append(")");
            where = queryString.toString();
        }

        try {
            if (galleryMode == GalleryMode.IMAGE) {
                c = cr.query(imagesUri, projection, where, null, null);
            }
            else {
                c = cr.query(videosUri, projection, where, null, null);
            }

            if (Thread.interrupted()) {
                c.close();
                return 0;
            }

            // With the aggregate there is exactly one row; for a bucket holding 7 items, getInt(0)
            // reads 7.
            c.moveToFirst();

            return c.getInt(0);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return 0;
    }

    /**
     * Any exception while building or checking the File, such as a NullPointerException for a null
     * path, makes the result false.
     */
    public final static boolean isFileExist(String filePath) {
        boolean exist = false;

        try {
            exist = (new File(filePath)).exists();
        } catch (Exception e) {

        }
        return exist;
    }

    /**
     * Picks the media type by searching the string for "/image"; for example, a URI ending
     * "/images/media/12" is treated as an image and anything else as a video.
     */
    public static final MediaItem populateItemFromCursor(String filePath) {
        if (filePath.contains("/image")) {
            return populateItemFromCursor(MediaType.IMAGE, filePath);
        } else {
            return populateItemFromCursor(MediaType.VIDEO, filePath);
        }
    }

    /**
     * Parses filePath as a content URI and queries that single row; if there is no row or the
     * query fails, the returned item is still a fresh MediaItem with no fields filled from the
     * cursor.
     */
    public static final MediaItem populateItemFromCursor(MediaType mediaType, String filePath) {
        Cursor cursor = null;
        MediaItem item = new MediaItem();
        ContentResolver cr = GalleryApplication.getAppContext().getContentResolver();

        try {
            if (mediaType == MediaType.IMAGE) {
                cursor = cr.query(Uri.parse(filePath),
                        PROJECTION_IMAGES, null, null, TAKEN_DATE_IMAGE_SORT_ORDER);
            } else {
                cursor = cr.query(Uri.parse(filePath),
                        PROJECTION_VIDEOS, null, null, TAKEN_DATE_IMAGE_SORT_ORDER);
            }

            if (cursor != null && cursor.moveToFirst()) {
                if (mediaType == MediaType.IMAGE) {
                    populateMediaItemFromCursor(item, cr, cursor, BASE_CONTENT_STRING_IMAGES);
                }
                else {
                    populateVideoItemFromCursor(item, cr, cursor, BASE_CONTENT_STRING_VIDEOS);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return item;
    }

    /**
     * Sets the video type before filling the item, so that column 9 is stored as a duration rather
     * than a rotation.
     */
    public static final void populateVideoItemFromCursor(MediaItem item, Cursor cursor, String baseContentRoot) {
        item.setMediaType(MediaType.VIDEO);
        populateMediaItemFromCursor(item, null, cursor, baseContentRoot);
    }

    public static final void populateVideoItemFromCursor(MediaItem item, final ContentResolver cr, Cursor cursor, String baseContentRoot) {
        item.setMediaType(MediaType.VIDEO);
        populateMediaItemFromCursor(item, cr, cursor, baseContentRoot);
    }

    /**
     * Reads each column by the fixed index constants, so the cursor must come from
     * PROJECTION_IMAGES or PROJECTION_VIDEOS. Column 9 goes to mRotation only when the item's type
     * is already IMAGE; any other type stores it as a duration.
     */
    public static final void populateMediaItemFromCursor(MediaItem item, Cursor cursor, String baseContentRoot) {
        item.mId = cursor.getLong(MEDIA_ID_INDEX);
        item.mCaption = cursor.getString(MEDIA_CAPTION_INDEX);
        item.mMimeType = cursor.getString(MEDIA_MIME_TYPE_INDEX);
        item.mLatitude = cursor.getDouble(MEDIA_LATITUDE_INDEX);
        item.mLongitude = cursor.getDouble(MEDIA_LONGITUDE_INDEX);
        item.mDateTakenInMs = cursor.getLong(MEDIA_DATE_TAKEN_INDEX);
        item.mDateAddedInSec = cursor.getLong(MEDIA_DATE_ADDED_INDEX);
        item.mDateModifiedInSec = cursor.getLong(MEDIA_DATE_MODIFIED_INDEX);

        // date taken 정보가 제대로 없으면 date modified로 대체한다.
        // 이 정보는 갤러리에 띄워지는 미디어 아이템의 표시 날짜가 된다.
        if (item.mDateTakenInMs == (item.mDateModifiedInSec)) {
            // Converts seconds to milliseconds: a taken value of 1000 that equals a modified value
            // of 1000 becomes 1000000.
            item.mDateTakenInMs = item.mDateModifiedInSec * 1000L;
        }

        item.mFilePath = cursor.getString(MEDIA_DATA_INDEX);

        if (baseContentRoot != null) {
            // Without a base string the content URI is left untouched, which happens when callers
            // pass null.
            item.mContentUri  = baseContentRoot + item.mId;
        }

        MediaType type = item.getMediaType();
        int orientationOrDuration = cursor.getInt(MEDIA_ORIENTATION_OR_DURATION_INDEX);

        if (type == MediaType.IMAGE) {
            item.mRotation = orientationOrDuration;
        }
        else {
            item.mDurationInSec = orientationOrDuration;
        }

        item.mBucketId = cursor.getLong(MEDIA_BUCKET_ID_INDEX);
    }

    /**
     * Fills the same fields in the same way as the overload without a resolver; every value is
     * read from the cursor columns.
     */
    public static final void populateMediaItemFromCursor(MediaItem item, final ContentResolver cr, Cursor cursor, String baseContentRoot) {
        item.mId = cursor.getLong(MEDIA_ID_INDEX);
        item.mCaption = cursor.getString(MEDIA_CAPTION_INDEX);
        item.mMimeType = cursor.getString(MEDIA_MIME_TYPE_INDEX);
        item.mLatitude = cursor.getDouble(MEDIA_LATITUDE_INDEX);
        item.mLongitude = cursor.getDouble(MEDIA_LONGITUDE_INDEX);
        item.mDateTakenInMs = cursor.getLong(MEDIA_DATE_TAKEN_INDEX);
        item.mDateAddedInSec = cursor.getLong(MEDIA_DATE_ADDED_INDEX);
        item.mDateModifiedInSec = cursor.getLong(MEDIA_DATE_MODIFIED_INDEX);

        // date taken 정보가 제대로 없으면 date modified로 대체한다.
        // 이 정보는 갤러리에 띄워지는 미디어 아이템의 표시 날짜가 된다.
        if (item.mDateTakenInMs == (item.mDateModifiedInSec)) {
            item.mDateTakenInMs = item.mDateModifiedInSec * 1000L;
        }

        item.mFilePath = cursor.getString(MEDIA_DATA_INDEX);

        if (baseContentRoot != null) {
            item.mContentUri  = baseContentRoot + item.mId;
        }

        MediaType type = item.getMediaType();
        int orientationOrDuration = cursor.getInt(MEDIA_ORIENTATION_OR_DURATION_INDEX);

        if (type == MediaType.IMAGE) {
            item.mRotation = orientationOrDuration;
        }
        else {
            item.mDurationInSec = orientationOrDuration;
        }

        item.mBucketId = cursor.getLong(MEDIA_BUCKET_ID_INDEX);
    }

    /**
     * The lowercased path's String.hashCode is the id compared with the BUCKET_ID values the media
     * store returns, so paths that differ only in letter case give the same id.
     */
    public static int getBucketId(String folderPath) {
        return folderPath.toLowerCase().hashCode();
    }
    
    // Find a MediaSet keyed by the specified bucketId.
    @SuppressWarnings("unused")
	private static final MediaSet findSet(long bucketId, LongSparseArray<MediaSet> sets) {
        // LongSparseArray.get returns null when no set is stored under bucketId.
        return sets.get(bucketId);
    }
}
