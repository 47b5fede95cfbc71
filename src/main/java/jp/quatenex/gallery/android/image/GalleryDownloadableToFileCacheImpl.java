/*
 * Produces a thumbnail or full copy of one image in a disk cache when the cache does not yet hold
 * it. execute checks the owner's cancel flag, then download picks a branch: http(s) addresses are
 * fetched with an HTTP GET and streamed to a temp file, and anything else is decoded from local
 * media, possibly rotated, and written as JPEG to a temp file. Both branches end in commit, which
 * moves the temp file to the cache path for keyUrl unless the owner was cancelled meanwhile.
 * Redirects re-enter download, with redirectChain preventing revisits, and full-storage errors
 * surface as FileNotFoundException.
 */
package jp.quatenex.gallery.android.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.security.SecureRandom;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;

import jp.quatenex.android.base.log.LogObject;
import jp.quatenex.android.common.exception.AssertionException;
import jp.quatenex.android.common.http.SimpleHttpClient;
import jp.quatenex.common.android.image.ImageLogger;
import jp.quatenex.common.android.image.ImageStore;
import jp.quatenex.common.android.image.CancellableInputStream;
import jp.quatenex.common.android.image.Cancellable;
import jp.quatenex.common.android.image.DiskCache;
import jp.quatenex.common.android.image.ImageTask;
import jp.quatenex.common.android.image.ImageHttpClient;
import jp.quatenex.gallery.android.GalleryApplication;
import jp.quatenex.gallery.android.enums.MediaType;
import jp.quatenex.gallery.android.util.ImageUtil;

import lombok.SneakyThrows;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;

public class GalleryDownloadableToFileCacheImpl implements ImageTask {
	static final LogObject LOG = new LogObject("ImageDownloader");
	private static final String LOG_TAG = "ImageDownloader";
	/**
	 * Shared by every instance and recomputed by each constructor; used both as the side limit for
	 * thumbnails and, squared, as their pixel limit.
	 */
	private static int THUMBNAIL_MIN_SIZE;

	private ImageStore onExceptionListener;
	private String url;
	private DiskCache fileCacher;
	/**
	 * Cache key fixed at construction; redirects pass new addresses to download but the result is
	 * still stored under this key.
	 */
	private String keyUrl;
	/**
	 * Addresses currently being followed by this task, used by checkRedirection to stop redirect
	 * loops.
	 */
	private final Set<String> redirectChain = new HashSet<String>();
	private Cancellable owner;

	public GalleryDownloadableToFileCacheImpl(String url, DiskCache fileCacher, Cancellable owner) {
		this(url, fileCacher, owner, null);
	}

	public GalleryDownloadableToFileCacheImpl(String url, DiskCache fileCacher, Cancellable owner, ImageStore onExceptionListener) {
		this.url = url;
		this.fileCacher = fileCacher;
		this.owner = owner;
		this.keyUrl = url;
		this.onExceptionListener = onExceptionListener;

		THUMBNAIL_MIN_SIZE = ImageUtil.computeThumbnailSize();
	}

	@Override
	public boolean execute() {
		if (owner.isCancelled()) {
			return false;
		}
		return download(url);
	}

	@SneakyThrows
	private boolean download(String url) {

		AssertionException.checkNotNull(fileCacher);
		AssertionException.checkNotNull(owner);

		boolean result = true;
		if (!fileCacher.contains(keyUrl)) {
			// cache is not available -> throws FileNotFoundException() to notify caller.
			if (!fileCacher.isAvailable()) {
				throw new FileNotFoundException();
			}

			if (ImageLogger.isDebugEnabled()) {
				ImageLogger.debug(String.format("ImageDownloaderHelper.download(%s) BEGIN", owner.toString()));
			}
			try {
				if (isUrl(url)) {
					result = downloadToFileCache(url);
				} else {
					result = downloadToLocalFileCache(url);
				}
			} finally {
				if (ImageLogger.isDebugEnabled()) {
					ImageLogger.debug(String.format("ImageDownloaderHelper.download(%s, %s) END", owner.toString(), url));
				}
			}

		}
		return result;
	}

	private boolean isUrl(String url) {
		// Matches the scheme anywhere in the string, not only at its start.
		return url.contains("https://") || url.contains("http://");
	}

	@SneakyThrows
	private boolean downloadToLocalFileCache(String url) throws FileNotFoundException {

		File cacheDir = new File(fileCacher.getDirectory());
		Bitmap result = null;
		Bitmap decodedBitmap = null;
		FileOutputStream out = null;
		File tmpThumnailFile = null;
		boolean written = false;
		try {

			String strArray[] = url.split("~/.");
			MediaType mediaType = null;
			String path = strArray[0];
			float deviceOrientation = 0.0F;
			if (isImageUri(path) || isFileUri(path)) {
				mediaType = MediaType.IMAGE;
			} else {
				mediaType = MediaType.VIDEO;
			}
			int type = Integer.parseInt(strArray[2]);

			int videoId = 0;
			Random r = new SecureRandom();
			// Random name in the cache directory; Math.abs keeps the number non-negative in almost
			// all cases, so the name has no leading minus.
			tmpThumnailFile = new File(cacheDir, Math.abs(r.nextLong()) + ".tmp");
			out = new FileOutputStream(tmpThumnailFile, false);
			String androidUrl;
			if(isFileUri(path)){
				androidUrl = new File(new URI(path)).getAbsolutePath();
			}else{
				videoId = Integer.parseInt(strArray[3]);
				deviceOrientation = Float.parseFloat(strArray[4]);
				androidUrl = strArray[5];
			}

			if (owner.isCancelled()) {
				ImageLogger.debug("downloadToLocalFileCache cancelled before exif thumbnail: " + url);
				return false;
			}

			try {
				// JPEG의 경우 exif에 썸네일 사진이 있으면 그것을 사용한다.
				String androidUrlLowercase = androidUrl.toLowerCase();
				// Only for type 0 and JPEG paths is the embedded EXIF thumbnail tried first, which
				// avoids decoding the full image.
				if (type == 0 && (androidUrlLowercase.contains(".jpg") || androidUrlLowercase.contains(".jpeg"))) {
					byte[] exifThumbnail = ImageUtil.createThumbnailFromEXIF(androidUrl, THUMBNAIL_MIN_SIZE);
					if (exifThumbnail != null) {
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inSampleSize = ImageUtil.computeSampleSize(options, THUMBNAIL_MIN_SIZE, THUMBNAIL_MIN_SIZE * THUMBNAIL_MIN_SIZE);
						options.inDither = false;
						options.inPreferredConfig = Bitmap.Config.ARGB_8888;
						options.inJustDecodeBounds = false;
						decodedBitmap = BitmapFactory.decodeByteArray(exifThumbnail, 0, exifThumbnail.length, options);
					}
				}

				if (owner.isCancelled()) {
					ImageLogger.debug("downloadToLocalFileCache cancelled before resizing: " + url);
					return false;
				}

				if (decodedBitmap == null) {
					// 이미지 일 경우,
					if (mediaType == MediaType.IMAGE) {
						// Type 2 chooses the larger variant: the memory-bounded full decode for
						// images or MINI_KIND for videos; other types use the pixel-limited decode
						// or MICRO_KIND.
						if (type == 2) {

							result = ImageUtil.decodeFileByMemSize(new File(androidUrl));

						} else {
							result = ImageUtil.decodeFileWithMaxPixels(new File(androidUrl), THUMBNAIL_MIN_SIZE,
									THUMBNAIL_MIN_SIZE * THUMBNAIL_MIN_SIZE);
						}
						if (result == null) {
							throw new Exception("Original bitmap is NULL. Maybe it is corrupted. " + url);
						}
						// 동영상
					} else {
						if (type == 2) {
							result = MediaStore.Video.Thumbnails.getThumbnail(GalleryApplication.getAppContext().getContentResolver(),
									videoId, MediaStore.Video.Thumbnails.MINI_KIND, null);
						} else {
							result = MediaStore.Video.Thumbnails.getThumbnail(GalleryApplication.getAppContext().getContentResolver(),
									videoId, MediaStore.Video.Thumbnails.MICRO_KIND, null);
						}
					}
				} else {
					result = decodedBitmap;
				}
			} catch (OutOfMemoryError e) {
				recycleBitmapsIfNeeded(result, decodedBitmap);
				e.printStackTrace();
			}

			if(result == null){
				// Caught by the FileNotFoundException handler below, which returns false; the
				// finally block then deletes the empty temp file.
				throw new FileNotFoundException();
			}

			if (owner.isCancelled()) {
				ImageLogger.debug("downloadToLocalFileCache cancelled before rotation: " + url);
				recycleBitmapsIfNeeded(result, null);
				return false;
			}

			Bitmap rotateBitmap = null;
			try {
				if (deviceOrientation != 0.0F) {
					try {
						rotateBitmap = ImageUtil.rotate(result, (int)deviceOrientation);
						// Rotation may return the same bitmap; the source is recycled only when a
						// new one was made, so the bitmap being compressed stays valid.
						if (result != rotateBitmap) {
							recycleBitmapsIfNeeded(result);
						}
					} catch (OutOfMemoryError e) {
						ImageLogger.warn("OOM raised during the rotation. Failed. " + url);
						recycleBitmapsIfNeeded(result, rotateBitmap);
						e.printStackTrace();
						try {
							out.close();
							out = null;
						} catch (IOException e2) {
							out = null;
							e2.printStackTrace();
						}
						return false;
					}

					if (owner.isCancelled()) {
						ImageLogger.debug("downloadToLocalFileCache cancelled before compressing: " + url);
						recycleBitmapsIfNeeded(result, rotateBitmap);
						return false;
					}

					rotateBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
					rotateBitmap.recycle();
				} else {
					result.compress(Bitmap.CompressFormat.JPEG, 90, out);
					result.recycle();
				}
			} catch (OutOfMemoryError e) {
				ImageLogger.warn("OOM raised during the compress. Failed. " + url);
				recycleBitmapsIfNeeded(result, rotateBitmap);
				e.printStackTrace();
				return false;
			}

			out.flush();
			// Marks the temp file as complete so the finally block keeps it for commit.
			written = true;


		} catch (FileNotFoundException ex) {
			ex.printStackTrace();
			ImageLogger.warn("file not found exception " + url, ex);
			if (onExceptionListener != null) {
				ImageStore listener = onExceptionListener;
			}
			return false;
		} catch (Exception ex) {
			ex.printStackTrace();
			ImageLogger.warn("Error while retrieving bitmap from " + url, ex);
			if (tmpThumnailFile != null) {
				tmpThumnailFile.delete();
			}
			if (onExceptionListener != null) {
				ImageStore listener = onExceptionListener;
			}
			// A full-storage error is rethrown as FileNotFoundException and escapes download, so
			// the caller can tell it apart from a bad single image.
			if(isNoSapceException(ex)){
				throw new FileNotFoundException();
			}
			return false;
		} finally {
			if( out != null )
			{
				try 
				{
					out.close();
				}
				catch (IOException e) 
				{
					e.printStackTrace();
					out = null;
				}
			}
			if (!written && tmpThumnailFile != null) {
				tmpThumnailFile.delete();
			}
		}
		return commit(tmpThumnailFile);
	}

	private boolean isImageUri(String path) {
		return path.contains("/images");
	}

	private boolean isFileUri(String path) {
		return path.contains("file://");
	}

	/**
	 * Skips nulls and bitmaps already recycled, so the same bitmap can be passed more than once.
	 */
	private static void recycleBitmapsIfNeeded(Bitmap... bitmaps) {
		for (Bitmap bitmap : bitmaps) {
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
	}

	@SneakyThrows
	private boolean downloadToFileCache(String url) {
		boolean result = false;

		HttpGet request;
		try {
			request = new HttpGet(url);
		} catch (IllegalArgumentException e) {
			ImageLogger.warn("IllegalArgumentException from " + url, e);
			return result;
		}

		File cacheDir = new File(fileCacher.getDirectory());
		ImageHttpClient simpleHttpClient = ImageHttpClient.newInstance(SimpleHttpClient.userAgent);
		File downloadedFile;
		try {
			HttpResponse response = simpleHttpClient.execute(request);
			final int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode != HttpStatus.SC_OK) {
				// Any non-200 status is handed to checkRedirection, whose result becomes this
				// method's result.
				return checkRedirection(url, response, statusCode);
			}
			HttpEntity entity = response.getEntity();
			if (entity == null) {
				return result;
			}
			downloadedFile = downloadToTempFile(cacheDir, entity);
		} catch (FileNotFoundException ex) {
			request.abort();
			ImageLogger.warn("file not found exception " + url, ex);
			if (onExceptionListener != null) {
				ImageStore listener = onExceptionListener;
			}
			throw ex;
		} catch (Exception ex) {
			processExceptionOnDownload(url, request, ex);
			return result;
		} finally {
			simpleHttpClient.release();
		}

		return commit(downloadedFile);
	}

	@SneakyThrows
	private File downloadToTempFile(File cacheDir, HttpEntity entity) {
		InputStream content = null;
		BufferedInputStream bufferedInputStream = null;
		FileOutputStream out = null;
		File downloadedFile = null;
		try {
			content = entity.getContent();
			bufferedInputStream = new BufferedInputStream(new CancellableInputStream(content, owner));
			Random r = new SecureRandom();
			downloadedFile = new File(cacheDir, Math.abs(r.nextLong()) + ".tmp");
			out = new FileOutputStream(downloadedFile);
			byte[] buf = new byte[8192];
			int len;
			while ((len = bufferedInputStream.read(buf, 0, buf.length)) != -1) {
				out.write(buf, 0, len);
			}
			return downloadedFile;
		} catch (IOException e) {
			if (downloadedFile != null) {
				downloadedFile.delete();
			}
			throw e;
		} finally {
			cleanUp(entity, content, bufferedInputStream, out);
		}
	}

	@SneakyThrows
	private void processExceptionOnDownload(String url, HttpGet request, Exception ex) {
		request.abort();
		ImageLogger.warn("Error while retrieving bitmap from " + url, ex);
		if (onExceptionListener != null) {
			ImageStore listener = onExceptionListener;
		}
		if(isNoSapceException(ex)){
			throw new FileNotFoundException();
		}
	}

	public static boolean isNoSapceException(Exception ex){
		// True only for IOExceptions whose message contains "no space" in any letter case, for
		// example "write failed: ENOSPC (No space left on device)".
		return (ex instanceof IOException) && (ex.getMessage() != null && ex.getMessage().matches("(?i).*no space.*"));
	}

	@SneakyThrows
	private boolean checkRedirection(String url, HttpResponse response, final int statusCode) {
		boolean result = false;
		switch (statusCode) {
			case HttpStatus.SC_MOVED_PERMANENTLY:
			case HttpStatus.SC_MOVED_TEMPORARILY:
			{
				Header[] locationHeaders = response.getHeaders("Location");
				if (locationHeaders.length > 0) {
					try {
						ImageLogger.debug("status SC_MOVED_PERMANENTLY. retry download:" + locationHeaders[0].getValue());
						redirectChain.add(url);
						try {
							if (!redirectChain.contains(locationHeaders[0].getValue())) {
								result = download(locationHeaders[0].getValue());
							}
						} finally {
							// Removed after the nested download so the chain holds only the
							// addresses on the current recursion path.
							redirectChain.remove(url);
						}
					} finally {
						response.getEntity().consumeContent();
					}
					break;
				}
			}
			// without a Location header it is reported like any other error status
			default:
			{
				response.getEntity().consumeContent();
				ImageLogger.warn("Error " + statusCode + " while retrieving bitmap from " + url);
			}
		}
		return result;
	}

	private boolean commit(File downloadedFile) {
		// A null file means nothing was produced and gives false. When the owner was cancelled
		// after the work, the temp file is deleted instead of being moved.
		boolean result = false;
		if (downloadedFile != null) {
			if (owner.isCancelled()) {
				if (ImageLogger.isDebugEnabled()) {
					ImageLogger.debug(String.format("ImageDownloaderHelper.download(%s, %s, %s) cancelled", owner.toString(), fileCacher.getDirectory(), url));
				}
				downloadedFile.delete();
			} else {
				// Moves the temp file to the path the cache derives from keyUrl, so a redirected
				// download is stored under the original address.
				downloadedFile.renameTo(new File(fileCacher.getFilePath(keyUrl)));
				fileCacher.remove(keyUrl);
				result = true;
			}
		}
		return result;
	}

	@SneakyThrows
	private void cleanUp(HttpEntity entity, InputStream content, BufferedInputStream bufferedInputStream, FileOutputStream out) {
		if (out != null) {
			try {
				out.close();
			} catch (IOException e) {
				LOG.e(e);
			}
		}

		if (bufferedInputStream != null) {
			try {
				bufferedInputStream.close();
			} catch (IOException e) {
				LOG.e(e);
			}
		}

		if (content != null) {
			content.close();
		}
		entity.consumeContent();
	}

}
