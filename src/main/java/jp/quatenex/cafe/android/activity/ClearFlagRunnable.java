/*
 * Runnable that, when run, resets the owning activity's exitPending flag to false.
 */
package jp.quatenex.cafe.android.activity;

final class ClearFlagRunnable implements Runnable {

	final BaseActivity activity;
	
	ClearFlagRunnable(BaseActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		activity.exitPending = false;
	}

}
