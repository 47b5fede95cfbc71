/*
 * Runs on the UI thread after a cache miss: binds a new adapter over the empty model's items, then
 * starts the activity's first data load instead of the full reload used on a hit.
 */
package jp.quatenex.cafe.android.activity.cafe;

import jp.quatenex.cafe.android.view.adapter.CafeListAdapter;

final class ParticipatedCafeCacheMissUpdater implements Runnable {

	final ParticipatedCafeCacheLoader Owner;

	ParticipatedCafeCacheMissUpdater(final ParticipatedCafeCacheLoader runnable)
	{
		this.Owner = runnable;
	}
	
    @Override
	public final void run() {
    	Owner.Owner.cafeListAdapter = new CafeListAdapter(Owner.Owner, Owner.Owner.cafeListModel.getItems());
    	Owner.Owner.listView.setAdapter(Owner.Owner.cafeListAdapter);
        ParticipatedCafeListActivity.loadDataAtFirst(Owner.Owner);
    }	
}
