/*
 * Downloads one image URL in the background into the file path that ImageFileCacher assigns to
 * that URL. Back on the UI thread, it reads the cached bitmap and passes a mutable copy to
 * ShortcutHelper.createShortcut for the cafe given at construction. The URL is kept in imageUrl so
 * onPostExecute can look it up again. Cookie headers from CookieHelper are applied to the request
 * before connecting.
 */
package jp.quatenex.cafe.android.util;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import jp.quatenex.android.common.bean.BeanContainerImpl;
import jp.quatenex.cafe.android.api.model.cafe.CafeItemModel;
import jp.quatenex.cafe.android.helper.ErrorDisplay;
import jp.quatenex.common.android.image.ImageFileCacher;
import jp.quatenex.common.android.image.ReferencedBitmap;
import jp.quatenex.common.android.image.url.CookieHelper;

final class ImageDownloadTask extends AsyncTask<String, String, Boolean> {
    private CafeItemModel cafeItem;
    private ImageFileCacher imageLoader = BeanContainerImpl.getInstance().getBean(ImageFileCacher.class);
    private String imageUrl;

    public ImageDownloadTask(CafeItemModel cafeItem) {
        this.cafeItem = cafeItem;
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected final Boolean doInBackground(String... urls) {
        BufferedInputStream bufferedInputStream = null;
        InputStream urlInputStream = null;
        FileOutputStream fos = null;
        BufferedOutputStream bufferedOutputStream = null;
        HttpURLConnection urlConnection = null;
        try {
            // Only the first argument to execute is used, and any further URLs are ignored.
            imageUrl = urls[0];
            String imageFilePath = imageLoader.getFilePath(imageUrl);
            URL url = new URL(imageUrl);
            urlConnection = (HttpURLConnection) url.openConnection();
            CookieHelper.applyHeaders(urlConnection);
            urlConnection.connect();
            urlInputStream = urlConnection.getInputStream();
            bufferedInputStream = new BufferedInputStream(urlInputStream);
            fos = new FileOutputStream(imageFilePath, false);
            bufferedOutputStream = new BufferedOutputStream(fos);
            // Copies in 8 KB chunks until read returns -1 at end of stream. The flush pushes
            // buffered bytes to the file before the streams are closed in finally.
            byte[] data = new byte[8192];
            int length = -1;
            while ((length = bufferedInputStream.read(data)) != -1) {
                bufferedOutputStream.write(data, 0, length);
            }
            bufferedOutputStream.flush();
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            ErrorDisplay.showNetworkError();
            e.printStackTrace();
            return false;
        } finally {
            ResourceReader.closeQuietly(bufferedInputStream);
            ResourceReader.closeQuietly(urlInputStream);
            ResourceReader.closeQuietly(fos);
            ResourceReader.closeQuietly(bufferedOutputStream);
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return true;
    }

    @Override
    protected final void onPostExecute(Boolean result) {
        // The shortcut is built only when the cache reports the URL and returns a bitmap for it.
        if (imageLoader != null && imageLoader.contains(imageUrl)) {
            ReferencedBitmap refeBmp = imageLoader.getCachedBitmap(imageUrl);
            if (refeBmp != null) {
                // A mutable copy is made and the cached reference is released at once. The cache
                // keeps its own bitmap, and ShortcutHelper is free to recycle the copy.
                Bitmap copiedBitmap = refeBmp.getBitmap().copy(refeBmp.getBitmap().getConfig(), true);
                refeBmp.release();
                ShortcutHelper.createShortcut(cafeItem, copiedBitmap);
            }
        }
    }
}
