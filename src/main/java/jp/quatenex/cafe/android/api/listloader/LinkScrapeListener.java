/*
 * Callback pair for a link lookup: onLoaded receives the model, onFailed nothing.
 */
package jp.quatenex.cafe.android.api.listloader;

import jp.quatenex.cafe.android.api.model.post.LinkModel;

public interface LinkScrapeListener {
	
	public abstract void onLoaded(LinkModel linkModel);
	public abstract void onFailed();
}
