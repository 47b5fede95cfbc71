/*
 * Runs on the UI thread after a cache hit: wraps the cached cafe list in a new adapter, attaches
 * it to the list view, then asks the activity to load the whole list again.
 */
package jp.quatenex.cafe.android.activity.cafe;

import jp.quatenex.cafe.android.view.adapter.CafeListAdapter;

final class ParticipatedCafeCacheHitUpdater implements Runnable {

	final ParticipatedCafeCacheLoader Owner;

	ParticipatedCafeCacheHitUpdater(final ParticipatedCafeCacheLoader runnable)
	{
		this.Owner = runnable;
	}
	
    @Override
	public final void run() {
    	Owner.Owner.cafeListAdapter = new CafeListAdapter(Owner.Owner, Owner.Owner.cafeListModel.getItems());
    	Owner.Owner.listView.setAdapter(Owner.Owner.cafeListAdapter);
        Owner.Owner.loadEntire();
    }	
}
