/*
 * A task listener that also receives the media and link lists to send; PostSubmitTask stores them
 * for its post request.
 */
package jp.quatenex.cafe.android.activity.post;

import java.util.List;

import jp.quatenex.android.common.async.TaskListener;
import jp.quatenex.cafe.android.api.model.MediaModel;
import jp.quatenex.cafe.android.api.model.post.LinkModel;

interface AttachmentLoadCallback extends TaskListener {

	void setMediaList(List<MediaModel> mediaList);
	
	void setLinkList(List<LinkModel> linkList);
}
