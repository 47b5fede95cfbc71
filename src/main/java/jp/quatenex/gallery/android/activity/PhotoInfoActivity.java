/*
 * Dimmed dialog-style screen that shows details for one media item named by the "uri" intent
 * extra. onCreate applies an optional display locale, inflates the layout, binds the views, and
 * then starts a ProgressAsyncTask. That task loads the MediaItem, reads its EXIF timestamp and
 * fills the shared fields size, storage and resolution. The fields are shown by setUI on success,
 * and the screen closes on failure or exception. In VIDEO mode the resolution row shows a play
 * time instead.
 */
package jp.quatenex.gallery.android.activity;

import android.content.res.Configuration;
import android.media.ExifInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import jp.quatenex.cafe.R;
import jp.quatenex.common.android.image.ImageLogger;
import jp.quatenex.gallery.android.enums.GalleryMode;
import jp.quatenex.gallery.android.helper.DefaultExtAsyncCommand;
import jp.quatenex.gallery.android.helper.ProgressAsyncTask;
import jp.quatenex.gallery.android.media.ImageFacade;
import jp.quatenex.gallery.android.media.MediaItem;
import jp.quatenex.gallery.android.util.DateUtils;
import jp.quatenex.gallery.android.util.ImageUtil;
import jp.quatenex.gallery.android.util.PreferenceUtils;

public class PhotoInfoActivity extends BaseGalleryActivity {
    
    private TextView imageName;
    private TextView imageSize;
    private TextView imageResolution;
    private TextView imageResolutionTitle;
    private TextView imageTakenDate;
    private TextView imageAddedDate;
    private TextView imageStorage;
    private TextView closeButton;
    
    /**
     * Filled by the background task and read by setUI after it succeeds.
     */
    String resolution;
    long size;
    String storage;
    String uri;
    MediaItem item;
    
    private ProgressAsyncTask loadPhotoInfoAsynkTask;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The locale has to be applied before the layout is inflated so that resource strings use
        // it. initData and initUI must run before loadPhotoInfo, because the task reads uri and
        // its success handler writes to the views.
        initLocale();
        setContentView(R.layout.gallery_screen_photo_info);
        // On API 15 and higher the window behind is dimmed to 0.7. Older versions blur it instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            params.dimAmount = 0.7f;
            getWindow().setAttributes(params);
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND, WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
        }
        
        initData();
        initUI();
        loadPhotoInfo();
    }
    
    private void initLocale() {
        // Nothing changes unless the extra is actually a Locale. A missing extra or any other type
        // keeps the current configuration.
        Object locale = getIntent().getSerializableExtra("displayLanguage");
        if (locale instanceof Locale) {
            Locale langToSet = (Locale)locale;
            Configuration config = new Configuration();
            config.locale = langToSet;
            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
            DateUtils.initLocale(langToSet);
        }
    }
    
    /**
     * exif 의 DateTime 값으로 촬영 일시를 설정한다. 얻을 수 없으면 -1 로 설정한다.
     * @param item
     */
    static void adjustDatetimeOfMediaItem(MediaItem item) {
        try {
            // Reads the EXIF DateTime tag in the pattern "yyyy:MM:dd HH:mm:ss". A missing tag,
            // text that doesn't match (parse with a ParsePosition returns null instead of
            // throwing), or a file read error each leave -1 in mDateTakenInMsFromExif.
            ExifInterface exif = new ExifInterface(item.mFilePath);
            String datetime = exif.getAttribute(ExifInterface.TAG_DATETIME);
            if(datetime == null) {
                item.mDateTakenInMsFromExif = -1;
                return;
            }
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
            ParsePosition pos = new ParsePosition(0);
            try {
                Date date = dateFormat.parse(datetime, pos);
                if (date == null) {
                    item.mDateTakenInMsFromExif = -1;
                } else {
                    item.mDateTakenInMsFromExif = date.getTime();
                }
            } catch (IllegalArgumentException e) {
                ImageLogger.error(e.getMessage());
                item.mDateTakenInMsFromExif = -1;
            }
        } catch (IOException e) {
            ImageLogger.error(e.getMessage());
            item.mDateTakenInMsFromExif = -1;
        }
    }
    
    private void loadPhotoInfo() {
        loadPhotoInfoAsynkTask = new ProgressAsyncTask(this, new DefaultExtAsyncCommand(){

            @Override
            public boolean executeExceptionSafely() {
                item = ImageFacade.populateItemFromCursor(uri);
                adjustDatetimeOfMediaItem(item);
                File file = new File(item.mFilePath);
                if (file.exists()) {
                    size = file.length();
                    // The storage label is the name of the file's parent folder. For example,
                    // "/a/b/c.jpg" gives filePath "/a/b" and storageName "b". A parent path with
                    // no "/" is used as it stands.
                    String filePath = item.mFilePath.substring(0, item.mFilePath.lastIndexOf("/"));
                    String storageName = filePath;
                    if (filePath.lastIndexOf("/") >= 0) {
                        storageName = filePath.substring(filePath.lastIndexOf("/")+1, filePath.length());
                    }                    
                    storage = storageName;                    
                    // In IMAGE mode the two values from ImageUtil.getImageSize are joined with
                    // "*".
                    if (PreferenceUtils.getMode() == GalleryMode.IMAGE) {
                        int[] imageSize = ImageUtil.getImageSize(file);
                        resolution = imageSize[0] + "*" + imageSize[1];
                    } else {
                        // mDurationInSec is divided here as a count of milliseconds. For example,
                        // 3,725,000 gives 3725 % 60 = 5 seconds, 62 % 60 = 2 minutes and 1 hour,
                        // shown as "01:02:05". Hours wrap at 24.
                        int second = item.mDurationInSec/1000 %60;
                        int minute = item.mDurationInSec/60000 %60;
                        int hour = item.mDurationInSec/3600000 %24;
                        String hourStr = hour < 10 ? "0" + hour : hour + "";
                        String minuteStr = minute < 10 ? "0" + minute : minute + "";
                        String secondStr = second < 10 ? "0"+second : second + "";
                        resolution = hourStr + ":" + minuteStr + ":" + secondStr;
                    }
                }
                // When the file does not exist, size, storage and resolution keep their earlier
                // values (0 or null), yet the task can still succeed.
                return (item != null);
            }

            @Override
            public void onSucceeded() {
                setUI();
            }

            @Override
            public void onFailed() {
                finish();
            }

            @Override
            public void onException(Exception exception, String exMessage) {
                finish();
            }
        }, true);
        loadPhotoInfoAsynkTask.execute();
    }
    
    private void initUI() {
        imageName = (TextView)findViewById(R.id.image_name);
        imageSize = (TextView)findViewById(R.id.image_size);
        imageResolutionTitle = (TextView)findViewById(R.id.image_resolution_title);
        imageResolution = (TextView)findViewById(R.id.image_resolution);
        imageTakenDate = (TextView)findViewById(R.id.image_taken_date);
        imageAddedDate = (TextView)findViewById(R.id.image_added_date);
        imageStorage = (TextView)findViewById(R.id.image_storage);
        closeButton = (TextView)findViewById(R.id.close_button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (PreferenceUtils.getMode() == GalleryMode.IMAGE) {
            imageResolutionTitle.setText(R.string.gallery_resolution);
        } else {
            imageResolutionTitle.setText(R.string.gallery_video_playtime);
        }
    }
    
    final void setUI() {        
        imageName.setText(item.mCaption);
        // Groups digits by thousands, so a size of 1234567 is shown as "1,234,567 Bytes".
        DecimalFormat df = new DecimalFormat("#,##0");
        imageSize.setText(df.format(size) + " Bytes");
        imageResolution.setText(resolution);
        if (item.isDateTakenFromExifValid()) {
            imageTakenDate.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(item.mDateTakenInMsFromExif)));
        } else {
            imageTakenDate.setText(R.string.gallery_not_available);
        }
        
        if (item.isDateAddedValid()) {
            // mDateAddedInSec holds seconds. Multiplying by 1000L turns it into milliseconds and
            // forces long arithmetic before the Date is built.
            imageAddedDate.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(item.mDateAddedInSec*1000L)));
        } else {
            imageAddedDate.setText(R.string.gallery_not_available);
        }
        
        imageStorage.setText(storage);
    }
    
    private void initData() {
        // A missing extra leaves uri null, which is passed unchanged to
        // ImageFacade.populateItemFromCursor.
        uri = getIntent().getStringExtra("uri");
    }

}
