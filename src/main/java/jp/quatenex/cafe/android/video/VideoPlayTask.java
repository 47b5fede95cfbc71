/*
 * Works out how to play a media item and builds the Intent for it in executeExceptionSafely.
 * onSucceeded then launches that Intent, and onFailed shows an error. YouTube links go to the
 * YouTube app. Items with an oid get a URL from the media API and open in the in-app player with
 * login cookies. Service URLs run the inKey, info and play calls in order, and other URLs open in
 * a viewer. errorCode carries the service's failure code from the work step to showErrorMessage.
 */
package jp.quatenex.cafe.android.video;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import jp.quatenex.cafe.android.activity.post.VideoPlayer;
import jp.quatenex.cafe.android.api.model.MediaModel;
import jp.quatenex.cafe.android.helper.AbstractTask;
import jp.quatenex.cafe.android.helper.ErrorDisplay;
import jp.quatenex.cafe.android.util.CafeLog;
import jp.quatenex.common.android.login.LoginManager;

import org.apache.http.cookie.Cookie;

public final class VideoPlayTask extends AbstractTask {
	
	Context context;
	Intent intent;
	long videoId;
	long groupId;
	MediaModel media;
	/**
	 * -1 means no service code was recorded. Only the service-URL branch sets it.
	 */
	int errorCode = -1;

	public VideoPlayTask(Context context, long videoId, long groupId, MediaModel media) {
		super();
		this.context = context;
		this.videoId = videoId;
		this.groupId = groupId;
		this.media = media;
	}
	
	@Override
	public boolean executeExceptionSafely() {
		// With no media, the task reports success without building an Intent.
		if (media != null) {
			final Uri uri = Uri.parse(media.getUrl());
			
			if (media.getUrl().startsWith("http://www.youtube.com")) {
				CafeLog.debug("Play youtube video");
				intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(uri);
				final PackageManager packageManager = context.getPackageManager();
				try {
					// This call throws NameNotFoundException when the YouTube app is not
					// installed. The task then fails with errorCode still -1, so no message is
					// shown.
					PackageInfo packageInfo = packageManager.getPackageInfo("com.google.android.youtube", 0);
					if (packageInfo != null) {
						intent.setPackage("com.google.android.youtube");
						return true;
					} else {
						return false;
					}
				} catch (PackageManager.NameNotFoundException e) {
					return false;
				}
			}			
			
			VideoApi videoApi = new VideoApiImpl();
			
			if (!TextUtils.isEmpty(media.getOid())) {
				String videoUrl = videoApi.requestPlayUrl(this.videoId, this.groupId, media.getId()).getVideoUrl();
				intent = new Intent();
				intent.setClass(context, VideoPlayer.getPlayerClass());
				// The player receives the stream URL and the login cookies for the service domain.
				// When the media has an akey, it also receives an X-AKEY header line.
				intent.putExtra("downloadUrl", videoUrl);
				intent.putExtra("cookie", getPlayingCookies());
				if (!TextUtils.isEmpty(media.getAkey())) {
					intent.putExtra("extensionHeader", "X-AKEY: " + media.getAkey());
				}
				return true;
			}
			if (media.getUrl().startsWith(VideoInfoRequest.serviceUrl)) {
				CafeLog.debug("Play serviceapi video");
				intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(uri);
				String mediaUrl = media.getUrl();
				// vid is the text after the last '='. For a URL ending in ?vid=ABC it is ABC. A
				// URL with no '=' yields the whole URL, because the start index becomes 0.
				String vid = (String)mediaUrl.subSequence(mediaUrl.lastIndexOf('=') + 1, mediaUrl.length());
				
				CafeLog.debug("Url : " + media.getUrl());
				
				// The calls must run in this order, since the inKey from createInKey is needed by
				// both the info check and getPlayUrl. Any failure stops the task and keeps the
				// service's code in errorCode.
				String inKey = videoApi.createInKey(vid);
				CafeLog.debug("InKey : " + inKey);
				if (inKey == null) {
					errorCode = videoApi.getResultCode();
					CafeLog.error("resCode : " + String.valueOf(errorCode));
					return false;
				} 
				
				boolean videoInfo = videoApi.checkVideoInfo(vid, inKey);
				if (!videoInfo) {
					errorCode = videoApi.getResultCode();
					CafeLog.error("resCode : " + String.valueOf(errorCode));
					return false;
				} 
				
				String playUrl = videoApi.getPlayUrl(vid, inKey);
				CafeLog.debug("playUrl : " + playUrl);
				if (playUrl == null) {
					errorCode = videoApi.getResultCode();
					CafeLog.error("resCode : " + String.valueOf(errorCode));
					return false;
				} 			
				Uri result = Uri.parse(playUrl);
				// Replaces the service page URI set above with the stream URL and a video type, so
				// a video player handles the Intent.
				intent.setDataAndType(result, "video/*");
			} else {
				CafeLog.debug("Play web video");
				intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(uri);
			}
		}
		
		return true;
	}
	
	private static String getPlayingCookies() {
		StringBuilder sb = new StringBuilder();
		for (Cookie c : LoginManager.getCookieStore().getCookies()) {
			// Keeps only cookies whose domain contains the service domain literal and joins them
			// as name=value; pairs, for example a=1;b=2;. The result is an empty string when none
			// match.
			if (c.getDomain().contains("quatenex.jp")) {
				sb.append(c.getName()).append("=").append(c.getValue()).append(";");
			}
		}
		String cookies = sb.toString();
		CafeLog.debug("get video playing cookie : " + cookies);
		return cookies;
	}
	
	@Override
	public void onSucceeded() {
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			// A launch failure, such as no activity matching the Intent, goes down the same error
			// path as a failed work step.
			onFailed();
		}
	}

	@Override
	public void onFailed() {
		CafeLog.error("onFailed");
		showErrorMessage();
	}

	@Override
	public void handleException(Context context, Exception e, String operationName) {
		super.handleException(context, e, operationName);
	}

	@Override
	public void showErrorMessage() {
		// Both 0 and -1 mean no usable service code, so nothing is shown. For example, 308 shows
		// the not-found message and 2 shows the encoding message.
		if (errorCode != 0 && errorCode != -1) {
			int messageId = VideoEncodeStatus.fromCode(errorCode).getMessageId();
			ErrorDisplay.showError(context, messageId);
		}
	}
}
