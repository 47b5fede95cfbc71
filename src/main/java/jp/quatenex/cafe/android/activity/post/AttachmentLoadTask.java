/*
 * Turns a list of media items and a list of links into attachment models and hands each one to the
 * write activity on the UI thread. Local media get a thumbnail decoded from their path and stay
 * enabled; remote media get a thumbnail downloaded from a sized URL and are disabled. When the
 * task succeeds the activity redraws its attachment views and opens the attachment pane, with
 * replaceExisting passed through.
 */
package jp.quatenex.cafe.android.activity.post;

import android.graphics.Bitmap;

import java.util.Iterator;
import java.util.List;

import jp.quatenex.android.common.async.TaskListener;
import jp.quatenex.cafe.android.api.post.PostApi;
import jp.quatenex.cafe.android.api.post.PostApiClient;
import jp.quatenex.cafe.android.api.model.MediaModel;
import jp.quatenex.cafe.android.api.model.post.LinkModel;
import jp.quatenex.cafe.android.api.model.post.MediaAttachmentModel;
import jp.quatenex.cafe.android.util.CafeLog;
import jp.quatenex.cafe.android.util.DefaultImages;
import jp.quatenex.cafe.android.util.DisplayUtils;
import jp.quatenex.cafe.android.util.ThumbnailCreator;
import jp.quatenex.common.android.image.url.ImageUrls;
import jp.quatenex.common.android.image.url.PhotoSize;

class AttachmentLoadTask implements TaskListener {

	final WritePostActivity activity;
	protected List<MediaModel> mediaList;
	protected List<LinkModel> linkList;
	/**
	 * Handed to showAttachmentPane once loading succeeds.
	 */
	boolean replaceExisting = false;

	public AttachmentLoadTask(WritePostActivity activity, List<MediaModel> mediaList, List<LinkModel> linkList) {
		this(activity, mediaList, linkList, false);
	}

	public AttachmentLoadTask(WritePostActivity activity, List<MediaModel> mediaList, List<LinkModel> linkList, boolean replaceExisting) {
		this.activity = activity;
		this.replaceExisting = false;
		this.mediaList = mediaList;
		this.linkList = linkList;
		this.replaceExisting = replaceExisting;
	}

	@Override
	public boolean executeExceptionSafely() {
		// Either list may be null or empty; that part is then skipped.
		if (mediaList != null && !mediaList.isEmpty()) {
			PostApi apiClient = new PostApiClient();
			int videoIndex = 0;
			int imageIndex = 0;
			Iterator iterator = mediaList.iterator();
			do {
				if (!iterator.hasNext())
					break;
				MediaModel media = (MediaModel) iterator.next();
				MediaAttachmentModel attachment = new MediaAttachmentModel();
				Bitmap thumbnail = null;
				if (media.isLocal()) {
					switch (media.getType()) {
					case VIDEO:
						thumbnail = ThumbnailCreator.getVideoThumbnail(media.getPath(), 3);
						break;
					case IMAGE:
						// Image thumbnails are scaled to a box of 161 by 94.33 dp, converted to
						// pixels for the current display.
						int width = DisplayUtils.dpToPx(161F);
						int height = DisplayUtils.dpToPx(94.33F);
						thumbnail = DefaultImages.loadScaledImage(media.getPath(), width, height);
						break;
					}
					// A local item whose thumbnail could not be built is skipped entirely and
					// takes no index, so the next item of its type gets the slot it would have
					// used.
					if (thumbnail == null) {
						CafeLog.error("thumbnail bitmap is null. may be deleted or mediaType is invalid. skip this media.".toString());
						continue;
					} else {
						// Local media keeps its path, stays enabled and is uploaded again.
						attachment.setBitmap(thumbnail);
						attachment.setPath(media.getPath());
						attachment.setLocal(true);
						attachment.setMedia(media);
						attachment.setEnabled(true);
					}
				} else {
					String thumbUrl;
					switch (media.getType()) {
					case VIDEO:
						// Videos use the 190x142 size; every other type uses 568x170.
						thumbUrl = ImageUrls.sizedUrl(PhotoSize._190x142, media);
						break;
					default:
						thumbUrl = ImageUrls.sizedUrl(PhotoSize._568x170, media);
						break;
					}
					attachment.setMedia(media);
					// loadImage returns the bitmap directly, so the loop waits for each remote
					// thumbnail before moving on.
					attachment.setBitmap(apiClient.loadImage(thumbUrl));
					// Remote items are shown but disabled, unlike local ones, and keep no path.
					attachment.setEnabled(false);
				}

				// videos and images are numbered separately
				switch (media.getType()) {
				// For the list IMAGE, VIDEO, IMAGE the posted indices are image 0, video 0, image
				// 1; items of any other type are never posted.
				case VIDEO:
					activity.runOnUiThread(new AttachRunnable(activity, videoIndex++, attachment));
					break;
				case IMAGE:
					activity.runOnUiThread(new AttachRunnable(activity, imageIndex++, attachment));
					break;
				}
			} while (true);
		}

		if (linkList != null && !linkList.isEmpty()) {
			for (LinkModel link : linkList) {
				MediaAttachmentModel attachment = new MediaAttachmentModel();
				attachment.setLink(link);
				// Each link becomes its own attachment and is appended to the link list on the UI
				// thread.
				activity.runOnUiThread(new LinkAttachRunnable(this, attachment));
			}
		}
		return true;
	}

	@Override
	public void onSucceeded() {
		activity.refreshAttachmentViews();
		activity.showAttachmentPane(replaceExisting);
	}

	@Override
	public void onFailed() {
	}

	@Override
	public void onException(Exception e, String s) {
	}

}
