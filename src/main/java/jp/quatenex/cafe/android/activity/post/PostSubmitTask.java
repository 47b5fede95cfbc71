/*
 * Shared base for tasks that send a post: executeExceptionSafely copies the write screen's fields
 * into a PostWriteModel, and subclasses call it first, then submit the request and store the
 * response in postItem. onSucceeded sorts that response into a duplicated-users prompt, a result
 * returned to the caller, or an error. The media and link lists arrive through the
 * AttachmentLoadCallback setters and must be set before execution; otherwise both are null in the
 * request.
 */
package jp.quatenex.cafe.android.activity.post;

import android.os.Parcelable;

import java.util.List;

import jp.quatenex.cafe.android.api.post.PostApi;
import jp.quatenex.cafe.android.api.post.PostApiClient;
import jp.quatenex.cafe.android.api.model.MediaModel;
import jp.quatenex.cafe.android.api.model.post.LinkModel;
import jp.quatenex.cafe.android.api.model.post.PostItemModel;
import jp.quatenex.cafe.android.api.model.post.PostWriteModel;
import jp.quatenex.cafe.android.enums.ContentType;
import jp.quatenex.cafe.android.helper.ErrorDisplay;

abstract class PostSubmitTask implements AttachmentLoadCallback {

	final WritePostActivity activity;
	private List<MediaModel> mediaList;
	private List<LinkModel> linkList;
	protected PostWriteModel postRequest;
	protected PostApi apiClient;
	protected PostItemModel postItem;
	/**
	 * Starts true and is cleared only when the response lists duplicated users; subclasses check
	 * it before finishing.
	 */
	private boolean succeeded;

	public PostSubmitTask(WritePostActivity activity) {
		this.activity = activity;
		succeeded = true;
		postRequest = new PostWriteModel();
		apiClient = new PostApiClient();
	}

	@Override
	public boolean executeExceptionSafely() {
		postRequest.setId(activity.cafeItem.getId());
		postRequest.setType(ContentType.MIX);
		// The title is sent only when the selected board's configuration allows titles.
		if (activity.selectedBoard.getConfiguration().isTitleUsable())
			postRequest.setTitle(activity.titleEdit.getText().toString());
		postRequest.setText(activity.contentEditText.getText().toString());
		postRequest.setBoardId(activity.selectedBoard.getId());
		postRequest.setOpenable(true);
		postRequest.setHot(false);
		postRequest.setNotice(activity.settingNoticeToggle.isChecked());
		postRequest.setMedias(mediaList);
		postRequest.setLinks(linkList);
		if (activity.location != null)
			postRequest.setLocation(activity.location);
		postRequest.setCheckedUserIds(activity.loadData());
		return true;
	}

	@Override
	public void onSucceeded() {
		// Duplicated users take precedence over a normal result: they are handed to the activity
		// to resolve, and no result is set.
		if (postItem != null && postItem.hasDuplicatedUsers()) {
			succeeded = false;
			activity.setDuplicatedUsers(postItem.getDuplicatedUsers());
			activity.updateLocale();
		} else if (postItem != null && !postItem.isEmpty2()) {
			// Collects the ids of users the summon result reports as failed, in list order; e.g.
			// two failed users yield a two-element array.
			int cnt = postItem.getSummonResult().getFailUsers().size();
			String failUsers[] = new String[cnt];
			for(int i=0; i<cnt; i++){
				failUsers[i] = postItem.getSummonResult().getFailUsers().get(i).getUserId();
			}
			activity.getIntent().putExtra("post", (Parcelable) postItem);
			activity.getIntent().putExtra("failUsers", failUsers);
			
			// -1 is Activity.RESULT_OK; the post and the failed ids travel in the activity's own
			// intent.
			activity.setResult(-1, activity.getIntent());

		} else {
			// A null or empty response is treated as a failure.
			onFailed();
		}
	}

	@Override
	public void onFailed() {
		// Failure is reported through the same error display as exceptions.
		onException(new IllegalStateException("Unexpected response"), "");
	}

	@Override
	public void onException(Exception exception, String s) {
		ErrorDisplay.showException(activity, exception);
	}

	@Override
	public final void setMediaList(List<MediaModel> mediaList) {
		this.mediaList = mediaList;
	}

	@Override
	public final void setLinkList(List<LinkModel> linkList) {
		this.linkList = linkList;
	}

	public final boolean isSucceeded() {
		return succeeded;
	}

}
