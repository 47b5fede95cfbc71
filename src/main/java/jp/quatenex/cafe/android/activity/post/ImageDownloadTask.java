/*
 * Downloads one image URL to a local path on a background thread while a progress dialog is shown,
 * then reports the outcome on the UI thread. On success it asks the media scanner to index the
 * file. The task is itself the scanner client: onPostExecute stores a new MediaScannerConnection
 * in the activity's scanner field, and the connection callbacks scan filePath or fall back to a
 * media-mounted broadcast over the cache directory. filePath is rewritten in the background when
 * the content is GIF, so the scanner sees the renamed path. Any failure is kept in error so the UI
 * step can tell a full disk from other errors.
 */
package jp.quatenex.cafe.android.activity.post;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.AppConfig;
import jp.quatenex.cafe.android.dialog.DialogUtils;
import jp.quatenex.cafe.android.dialog.CafeProgressDialog;
import jp.quatenex.cafe.android.dialog.CafeToast;
import jp.quatenex.cafe.android.dialog.ToastIcon;
import jp.quatenex.cafe.android.obs.net.ConnectionConfigurer;
import jp.quatenex.cafe.android.util.CafeLog;
import jp.quatenex.cafe.android.util.ResourceReader;
import jp.quatenex.cafe.android.util.ThumbnailCreator;
import jp.quatenex.common.android.image.url.CookieHelper;

final class ImageDownloadTask extends AsyncTask<String, Long, Boolean>
        implements MediaScannerConnection.MediaScannerConnectionClient
{
    private Dialog progressDialog;
    private String filePath;
    private String mediaDir;
    private long fileSize;
    /**
     * Exception from the background download, read by onPostExecute to detect a full disk; stays
     * null after a successful download.
     */
    private Exception error;
    final PostDetailImageEndActivity activity;

    public ImageDownloadTask(PostDetailImageEndActivity activity, String filePath, long fileSize) {
        this.activity = activity;
        this.filePath = filePath;
        this.fileSize = fileSize;
        // The app's external cache directory, used only as the target of the fallback
        // MEDIA_MOUNTED broadcast.
        this.mediaDir = AppConfig.externalCacheDir;
    }

    @Override
    protected void onPreExecute() {
        this.progressDialog = new CafeProgressDialog(this.activity);
        // Showing the dialog can throw, for example when the activity window is gone; the
        // exception is swallowed so the download still runs.
        try {
            this.progressDialog.show();
        } catch (Exception e) {

        }
        super.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(String... sParams) {

        InputStream httpInput = null;
        BufferedInputStream streamInput =  null ;
        FileOutputStream fileOutput = null;
        BufferedOutputStream streamOutput = null;
        Boolean result = true;
        try {
            String downloadURL = sParams[0];

            // Below API level 8, HTTP keep-alive is switched off for the whole process before
            // connecting.
            if (Integer.parseInt(Build.VERSION.SDK) < 8) {
                System.setProperty("http.keepAlive", "false");
            }

            URL url = new URL(downloadURL);
            HttpURLConnection t_con = (HttpURLConnection)url.openConnection();
            t_con.setRequestMethod("GET");
            // Both timeouts are 10 seconds; an expiry surfaces as an IOException and makes the
            // result false.
            t_con.setConnectTimeout(10000);
            t_con.setReadTimeout(10000);
            // Shared connection settings and cookie headers are applied before connect, because
            // request headers cannot be changed once the connection is open.
            ConnectionConfigurer.configure(t_con);
            CookieHelper.applyHeaders(t_con);
            t_con.connect();

            httpInput = t_con.getInputStream();

            streamInput = new BufferedInputStream(httpInput);

            // The file is overwritten, so no content already at filePath stays before the new
            // bytes.
            fileOutput = new FileOutputStream(filePath, false );

            streamOutput =  new BufferedOutputStream(fileOutput);

            long totalReadCount = 0;
            byte[] byteBuffer = new byte[8192];
            int readCount = 0;
            // Each chunk of up to 8192 bytes adds to the running total, which is published before
            // the chunk is written. A 20000-byte body read in full buffers publishes 8192, 16384
            // and 20000.
            while ( ( readCount = streamInput.read(byteBuffer) ) != -1 ) {
                totalReadCount += readCount;
                publishProgress(totalReadCount);
                streamOutput.write(byteBuffer, 0, readCount);
            }
            streamOutput.flush();
            streamOutput.close();
            streamInput.close();
            httpInput.close();
            fileOutput.close();


            // GIF content gets a .gif extension: "a/b.jpg" becomes "a/b.gif", and a path with no
            // dot, or whose only dot is at index 0, just has ".gif" appended. filePath then takes
            // the new path so the scanner indexes that name.
            if (ThumbnailCreator.isGifFile(new File(filePath))) {
                try {
                    File oldfile = new File(filePath);
                    String newPath = filePath;

                    int beginIndex = filePath.lastIndexOf(".");
                    if (beginIndex > 0) {
                        newPath = filePath.subSequence(0, beginIndex).toString();
                    }
                    newPath += ".gif";
                    File newfile = new File(newPath);
                    oldfile.renameTo(newfile);
                    filePath = newPath;
                } catch (Exception e) {

                }
            }
        } catch (MalformedURLException exception) {
            exception.printStackTrace();
            // Malformed URLs and I/O failures both make the result false and keep the exception
            // for onPostExecute.
            result = false;
            error = exception;
        } catch (IOException exception) {
            exception.printStackTrace();
            result = false;
            error = exception;
        }finally{
        	// On the success path the streams were already closed above; on failure these calls,
        	// and the ResourceReader calls after them, release whatever had been opened.
        	activity.closeStream(streamOutput);
        	activity.closeStream(streamInput);
        	activity.closeStream(httpInput);
        	activity.closeStream(fileOutput);
        }
        ResourceReader.closeQuietly(streamInput);
        ResourceReader.closeQuietly(httpInput);
        ResourceReader.closeQuietly(fileOutput);
        ResourceReader.closeQuietly(streamOutput);

        return result;
    }


    @Override
    protected void onPostExecute(Boolean success) {
        try {
            // Cancelling can throw if the dialog or window is already gone; the exception is
            // ignored.
            this.progressDialog.cancel();
        }
        catch (Exception e)
        {
        }
        // A finishing activity gets no toast and no scan.
        if (this.activity.isFinishing()) {
            return;
        }
        if (true == success) {
            CafeToast.makeLongWithResource(ToastIcon.COMPLETE,
                            R.string.image_downloading_successful).show();

            // The activity holds only one scanner, so any previous connection is disconnected
            // before a new one replaces it.
            if (this.activity.scanner != null) {
                this.activity.scanner.disconnect();
            }
            this.activity.scanner = new MediaScannerConnection(this.activity,this);
            this.activity.scanner.connect();
        } else {
        	boolean insufficientStorage = false;
        	// Only an IOException whose message contains "no space left on device", in any case,
        	// is checked against free external storage. If available blocks times block size is
        	// under 8192, for example one block of 4096, the insufficient-disk dialog is shown and
        	// the method returns. Two blocks of 4096 make 8192 and fall through to the generic
        	// failed-to-save toast.
        	if (error instanceof java.io.IOException && error.getMessage() != null) {
				String msg = error.getMessage().toLowerCase();
	        	if (msg.contains("No space left on device".toLowerCase())) {
               		 String path = Environment.getExternalStorageDirectory().getAbsolutePath();
               		 if (!TextUtils.isEmpty(path))  {
               			 StatFs statFs = new StatFs(path);
               			 long block = statFs.getAvailableBlocks();
               			 long blockSize = statFs.getBlockSize();
               			 if (8192 <= block * blockSize) {
               				 insufficientStorage = false;
               			 }else{
               				 insufficientStorage = true;
               			 }
               		 }
               		 if (insufficientStorage == true) {
                		 DialogUtils.showInfoDialog(this.activity, R.string.g1_insufficient_disc_space, null);
                		 return;
               		 }
				}
        	}

            CafeToast.makeLongWithResource(ToastIcon.ERROR,
                                                    R.string.g5_failed_to_save).show();
        }
    }

    @Override
    public void onMediaScannerConnected() {
        try {
            // If scanFile throws IllegalStateException, the whole media directory is announced as
            // mounted so the system rescans it.
            this.activity.scanner.scanFile(filePath,null);
        } catch (IllegalStateException e) {
            CafeLog.warn("callback received but exception occur, probably this is Android bug");

            this.activity.sendBroadcast(new Intent("android.intent.action.MEDIA_MOUNTED", Uri.parse("file://" + this.mediaDir)));
        }
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        // A null uri means the scan failed, so the same directory-wide broadcast is sent instead.
        if (uri == null) {
            CafeLog.warn("Media scan was failure: let Android scan all media files in the disk instead");
            this.activity.sendBroadcast(new Intent("android.intent.action.MEDIA_MOUNTED",Uri.parse("file://" + this.mediaDir)));
        }
    }
}
