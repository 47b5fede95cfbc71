/*
 * Base screen for choosing a profile photo, either from the camera or from a gallery, and passing
 * a square-cropped copy to a subclass. startCamera or startGallery launches the source and records
 * temp file Uris in static fields. onActivityResult then sends the picked image to startCrop, and
 * when the crop screen returns it hands the crop file to onImageSelected. A cancelled or failed
 * step on any of the three request codes deletes whatever temp files are still recorded. Because
 * the Uri fields are static, every instance of every subclass shares them, so only one
 * pick-and-crop flow can be tracked at a time.
 */
package jp.quatenex.cafe.android.activity.setting;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;

import java.io.File;

import jp.quatenex.android.base.DebugConfig;
import jp.quatenex.android.base.log.TagLogger;
import jp.quatenex.common.android.image.CacheDirectories;
import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.AppConfig;
import jp.quatenex.cafe.android.activity.BaseActivity;
import jp.quatenex.cafe.android.activity.cropimage.CropImageActivity;
import jp.quatenex.cafe.android.activity.gallery.LineGalleryActivity;
import jp.quatenex.cafe.android.dialog.DialogUtils;
import jp.quatenex.cafe.android.dialog.MessageDialogBuilder;
import jp.quatenex.cafe.android.enums.PhotoSource;
import jp.quatenex.cafe.android.util.DisplayUtils;
import jp.quatenex.cafe.android.util.LocaleUtil;
import jp.quatenex.cafe.android.util.UserPreferences;
import jp.quatenex.gallery.android.fragment.LineGalleryFragment;

/**
 * Photo gallery 를 표시할 때 사용.
 */
public abstract class BaseProfileActivity extends BaseActivity
{
	/*package*/ static final int REQ_CAMERA_CROP = 1035;

	private static final int REQ_TAKING_PHOTO_FROM_CAMERA = 1040;
	private static final int REQ_SELECTING_PHOTO_FROM_GALLERY = 1041;
	private static final TagLogger logger = new TagLogger(BaseProfileActivity.class.getSimpleName());
	private static final int UPLOAD_IMG_MAX_DEM = 640;

	/**
	 * Set by startCamera to the file the camera app is asked to write, and null when the flow
	 * started from the gallery.
	 */
	private static Uri cameraOutputUri;
	/**
	 * Set by startCrop to the file the crop screen should write, then replaced with the Uri the
	 * crop screen actually reports.
	 */
	private static Uri cropOutputUri;

	/**
	 * The file behind the Uri is kept after this returns, so an upload started here can read it.
	 */
	protected abstract void onImageSelected(Uri uri);
	
    /**
     * Treats the Uri path as a local file path, so it only removes something for file-scheme Uris;
     * a null Uri or a missing file is ignored.
     */
    private static void deleteFile(Uri uri)
    {
        if(null != uri)
        {
            final File f = new File(uri.getPath());
            if(f.exists()) f.delete();
        }
    }
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		LocaleUtil.applyAppLocale(getBaseContext());
	}
	
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		if (DebugConfig.isEnabled())
			logger.log("PhotoActivity.onActivityResult() : req code=" + requestCode + ", res code=" +
																																																							resultCode +
																																																							"\n, data=" + data);
		
		// Only these three request codes are cleaned up on a non-OK result. Any other code falls
		// through to the second switch, which has no case for it, so nothing happens.
		if(Activity.RESULT_OK != resultCode)
		{
			switch(requestCode)
			{
				case REQ_TAKING_PHOTO_FROM_CAMERA :
				case REQ_SELECTING_PHOTO_FROM_GALLERY :
				case REQ_CAMERA_CROP :
				{
					clearTempFiles();
					
					if (DebugConfig.isEnabled())
						logger.log("PhotoActivity.fail() : reqCode=" + requestCode);

					return;
				}
			}
		}
		
		switch(requestCode)
		{
			case REQ_TAKING_PHOTO_FROM_CAMERA :
			{
				// Some camera apps return the image Uri in the result intent; others only write to
				// the EXTRA_OUTPUT file and return no data, so the recorded cameraOutputUri is the
				// fallback.
				Uri tempUri = (data != null) ? data.getData() : null;
				if(tempUri != null) {
					startCrop(tempUri);
					break;
				}
				startCrop(cameraOutputUri);
				break;
			}
			case REQ_SELECTING_PHOTO_FROM_GALLERY :
			{
				// A Uri with no scheme is taken to be a bare path and rebuilt as a file Uri, so
				// the crop screen always receives a Uri that has a scheme.
				String dataStr = data.getData().getScheme();
				Uri uri;
				if(dataStr != null) {
					uri = data.getData();
				} else {
					File f = new File(data.getData().getPath());
					uri = Uri.fromFile(f);
				}
				startCrop(uri);
				break;
			}
			
			case REQ_CAMERA_CROP :
			{
				// The crop screen reports the saved file in the intent action rather than in
				// getData(). The parsed Uri replaces cropOutputUri; the file stays for the upload
				// that onImageSelected starts.
				cropOutputUri = Uri.parse(data.getAction());
				onImageSelected(cropOutputUri);
				break;
			}
		}
	}

	/**
	 * Builds a name like tmp_<millis>.jpg in the external cache directory, creating the directory
	 * first if it is missing. Two calls within the same millisecond would get the same name.
	 */
	private static Uri createTempImageUri()
	{
		final File dir = CacheDirectories.getExternalCacheDir();

		if(!dir.isDirectory())
			dir.mkdirs();

		final String filename = "tmp_" + System.currentTimeMillis() + ".jpg";
		return Uri.fromFile(new File(dir, filename));
	}

	public final void startCamera()
	{
		if(updateLocale())
		{
			// cropOutputUri is cleared so that a cancel on this new flow does not delete a crop
			// file from an earlier pick that may still be uploading.
			cameraOutputUri = createTempImageUri();
			cropOutputUri = null;
			
			final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraOutputUri);
			intent.putExtra("return-data", true);
			startActivityForResult(intent, REQ_TAKING_PHOTO_FROM_CAMERA);
			
			if (DebugConfig.isEnabled())
			{
				logger.log("PhotoActivity.startCamera() : " + cameraOutputUri);
			}
		}
	}
	
	public final void startGallery()
	{
		if(updateLocale())
		{
			// Both Uris are cleared for the same reason as in startCamera. The gallery writes no
			// temp file, so there is nothing to track until startCrop runs.
			cameraOutputUri = null;
			cropOutputUri = null;

			// When the user has never chosen a gallery type, the choice dialog opens instead, with
			// openGalleryAfter set to true. Otherwise the saved preference decides which picker
			// loadData launches.
			if (UserPreferences.getGalleryType() == PhotoSource.NOTSELECTED) {
				showGalleryDialog(true);
			} else {
				loadData();
			}
			
			
			if (DebugConfig.isEnabled())
			{
				logger.log("PhotoActivity.startGallery()");
			}
		}
	}	

	
	private void showGalleryDialog(boolean openGalleryAfter) {
		new MessageDialogBuilder(this).setTitle(R.string.title_select_gallery)
		  .setMessage(R.string.dialog_select_gallery)
		  .stackButtons()
		  .setPositiveButton(R.string.setting_line_gallery,
		      new LineGallerySettingDialogListener(this, openGalleryAfter))
				.setNegativeButton(R.string.select_gallery, new GallerySettingDialogListener(this, openGalleryAfter))
				.show();
	  }

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		getMenuInflater().inflate(R.menu.menu, menu);
		return true;
	}
	
	@Override
	public boolean onPrepareOptionsMenu(final Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// findItem results are used without null checks, so R.menu.menu must define every one of
		// these ids.
		final MenuItem home = menu.findItem(R.id.home_menu);
		final MenuItem refresh = menu.findItem(R.id.refresh_menu);
		final MenuItem shortcut = menu.findItem(R.id.shortcut_menu);
		final MenuItem settings = menu.findItem(R.id.settings_menu);
		final MenuItem mypost = menu.findItem(R.id.mypost_menu);
		final MenuItem notice = menu.findItem(R.id.notice_menu);
		final MenuItem login = menu.findItem(R.id.login_menu);
		final MenuItem galleryMenu = menu.findItem(R.id.gallery_menu);
		
		home.setVisible(false);
		refresh.setVisible(false);
		settings.setVisible(false);
		mypost.setVisible(false);
		notice.setVisible(false);
		login.setVisible(false);
		shortcut.setVisible(false);
		// Every other shared menu entry is hidden, which leaves only the gallery choice on this
		// screen.
		galleryMenu.setVisible(true); 
		 
		return true;
	}
	
	@Override
	public boolean onMenuItemSelected(final int featureId, final MenuItem item) {
		if (item.getItemId() == R.id.gallery_menu)
			showGalleryDialog(false);
		return super.onMenuItemSelected(featureId, item);
	}	
												 
	private void loadData() {
		Intent galleryIntent = null;
		
		// The in-app gallery activity reports back on the same request code,
		// REQ_SELECTING_PHOTO_FROM_GALLERY, so both picker types share one branch in
		// onActivityResult.
		if (UserPreferences.getGalleryType() == PhotoSource.LINEGALLERY) {
			galleryIntent = new Intent(this, LineGalleryActivity.class);
			galleryIntent.putExtra("fragmentToRunByGalleryManager", LineGalleryFragment.class);
			galleryIntent.putExtra("isCameraCrop", false);
			galleryIntent.putExtra("multiselect", false);
			galleryIntent.putExtra("path", AppConfig.externalCacheDir);
			galleryIntent.putExtra("gallaryType", "C");
			galleryIntent.putExtra("displayLanguage", LocaleUtil.getCurrentLocale());
			galleryIntent.putExtra("requestCode",REQ_SELECTING_PHOTO_FROM_GALLERY);
			
		} else if (UserPreferences.getGalleryType() == PhotoSource.GALLERY) {
			galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
		}
		
		galleryIntent.setType("image/*");				
		startActivityForResult(galleryIntent, REQ_SELECTING_PHOTO_FROM_GALLERY);
	}

	private void startCrop(final Uri src)
	{
		if(DebugConfig.isEnabled())
		{
			logger.log("PhotoActivity.startCropInFile() : imgUri=" + src);
		}
		
		if(updateLocale())
		{	
			// A fresh temp file is created on every crop, and its Uri is passed to the crop screen
			// as the "output" extra.
			cropOutputUri = createTempImageUri();
			
			final Intent intent = new Intent(this, CropImageActivity.class);
			intent.setDataAndType(src, "image/*");
			// Output is capped at 640x640, and an equal aspect of 640:640 forces a 1:1 square
			// crop.
			intent.putExtra("outputX", UPLOAD_IMG_MAX_DEM);
			intent.putExtra("outputY", UPLOAD_IMG_MAX_DEM);
			intent.putExtra("aspectX", UPLOAD_IMG_MAX_DEM);
			intent.putExtra("aspectY", UPLOAD_IMG_MAX_DEM);
			intent.putExtra("scale", true);
			intent.putExtra("noFaceDetection", true);
			intent.putExtra("return-data", false);
			intent.putExtra("beforeRegistration", false);
			intent.putExtra("output", cropOutputUri);
			
			startActivityForResult(intent, REQ_CAMERA_CROP);
			
			if (DebugConfig.isEnabled()) {
				logger.log("PhotoActivity.startCrop() : crop target=" + src + ", width=640, height=640");
			}
		}
	}

	// Shows an alert and returns false when external storage is not available.
	private boolean updateLocale() {
		if (DisplayUtils.isExternalStorageMounted()) {
			return true;
		} else {
			DialogUtils.showInfoDialog(this, R.string.g2_err_media_not_exist, null);
			return false;
		}
	}

	/**
	 * Deletes both recorded temp files and resets both fields, so a later cancel cannot delete
	 * them again.
	 */
	private static void clearTempFiles() {
		if(cameraOutputUri != null)
		{
			deleteFile(cameraOutputUri);
			cameraOutputUri = null;
		}
		if(cropOutputUri != null)
		{
            deleteFile(cropOutputUri);
		}
		cropOutputUri = null;
	}
}
