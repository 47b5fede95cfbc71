/*
 * Runnable that sets the given text as the original text of the activity's introText view when it
 * runs.
 */
package jp.quatenex.cafe.android.activity.cafe.manage.member;

final class SetNameTextRunnable implements Runnable {
	final UserDetailActivity activity;
	final String text;

	SetNameTextRunnable(UserDetailActivity activity, String text) {
		this.activity = activity;
		this.text = text;
	}
	
	@Override
	public void run() {
		activity.introText.setOriginalText(text);
	}
}
