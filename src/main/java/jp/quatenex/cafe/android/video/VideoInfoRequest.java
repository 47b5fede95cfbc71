/*
 * Describes a GET to the video service. The URL picks an endpoint from flashId, and the query adds
 * whichever of vid, expire and inKey are set.
 */
package jp.quatenex.cafe.android.video;

import java.util.List;

import jp.quatenex.android.core.PropertiesLoader;
import jp.quatenex.cafe.android.api.request.GetRequest;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public final class VideoInfoRequest extends GetRequest {
	
	/** The video service: VIDEO_SERVICE_URL of config.properties. */
	static final String serviceUrl = PropertiesLoader.load().getProperty("VIDEO_SERVICE_URL");
	
	String vid = null;
	String expire = null;
	String inKey = null;
	String flashId = null;
	
	public void setVideoInfo(String vid, String inKey) {
		this.vid = vid;
		this.inKey = inKey;
	}
	
	@Override
	public List<NameValuePair> getParams() {
		// Adds to the list the parent builds. A null field is left out, so a play request carries
		// vid and inKey but no expire.
		List<NameValuePair> nameValuePairList = super.getParams();
		if (vid != null) {
			nameValuePairList.add(new BasicNameValuePair("vid", vid));
		}
		if (expire != null) {
			nameValuePairList.add(new BasicNameValuePair("expire", expire));
		}
		if (inKey != null) {
			nameValuePairList.add(new BasicNameValuePair("inKey", inKey));
		}
		return nameValuePairList;
	}

	@Override
	public String getUrl() {
		// For flashId play this gives the service URL followed by /flash/play.nhn. A null flashId
		// is formatted as the text null.
		return String.format("%s/flash/%s.nhn", serviceUrl, flashId);
	}
}
