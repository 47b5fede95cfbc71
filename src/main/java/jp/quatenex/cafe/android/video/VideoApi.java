package jp.quatenex.cafe.android.video;

import jp.quatenex.cafe.android.api.model.post.VideoPlayUrlResultModel;

public interface VideoApi {

	
	int getResultCode();
	
	/**
	 * inKeyを要求します。(nmv:createInKey)
	 * @param vid 対象のvideo id
	 * @return 成功時 String inkey / 失敗時 null
	 */
	public String createInKey(String vid);		
	
	/**
	 * videoのurlを要求します。(nmv:play)
	 * @param vid 対象のvideo id
	 * @param inKey 対象のvideoに対するinKey
	 * @return 成功時 String flv url / 失敗時 null
	 */
	public String getPlayUrl(String vid, String inKey);
	
	public boolean checkVideoInfo(String vid, String inKey);
	
	/**
	 * Get video url
	 */
	public VideoPlayUrlResultModel requestPlayUrl(long mediaId, long writeType, long groupId);
}
