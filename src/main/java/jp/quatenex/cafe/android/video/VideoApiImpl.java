/*
 * Talks to the video service in two ways. Three XML calls each build a VideoInfoRequest with a
 * flashId, stream the reply through a fresh VideoXmlHandler and then call close. A JSON call
 * fetches a play URL from the media API. The XML calls share lastResultCode, which keeps the last
 * non-zero code so callers can read it after a null or false result.
 */
package jp.quatenex.cafe.android.video;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

import jp.quatenex.cafe.android.api.http.EtagApiClient;
import jp.quatenex.cafe.android.api.http.PayloadJacksonParser;
import jp.quatenex.cafe.android.api.model.post.VideoPlayUrlResultModel;
import jp.quatenex.cafe.android.api.http.ApiClient;

import org.apache.http.Header;

final public class VideoApiImpl extends ApiClient implements VideoApi {

	/**
	 * Stays -1 until some call fails. A success never resets it, so it holds the most recent
	 * failure code.
	 */
	private int lastResultCode = -1;
	
	public VideoApiImpl() {
		super();
	}

	public String createInKey(String vid) {
		VideoInfoRequest videoRequest = new VideoInfoRequest();
		videoRequest.vid = vid;
		videoRequest.expire = "43200";
		// flashId picks the endpoint, here /flash/createInKey.nhn under the service URL. The other
		// two XML calls use play and videoInfo the same way.
		videoRequest.flashId = "createInKey";
		
		InputStream is = openStream(videoRequest);
		
		VideoXmlHandler xmlHandler = new VideoXmlHandler();
		ApiClient.parseXml(is, xmlHandler);
		close();
		
		String inKey = null; 
		// A code of 0 counts as success. 0 is also the handler's value when the reply had no Code
		// element.
		if (xmlHandler.getResultCode() == 0) {
			inKey = xmlHandler.getInKey();
		} else {
			lastResultCode = xmlHandler.getResultCode();
		}
		
		return inKey;
		
	}
		
	public String getPlayUrl(String vid, String inKey) {
		VideoInfoRequest videoRequest = new VideoInfoRequest();
		videoRequest.setVideoInfo(vid, inKey);
		videoRequest.flashId = "play";
		
		InputStream is = openStream(videoRequest);
		
		VideoXmlHandler xmlHandler = new VideoXmlHandler();
		ApiClient.parseXml(is, xmlHandler);
		close();
		
		String flvUrl = null; 
		
		if (xmlHandler.getResultCode() == 0) {
			flvUrl = xmlHandler.getFlvUrl();
		} else {
			lastResultCode = xmlHandler.getResultCode();
		}
		
		return flvUrl;
	}

	public boolean checkVideoInfo(String vid, String inKey) {
		VideoInfoRequest videoRequest = new VideoInfoRequest();
		videoRequest.setVideoInfo(vid, inKey);
		videoRequest.flashId = "videoInfo";
		
		InputStream is = openStream(videoRequest);
		
		VideoXmlHandler xmlHandler = new VideoXmlHandler();
		ApiClient.parseXml(is, xmlHandler);
		close();
		
		boolean isDone = false; 
		if (xmlHandler.getResultCode() == 0) {
			isDone = true;
		} else {
			lastResultCode = xmlHandler.getResultCode();
		}
		
		return isDone;
	}
	
	public int getResultCode() {
		return this.lastResultCode;
	}
	
	@Override
	public VideoPlayUrlResultModel requestPlayUrl(long groupId, long writeType, long mediaId) {
		
		PayloadJacksonParser resultParser = new PayloadJacksonParser(new VideoPlayUrlResultModel());
		EtagApiClient<VideoPlayUrlResultModel> apiClient = new EtagApiClient<VideoPlayUrlResultModel>(resultParser);

		EmptyStringSupplier pathParamSupplier = new EmptyStringSupplier(this);
		// For example, writeType 2 and mediaId 99 give /media/video/play/2/99. The empty path
		// supplier leaves this path as it is, and the first argument only feeds the extra headers.
		String basePath = "/media/video/play/" + writeType + "/" + mediaId;
		apiClient.setBasePath(basePath);
		HashMap<String, String> extraHeaders = this.createHeaders(groupId);
		apiClient.setExtraHeaders(extraHeaders);
		return apiClient.execute(pathParamSupplier);
	}
}
