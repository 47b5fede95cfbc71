/*
 * Builds the Intents that start the gallery screens and the fragment that hosts them. Every
 * builder starts from one of two private base builders that store selection limits and the gallery
 * type as extras. Each builder then adds the screen's own data (bucket, path or uri) and a
 * "fragmentToRunByGalleryManager" Class extra naming the fragment to show. Each method returns a
 * new Intent, so callers can add further extras to it.
 */
package jp.quatenex.gallery.android.util;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import java.util.Locale;

import jp.quatenex.gallery.android.camera.AbstractCameraFragment;
import jp.quatenex.gallery.android.enums.GalleryType;
import jp.quatenex.gallery.android.fragment.LineGalleryFragment;
import jp.quatenex.gallery.android.fragment.LineGalleryManagerFragment;
import jp.quatenex.gallery.android.fragment.PhotoDetailContainerFragment;
import jp.quatenex.gallery.android.fragment.PhotoListFragment;

public class LineGalleryStartUtils {
	
	/**
	 * Wraps the Intent in a new LineGalleryManagerFragment; the camera fragment argument takes no
	 * part in the result.
	 */
	public static Fragment createGalleryForLineCamera(Intent intent, AbstractCameraFragment cameraFragment) {
		return new LineGalleryManagerFragment(intent);
	}
	
	public static Intent createIntentForLineCamera(int requestCode){
		// Reuses the uri-based photo-detail builder with an empty uri, bucket 0 and no crop, then
		// adds the request code, so the photo detail fragment is the target.
		return createIntentForPhotoDetail(GalleryType.LINECAMERA, "", 0, false).putExtra("requestCode", requestCode);
	}
	
	public static Intent createIntentForLineCamera(int requestCode, String imagePath){
		// Builds the plain camera Intent first, so "imagePath" is added on top of the request code
		// and the empty "uri" extra.
		Intent intent = createIntentForLineCamera(requestCode);
		intent.putExtra("imagePath", imagePath);
		return intent;
	}
	
	public static Intent createIntentForLineCameraAlbum(Context context, String imagePath, Locale displayLanguage, int requestCode) {
		// Opens the folder list without crop mode; no component is set here, so the caller must
		// supply a target before starting it.
		Intent intent = createIntentForFolderList(GalleryType.LINECAMERA, false);
		intent.putExtra("displayLanguage", displayLanguage);
		intent.putExtra("requestCode", requestCode);
		return intent;
	}
	
	public static Intent createIntentForLineCameraAlbumCrop(Context context, String imagePath, Locale displayLanguage, int requestCode) {
		// Same extras as the non-crop album Intent, but crop mode is on and the target activity is
		// set explicitly by class name.
		Intent intent = createIntentForFolderList(GalleryType.LINECAMERA, true);
		intent.setClassName(context, "jp.quatenex.pick.android.camera.activity.LineGalleryActivity");
		intent.putExtra("displayLanguage", displayLanguage);
		intent.putExtra("requestCode", requestCode);
		return intent;
	}

	public static Intent createIntentForDateList(GalleryType type, long bucketId, String bucketName, boolean isCameraCrop) {
		Intent intent = createIntent(0, 0, false, type);
		intent.putExtra("bucketId", bucketId);
		intent.putExtra("bucketName", bucketName);

		// A Class value goes into the extras as a Serializable.
		intent.putExtra("fragmentToRunByGalleryManager", PhotoListFragment.class);
		intent.putExtra("isCameraCrop", isCameraCrop);
		return intent;
	}

	public static Intent createIntentForFolderList(GalleryType type, boolean isCameraCrop) {
		Intent intent = createIntent(0, 0, false, type);
		// Sets the MIME type on the Intent itself, not as an extra.
		intent.setType("image/*");
		intent.putExtra("fragmentToRunByGalleryManager", LineGalleryFragment.class);
		intent.putExtra("isCameraCrop", isCameraCrop);

		return intent;
	}

	public static Intent createIntentForPhotoDetail(GalleryType type, String path, boolean isCameraCrop){
		Intent intent = createIntent(0, 0, false, type);
		intent.putExtra("imagePath", path);
		// Writes "gallaryType" a second time with the same value already set by createIntent.
		intent.putExtra("gallaryType", type.getValue());
		intent.putExtra("fragmentToRunByGalleryManager", PhotoDetailContainerFragment.class);
		intent.putExtra("isCameraCrop", isCameraCrop);
		return intent;
	}
	
	
	public static Intent createIntentForPhotoDetail(GalleryType type, String uri, long bucketId, boolean isCameraCrop) {
		Intent intent = createIntent(0, 0, false, type);
		intent.putExtra("uri", uri);
		intent.putExtra("bucketId", bucketId);
		intent.putExtra("fragmentToRunByGalleryManager", PhotoDetailContainerFragment.class);
		intent.putExtra("isCameraCrop", isCameraCrop);
		return intent;
	}

	public static Intent createIntentForImageSelectSingleByType(Context context, String path, GalleryType type) {
        // Uses the private base builder, which also stores the path under "path".
        Intent intent = createIntent(0, 0, false, path, type).setType("image/*");

        intent.setClassName(context, "jp.quatenex.gallery.android.activity.LineGalleryContainerActivity");
        intent.putExtra("fragmentToRunByGalleryManager", PhotoDetailContainerFragment.class);

        return intent;
    }
	
	/**
	 * Stores "maxSelectCount" as the number of picks left and "limitSelectCount" as the full cap.
	 * With a cap of 10 and 3 already used, maxSelectCount is 7 and limitSelectCount is 10. Every
	 * caller in this class passes 0 and 0, so both come out as 0.
	 */
	protected static Intent createIntent(int maxSelectCount, int roomThumbnailCount, boolean isMultiselectable, GalleryType type) {
		Intent intent = new Intent();
		intent.putExtra("multiselect", isMultiselectable);

		intent.putExtra("maxSelectCount", maxSelectCount - roomThumbnailCount);
		intent.putExtra("limitSelectCount", maxSelectCount);

		intent.putExtra("gallaryType", type.getValue());
		return intent;
	}

	/**
	 * Same as the protected builder, plus a "path" extra; only the single-select builder calls it.
	 */
	private static Intent createIntent(int maxSelectCount, int roomThumbnailCount, boolean isMultiselectable, String path, GalleryType type) {
		Intent intent = new Intent();
		intent.putExtra("multiselect", isMultiselectable);

		intent.putExtra("maxSelectCount", maxSelectCount - roomThumbnailCount);
		intent.putExtra("limitSelectCount", maxSelectCount);

		intent.putExtra("path", path);
		intent.putExtra("gallaryType", type.getValue());
		return intent;
	}
	
}
