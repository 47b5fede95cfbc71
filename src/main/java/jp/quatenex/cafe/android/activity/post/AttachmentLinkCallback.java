/*
 * Receives the result of scraping one link URL and either fills the pending link attachment or
 * removes it when it duplicates a link already attached. Both outcomes refresh the affected views
 * and then recompute whether the write button is enabled.
 */
package jp.quatenex.cafe.android.activity.post;

import android.text.TextUtils;

import jp.quatenex.cafe.android.api.listloader.LinkScrapeListener;
import jp.quatenex.cafe.android.api.model.post.LinkModel;
import jp.quatenex.cafe.android.api.model.post.MediaAttachmentModel;

final class AttachmentLinkCallback implements LinkScrapeListener {

	final WritePostActivity activity;
	final String linkUrl;
	final MediaAttachmentModel attachment;

	AttachmentLinkCallback(WritePostActivity activity, String linkUrl, MediaAttachmentModel attachment) {
		this.activity = activity;
		this.linkUrl = linkUrl;
		this.attachment = attachment;
	}

	@Override
	public final void onLoaded(LinkModel link) {
		// Setting the source URL marks this link as scraped; the duplicate test below uses that
		// field on existing links to choose which URL to compare.
		link.setSourceUrl(linkUrl);
		// drop the new link if an attached link already points to the same target
		boolean removeLink = false;
		if (!TextUtils.isEmpty(link.getRedirected())) {
			find: for (MediaAttachmentModel attachment : activity.linkController.getAttachments()) {
				LinkModel model = attachment.getLink();
				String redirected = model.getRedirected();
				// An existing attachment with no source URL is compared by its plain URL, a
				// scraped one by its redirect target; e.g. a new redirect of "a/b" matches an
				// existing unscraped link whose url is "a/b".
				if (TextUtils.isEmpty(model.getSourceUrl())) {
					String originalUrl = model.getUrl();
					if (!TextUtils.isEmpty(originalUrl) && originalUrl.equals(link.getRedirected())) {
						removeLink = true;
						break find;
					}
				} else if (!TextUtils.isEmpty(redirected) && redirected.equals(link.getRedirected())) {
					removeLink = true;
					break find;
				}
			}
		}
		if (removeLink) {
			activity.linkController.removeAttachment(attachment);
			// The duplicate's URL is added to linkUrls while its attachment is removed.
			activity.linkUrls.add(link.getUrl());
			activity.linkPreviewHelper.refresh();
		} else {
			attachment.setLink(link);
			activity.linkController.refresh();
		}
		activity.updateWriteButtonState();
	}

	@Override
	public final void onFailed() {
		// On a failed scrape the placeholder attachment is dropped and only the preview is
		// refreshed, not the link controller.
		activity.linkController.removeAttachment(attachment);
		activity.linkPreviewHelper.refresh();
		activity.updateWriteButtonState();
	}

}
