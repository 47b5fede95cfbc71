/*
 * Runnable that sets the given text as the original text of the activity's processMessageText view
 * when it runs.
 */
package jp.quatenex.cafe.android.activity.cafe.manage.member;

final class SetStatusTextRunnable implements Runnable {
	final UserDetailActivity activity;
	final String text;

	SetStatusTextRunnable(UserDetailActivity activity, String text) {
		this.activity = activity;
		this.text = text;
	}
	
	@Override
	public void run() {
		activity.processMessageText.setOriginalText(text);
	}
}
