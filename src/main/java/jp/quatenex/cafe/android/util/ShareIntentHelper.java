/*
 * Turns an incoming share intent into an intent for WritePostActivity. getShareType classifies the
 * share. createWritePostIntent uses that type to copy shared text, read a shared text file, or
 * gather stream URIs and sort them into image and video lists through getMediaInfo. Both paths
 * that touch files refuse anything under the app's own data directory.
 */
package jp.quatenex.cafe.android.util;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.provider.MediaStore.MediaColumns;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import jp.quatenex.cafe.android.activity.post.WritePostActivity;
import jp.quatenex.cafe.android.enums.CafeMediaType;
import jp.quatenex.cafe.android.helper.AppContextHolder;

/**
 * ShareIntentを処理する際に利用するHelper群
 */
public final class ShareIntentHelper {

	public static Intent createWritePostIntent(ContentType contentType, Intent intent){
		final Context context = AppContextHolder.getInstance().getContext();
		Intent writePostIntent = new Intent(context, WritePostActivity.class);
		// UNKNOWN falls through to the media branch, where collectMediaUris returns nothing, so
		// the result carries no extras.
		if(ContentType.TEXT == contentType){
			String preAttachText = intent.getStringExtra(Intent.EXTRA_TEXT);
			writePostIntent.putExtra("preAttachText", preAttachText);
		} else if (ContentType.TEXT_FILE == contentType) {
			Parcelable uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
			String preAttachText = null; 
			if (uri instanceof Uri) {
				// Only the Uri's path is used, read as a file path, so text arrives only when a
				// readable file exists there.
				preAttachText = readTextFile(((Uri)uri).getPath());
			}
			writePostIntent.putExtra("preAttachText", preAttachText);
		} else {
			List<Uri> photosOrVideos = collectMediaUris(contentType, intent);
			// When every URI is rejected below, both lists are still attached, empty.
			if(!photosOrVideos.isEmpty()){

				ArrayList<Uri> photoUris = new ArrayList<Uri>();
				ArrayList<Uri> videoUris = new ArrayList<Uri>();

				for(Uri uri : photosOrVideos){
					MediaSource mediaSource = getMediaInfo(uri);
					// getMediaInfo leaves uri unassigned when it refuses a file or fails, and
					// marks unknown MIME types UNDEFINED. A type other than IMAGE or VIDEO that
					// gets past this check is dropped without a log.
					if(null == mediaSource || null == mediaSource.uri || mediaSource.type == CafeMediaType.UNDEFINED){
						CafeLog.warn("can't get mediaInfo from uri:[" + uri.toString() + "]");
						continue;
					}
					if(CafeMediaType.IMAGE == mediaSource.type){
						photoUris.add(uri);
					} else if(CafeMediaType.VIDEO == mediaSource.type){
						videoUris.add(uri);
					}
				}

				writePostIntent.putParcelableArrayListExtra("preAttachPhotos", photoUris);
				writePostIntent.putParcelableArrayListExtra("preAttachVideos", videoUris);
			}
		}
		return writePostIntent;
	}

	/**
	 * MEDIA yields at most one Uri, MEDIA_LIST yields every Uri in the list, and other types yield
	 * an empty list. Entries that are not Uris are skipped.
	 */
	private static List<Uri> collectMediaUris(ContentType contentType, Intent intent){
		List<Uri> photosOrVideos = new ArrayList<Uri>();

		if(ContentType.MEDIA == contentType){
			Parcelable uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
			if(uri instanceof Uri){
				photosOrVideos.add((Uri)uri);
			}
		} else if(ContentType.MEDIA_LIST == contentType){
			List<Parcelable> mediaList = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
			for(Parcelable parcelable : mediaList){
				if(parcelable instanceof Uri){
					photosOrVideos.add((Uri)parcelable);
				}
			}
		}

		return photosOrVideos;
	}

	/**
	 * <pre>
	 * Intent.ACTION_SEND
	 * Intent.ACTION_SEND_MULTIPLE
	 * </pre>
	 * @return ShareIntent의 타입
	 */
	public static ContentType getShareType(Intent intent) {
		ContentType shareType = ContentType.UNKNOWN;
		String action = intent.getAction();
		// EXTRA_STREAM wins over EXTRA_TEXT. The type must equal "text/plain" exactly, so
		// "text/plain; charset=utf-8" sent with ACTION_SEND counts as MEDIA. A stream sent with
		// any other action stays UNKNOWN.
		if (intent.hasExtra(Intent.EXTRA_STREAM)) {
			if (Intent.ACTION_SEND.equals(action)) {
				if (intent.getType() != null && intent.getType().equals("text/plain")) {
					shareType = ContentType.TEXT_FILE;
				} else {
					shareType = ContentType.MEDIA;
				}
			} else if (Intent.ACTION_SEND_MULTIPLE.equals(action)) {
				shareType = ContentType.MEDIA_LIST;
			}
		} else {
			if (intent.hasExtra(Intent.EXTRA_TEXT)) {
				shareType = ContentType.TEXT;
			} else {
				shareType = ContentType.UNKNOWN;
			}
		}
		return shareType;
	}

	/**
	 * text file을 String으로 변환
	 * @param pathname 파일 path
	 * @return text file을 변환한 String
	 */
	private static String readTextFile(String pathname){
		if (TextUtils.isEmpty(pathname)) {
			return null;
		}
		BufferedReader br = null;
		File f = new File(pathname);
		if (!f.exists()) {
			return null;
		}
		// Keeps a shared path from pulling the app's own private files into a post.
		if (isInsideAppDataDir(f)) {
			CafeLog.warn("refused to read file in app data dir : [" + pathname + "]");
			return null;
		}
		try {
			StringBuilder sb = new StringBuilder();
			br = new BufferedReader( new InputStreamReader(new FileInputStream(f)));
			String temp;
			while ((temp = br.readLine()) != null){
				// Every line gets "\n" and the last one is then cut off, so "a\r\nb" becomes
				// "a\nb". An empty file gives an empty string.
				sb.append(temp).append("\n");
			}
			String result = sb.toString();
			if (!TextUtils.isEmpty(result)) {
				result = result.substring(0, result.length() -1);
			}
			return result;
		} catch (Exception e){
			e.printStackTrace();
			return null;
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * アプリ専用のデータ領域内のファイルであればtrue
	 */
	private static boolean isInsideAppDataDir(File f) {
		try {
			final Context context = AppContextHolder.getInstance().getContext();
			// Canonical paths resolve symlinks and "..", so "/x/app/../app/f" is caught. The
			// separator suffix stops a sibling such as "/x/app2" from matching "/x/app". An I/O
			// error counts as inside, so the file is refused.
			String dataDir = new File(context.getApplicationInfo().dataDir).getCanonicalPath();
			String target = f.getCanonicalPath();
			return target.equals(dataDir) || target.startsWith(dataDir + File.separator);
		} catch (IOException e) {
			return true;
		}
	}

	private static MediaSource getMediaInfo(Uri uri){
		MediaSource mediaSource = new MediaSource();
		Cursor cursor = null;
		try {
			String path = null;
			String mimeType = null;
			String scheme = uri.getScheme();

			// File URIs are checked against the data directory first, then typed from the path.
			// When no MIME type is found, any path that DefaultImages.isImagePath rejects is
			// treated as video.
			if(!TextUtils.isEmpty(scheme) && "file".equals(scheme)) {
				path = uri.getPath();
				if (isInsideAppDataDir(new File(path))) {
					CafeLog.warn("refused to attach file in app data dir : [" + path + "]");
					return mediaSource;
				}
				final String m = DefaultImages.getMimeType(path);
				if (TextUtils.isEmpty(m)) {
					CafeLog.debug("can't resolve mimeType with MimeTypeMap");
					if (DefaultImages.isImagePath(path)) {
						mimeType = "image";
					} else {
						mimeType = "video";
					}
				} else {
					mimeType = m;
				}
			} else {
				// Other schemes go through the content resolver, and only the first row is read.
				// With no row, path and mimeType stay null.
				cursor = AppContextHolder.getInstance().getContext().getContentResolver().query(
						uri,
						new String[] { MediaStore.Images.ImageColumns.DATA,
								MediaColumns.MIME_TYPE },
								null, null, null);

				if(cursor.moveToNext()){
					path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
					mimeType = cursor.getString(cursor.getColumnIndex(MediaColumns.MIME_TYPE));
				}
			}
			CafeLog.debug("uri.toString()=" + uri.toString() + " / path=" + path + " / mimeType=" + mimeType);

			// The type is chosen by prefix: "image/png" is IMAGE, "video/mp4" is VIDEO and
			// "audio/mpeg" is UNDEFINED. An empty MIME type leaves the type untouched.
			if(TextUtils.isEmpty(mimeType)){
				CafeLog.warn("cannot get mimeType : from [" + path + "]");
			} else {
				if(mimeType.startsWith("image")){
					mediaSource.type = CafeMediaType.IMAGE;
				} else if(mimeType.startsWith("video")){
					mediaSource.type = CafeMediaType.VIDEO;
				} else {
					CafeLog.warn("unknown mimeType : [" + mimeType + "] from [" + path + "]");
					mediaSource.type = CafeMediaType.UNDEFINED;
				}
			}

			// uri is set only on reaching this line, which the caller reads as success. Refusals
			// and exceptions skip it.
			mediaSource.uri = uri;

		} catch (Exception e){
			e.printStackTrace();
		} finally {
			if(null != cursor){
				cursor.close();
			}
		}

		return mediaSource;
	}

}
