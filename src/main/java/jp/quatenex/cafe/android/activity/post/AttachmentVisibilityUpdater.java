/*
 * When attach mode is active, shows the attachments pane and hides the notice-setting panel;
 * otherwise it leaves both views untouched.
 */
package jp.quatenex.cafe.android.activity.post;

import android.view.View;

final class AttachmentVisibilityUpdater implements Runnable {

	final WritePostActivity activity;

	AttachmentVisibilityUpdater(WritePostActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		if (activity.attachModeActive) {
			activity.attachmentsPane.setVisibility(View.VISIBLE);
			activity.settingNoticePanel.setVisibility(View.GONE);
		}
	}

}
