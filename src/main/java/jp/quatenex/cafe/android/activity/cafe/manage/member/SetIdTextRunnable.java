/*
 * Runnable that sets the given text as the original text of the activity's applyMessageText view
 * when it runs.
 */
package jp.quatenex.cafe.android.activity.cafe.manage.member;

final class SetIdTextRunnable implements Runnable {
	final UserDetailActivity activity;
	final String text;

	SetIdTextRunnable(UserDetailActivity activity, String text) {
		this.activity = activity;
		this.text = text;
	}
	
	@Override
	public void run() {
		activity.applyMessageText.setOriginalText(text);
	}
}
