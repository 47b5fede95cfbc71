/*
 * Reports the outcome of one sync as a SyncStatus plus new, total and cached counts, which callers
 * fill in through the setters after construction.
 */
package jp.quatenex.common.android.bbsnotice.data;

public final class SyncResult {
	private SyncStatus status;
	private int newCount;
	private int totalCount;
	private int cachedCount;
	
	/**
	 * Every count starts at zero, so a result built only from a failure status reports no items.
	 */
	public SyncResult(SyncStatus status) {
		this.status = status;
		this.newCount = 0;
		this.totalCount = 0;
		this.cachedCount = 0;
	}
	
	public final SyncStatus getStatus() {
		return status;
	}
	
	public final void setStatus(SyncStatus status) {
		this.status = status;
	}
	public final int getNewCount() {
		return newCount;
	}
	public final void setNewCount(int newCount) {
		this.newCount = newCount;
	}
	public final void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public final int getCachedCount() {
		return cachedCount;
	}

	public final void setCachedCount(int cachedCount) {
		this.cachedCount = cachedCount;
	}
}
