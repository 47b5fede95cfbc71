/*
 * Runnable that reloads the list only while the base's paused flag is set; otherwise it does
 * nothing.
 */
package jp.quatenex.cafe.android.activity.cafe.manage.member;

final class ListRefreshRunnable implements Runnable {
	final CafeMemberListBase base;
	
	ListRefreshRunnable(CafeMemberListBase base) {
		this.base = base;
	}

	@Override
	public void run() {
		if (base.paused) {
			base.reloadList();
		}
	}
}
