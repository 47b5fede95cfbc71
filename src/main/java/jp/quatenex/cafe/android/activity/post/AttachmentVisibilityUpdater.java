package jp.quatenex.cafe.android.activity.post;

final class AttachmentVisibilityUpdater implements Runnable {

	final WritePostActivity activity;

	AttachmentVisibilityUpdater(WritePostActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		if (activity.attachModeActive) {
			// 0 is View.VISIBLE and 8 is View.GONE.
			activity.attachmentsPane.setVisibility(0);
			activity.settingNoticePanel.setVisibility(8);
		}
	}

}
