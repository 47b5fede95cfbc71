package jp.quatenex.cafe.android.video;

import java.util.List;

import jp.quatenex.cafe.android.api.request.GetRequest;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public final class VideoInfoRequest extends GetRequest {
	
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
		return String.format("http://serviceapi.nmv.quatenex.jp/flash/%s.nhn", flashId);
	}
}
