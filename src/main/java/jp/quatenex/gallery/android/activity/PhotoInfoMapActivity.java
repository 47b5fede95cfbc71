/*
 * Shows the details of one media item, named by the "uri" intent extra, in a dimmed dialog-style
 * window, with a map of where a photo was taken. onCreate applies an optional locale extra and
 * binds the views, then a background task loads the item and reads its EXIF date, file size,
 * parent folder name, and either pixel size or play time; on success, setUI fills the views. For
 * an image with valid coordinates, the map is centred on the point and a marker is pinned with an
 * empty label. A second background task then reverse-geocodes the point and pins the marker again
 * with the address. If the map activity itself cannot be created, control passes to
 * PhotoInfoActivity instead.
 */
package jp.quatenex.gallery.android.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.location.Address;
import android.location.Geocoder;
import android.media.ExifInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.Overlay;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import jp.quatenex.cafe.R;
import jp.quatenex.common.android.image.ImageLogger;
import jp.quatenex.gallery.android.GalleryApplication;
import jp.quatenex.gallery.android.enums.GalleryMode;
import jp.quatenex.gallery.android.enums.MediaType;
import jp.quatenex.gallery.android.helper.DefaultExtAsyncCommand;
import jp.quatenex.gallery.android.helper.ProgressAsyncTask;
import jp.quatenex.gallery.android.media.ImageFacade;
import jp.quatenex.gallery.android.media.MediaItem;
import jp.quatenex.gallery.android.util.DateUtils;
import jp.quatenex.gallery.android.util.ImageUtil;
import jp.quatenex.gallery.android.util.PreferenceUtils;
import jp.quatenex.gallery.android.view.EventInterceptMapView;
import jp.quatenex.gallery.android.view.SpotMapOverlayLocation;

/**
 * 이미지 상세 정보용 액티비티
 * 이미지 자신의 위치에 마커를 표시하는 지도 화면
 */
public class PhotoInfoMapActivity extends MapActivity {
	private TextView imageName;
	private TextView imageSize;
	private TextView imageResolutionTitle;
	private TextView imageResolution;
	private TextView imageTakenDate;
	private TextView imageAddedDate;
	private TextView imageStorage;
	private TextView noLocationInfo;
	private TextView closeButton;
	/**
	 * Set in setUI before the first pinToMap call; pinToMap reads it, so it must be assigned
	 * before any marker is pinned.
	 */
	private GeoPoint point;

	private ProgressAsyncTask loadPhotoInfoAsynkTask;
	private ProgressAsyncTask loadPhotoLocationInfoAsynkTask;
		
	private RelativeLayout locationLayout;
	EventInterceptMapView mapView;
	
	MediaItem item;
	/**
	 * Written by the background load task and read by setUI in its success callback; they are set
	 * only when the file exists on disk.
	 */
	long size;
	String resolution;
	String uri;
	String storage;
	
	private static final int DEFAULT_ZOOM_LEVEL = 15;
	/**
	 * Converts degrees to the microdegrees GeoPoint takes, e.g. 35.681236 becomes 35681236.
	 */
	private static final int CONVERSION_FACTOR 	= 1000000;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	// If the MapActivity setup throws, initData still reads the uri so lauchInfoActivity can
    	// pass it on, and onCreate returns before any layout or map work.
    	try {
    		super.onCreate(savedInstanceState);    		
    	} catch (Throwable e) {
    		this.initData();
    		lauchInfoActivity();
    		return;
    	}
    	this.initLocale();
    	setContentView(R.layout.gallery_screen_photo_info_map);
        
       // On API 15 and later the window behind is dimmed to 70%; older versions blur it instead.
       if(Build.VERSION.SDK_INT >= 15)  {
        	WindowManager.LayoutParams lp = getWindow().getAttributes();
        	lp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        	lp.dimAmount = 0.7f;
        	getWindow().setAttributes(lp);
        } else {
        	getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND, WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
        }

        // The order matters: uri must be read before loadPhotoInfo's task uses it, and the views
        // must be bound before setUI writes to them.
        initData();
        initUI();
        
        loadPhotoInfo();
    }
    
    private void lauchInfoActivity() {
	    Intent intent = new Intent(PhotoInfoMapActivity.this, PhotoInfoActivity.class);
	    intent.putExtra("uri", uri);
	    // Passes the app's current locale under the same "displayLanguage" key that initLocale
	    // reads here.
	    intent.putExtra("displayLanguage", GalleryApplication.getAppContext().getResources().getConfiguration().locale);
	    this.startActivity(intent);
	    this.finish();
    }
    
    private void initLocale() {
		// The override applies only when the extra is a Locale; otherwise the device configuration
		// is kept. DateUtils gets the same locale so its date text matches.
		Object locale = getIntent().getSerializableExtra("displayLanguage");
		if(locale instanceof Locale) {
	        Locale displayLanguage = (Locale) locale ;
	        Configuration config = new Configuration();
	        config.locale = displayLanguage;
	        getBaseContext().getResources().updateConfiguration(config,
	        		getBaseContext().getResources().getDisplayMetrics());
	        DateUtils.initLocale(displayLanguage);
    	}
    }
    
    
	private void loadPhotoInfo() {
		loadPhotoInfoAsynkTask = new ProgressAsyncTask(PhotoInfoMapActivity.this, new DefaultExtAsyncCommand() {

			@Override
			public boolean executeExceptionSafely() {
		        // Runs off the UI thread. Its boolean result picks onSucceeded or onFailed.
		        item = ImageFacade.populateItemFromCursor(uri);
		        
		        adjustDatetimeOfMediaItem(item);//调整时间戳
		        
		        File check = new File(item.mFilePath);
		        // When the file is missing, size stays 0 and storage and resolution stay null, so
		        // setUI shows "0 Bytes" and empty texts.
		        if(check.exists() == true)
		        {
		        	size = check.length();
		        	
		        	// Keeps only the immediate parent folder name, e.g.
		        	// "/mnt/sdcard/DCIM/Camera/a.jpg" gives "/mnt/sdcard/DCIM/Camera" and then
		        	// "Camera".
		        	String check_str = item.mFilePath.substring(0,item.mFilePath.lastIndexOf("/"));
		        	String storage_str = "";

		        	if(check_str.lastIndexOf("/") >= 0)
		        	{
		        		storage_str = check_str.substring(check_str.lastIndexOf("/") + 1,check_str.length());
		        	}
		        	else
		        	{
		        		// A parent path with no further slash is used whole, e.g. "img/a.jpg"
		        		// gives "img".
		        		storage_str  = check_str;
		        	}
		        	
		        	storage = storage_str;
		        	
		        	// Image mode shows width*height, e.g. "4000*3000".
		        	if(PreferenceUtils.getMode() == GalleryMode.IMAGE) {		        	
		        		int[] imageSize = ImageUtil.getImageSize(check);
	        			resolution = imageSize[0] + "*" + imageSize[1];
                    }else {
                        // The duration is divided by 1000 here, so it is handled as milliseconds:
                        // 3725000 gives hours 1, minutes 2, seconds 5, shown as "01:02:05". Hours
                        // wrap at 24.
                        int sec = (item.mDurationInSec / 1000) % 60;
                        int min = (item.mDurationInSec / (1000 * 60)) % 60;
                        int hor = (item.mDurationInSec / (1000 * 60 * 60)) % 24;

                        resolution = (hor < 10 ? "0" + hor : hor) + ":" + (min < 10 ? "0" + min : min) + ":" + (sec < 10 ? "0" + sec : sec);
                    }
		        }
		        
				return (item != null);
			}

			@Override
			public void onSucceeded() {
				setUI();
			}

			@Override
			public void onFailed() {
				// Both a false result and an exception close the screen.
				finish();				
			}
			@Override
			public void onException(Exception e, String message) {
				finish();
			}
		}, true);
		loadPhotoInfoAsynkTask.execute();
	}

	/**
	 * Sets the date taken of a media item from the EXIF DateTime tag.
	 * If the tag is missing or cannot be read or parsed, the date taken is set to -1.
	 * 
	 * @param item Media item to be adjusted.
	 */
	
	static void adjustDatetimeOfMediaItem(MediaItem item) {
		
		
		// The EXIF DateTime text is parsed with the pattern "yyyy:MM:dd HH:mm:ss" in the device's
		// default time zone. Parsing with a ParsePosition returns null rather than throwing on
		// text that does not match, so that case also yields -1.
		String dateTime = null; 
		try {
			ExifInterface exifInterface = new ExifInterface(item.mFilePath);
			dateTime = exifInterface.getAttribute(ExifInterface.TAG_DATETIME);
			if (dateTime == null) {
				item.mDateTakenInMsFromExif = -1 ;
			} else {
				ParsePosition pos = new ParsePosition(0);
				try {
					SimpleDateFormat sFormatter = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
					Date datetime = sFormatter.parse(dateTime, pos);
					if(datetime == null) {
						item.mDateTakenInMsFromExif = -1 ;
					} else {
						item.mDateTakenInMsFromExif = datetime.getTime();
					}
					
				} catch(IllegalArgumentException iae) {
					ImageLogger.error(iae.getMessage());
					item.mDateTakenInMsFromExif = -1 ;
				}	
			} 
		} catch (IOException e) {
			ImageLogger.error(e.getMessage());
			item.mDateTakenInMsFromExif = -1; 
		
		} 
	}

	@Override
    protected boolean isRouteDisplayed() {
        // Required by MapActivity; this screen never draws a route.
        return false;
    }
	
	private void initUI() {
		imageName = (TextView) findViewById(R.id.image_name);
		imageSize = (TextView) findViewById(R.id.image_size);
		imageResolutionTitle = (TextView) findViewById(R.id.image_resolution_title);
		imageResolution = (TextView) findViewById(R.id.image_resolution);
		imageTakenDate = (TextView) findViewById(R.id.image_taken_date);
		imageAddedDate = (TextView) findViewById(R.id.image_added_date);
		imageStorage = (TextView) findViewById(R.id.image_storage);
		noLocationInfo = (TextView) findViewById(R.id.no_location_info);
		locationLayout = (RelativeLayout) findViewById(R.id.location_layout);
		
		mapView = (EventInterceptMapView) findViewById(R.id.locationviewer_mapview);
		
		closeButton = (TextView) findViewById(R.id.close_button);
		closeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				PhotoInfoMapActivity.this.finish();
			}
		});
		
		// In video mode the title reads as play time and the whole location section is hidden.
		if(PreferenceUtils.getMode() == GalleryMode.IMAGE) {
        	imageResolutionTitle.setText(R.string.gallery_resolution);
        } else  {
        	imageResolutionTitle.setText(R.string.gallery_video_playtime);
        	locationLayout.setVisibility(View.GONE);
        }
	}
	
	/**
	 * Called from the load task's success callback, after initUI has bound the views and the task
	 * has filled item, size, resolution and storage.
	 */
	final void setUI() {
		imageName.setText(item.mCaption);
		
		// Groups thousands, e.g. 1234567 becomes "1,234,567 Bytes".
		DecimalFormat numformat = new DecimalFormat("#,##0");
		imageSize.setText(numformat.format(size)+" Bytes");
		imageResolution.setText(resolution);
		if(item.isDateTakenFromExifValid()) {
			imageTakenDate.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(item.mDateTakenInMsFromExif)));
		} else {
			imageTakenDate.setText(R.string.gallery_not_available);
		}

		if(item.isDateAddedValid()) {
			// The added date is stored in seconds, and multiplying by 1000L keeps the result a
			// long in milliseconds for Date.
			imageAddedDate.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(item.mDateAddedInSec * 1000L)));
		} else {
			imageAddedDate.setText(R.string.gallery_not_available);
		}
		imageStorage.setText(storage);
		
		// The map is shown only for images with valid coordinates; every other item gets the
		// no-location view.
		if (item.getMediaType() == MediaType.IMAGE && item.isLatLongValid()) {
			// The cast truncates toward zero, dropping anything finer than a microdegree.
			int latE6 = (int) (item.mLatitude * CONVERSION_FACTOR);
		 	int lngE6 = (int) (item.mLongitude * CONVERSION_FACTOR);
		 	
		 	point = new GeoPoint(latE6, lngE6);
		 	
			mapView.setVisibility(View.VISIBLE);
			mapView.getController().setZoom(DEFAULT_ZOOM_LEVEL);
			mapView.getController().setCenter(point);

			// A double tap zooms in one level; single taps are left unhandled here.
			mapView.setGestureListener(null, new GestureDetector.OnDoubleTapListener() {
				
				@Override
				public boolean onSingleTapConfirmed(MotionEvent e) {
					return false;
				}
				
				@Override
				public boolean onDoubleTapEvent(MotionEvent e) {
					return false;
				}
				
				@Override
				public boolean onDoubleTap(MotionEvent e) {
					mapView.getController().zoomIn();
					return false;
				}
			});
			// Pins the marker with an empty label at once so it is visible before geocoding
			// finishes.
			pinToMap("");
			
			noLocationInfo.setVisibility(View.GONE);
			loadPhotoLocationInfo();
		} else {
			setNoLocationInfoView();
		}
	}
	

	private void setNoLocationInfoView() {
		mapView.setVisibility(View.GONE);
		noLocationInfo.setVisibility(View.VISIBLE);
		locationLayout.setBackgroundResource(R.drawable.infotable_bg04);
	}

	private void loadPhotoLocationInfo() {
		
		loadPhotoLocationInfoAsynkTask = new ProgressAsyncTask(PhotoInfoMapActivity.this, new DefaultExtAsyncCommand() {
			private List<Address> addresses = null;
			
			@Override
			public boolean executeExceptionSafely() {
				
				// Asks for at most one result. An IOException leaves addresses null, so onFailed
				// runs; it does nothing, and the marker keeps its empty label.
				Geocoder gc = new Geocoder(PhotoInfoMapActivity.this, Locale.getDefault());
				try {
					addresses = gc.getFromLocation(item.mLatitude, item.mLongitude, 1);
				} catch (IOException e) {
					e.printStackTrace();
				}
				
				return (addresses != null);
			}

			@Override
			public void onSucceeded() {
			
				if (addresses.size() > 0 && addresses.get(0) != null) {					
					StringBuffer sb = new StringBuffer();
					for (int i=0 ; i < addresses.get(0).getMaxAddressLineIndex() + 1; i++) {
						if(sb.toString().equals("") == false) {
							sb.append(" ");
						}
						sb.append(addresses.get(0).getAddressLine(i));
					}
					
					pinToMap(sb.toString());
				} else {
					pinToMap("");
				}
			}

			@Override
			public void onFailed() {
			}

			
		}, true);
		loadPhotoLocationInfoAsynkTask.execute();
	}

	/**
	 * 현재 포인트에 핀 붙이기
	 * address = 주소 string (해당 핀을 눌렀을 때 말풍선에 출력할 내용)
	 */
	final void pinToMap(String address) {
		
		// Replaces every overlay with one marker at point, so pinning again after geocoding leaves
		// a single marker rather than two.
		List<Overlay> overlays = mapView.getOverlays();
		SpotMapOverlayLocation sample = new SpotMapOverlayLocation(mapView, point, R.drawable.gallery_mapinfo_view_goal,address, "");
		overlays.clear();
		overlays.add(sample);
		// 인포 팝업을 바로 표시
		sample.onTap(0);
	}

	private void initData() {
		uri = getIntent().getStringExtra("uri");
	}
	
	@Override
    public void finish() {
        super.finish();
    }
	
	@Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onPause() {
    	super.onPause();
    }
}
