/*
 * Writes the participated-cafe list to the data cache under the "ParticipatedCafe" key. If the
 * write throws, the key is removed and the stack trace is printed instead of the exception
 * propagating.
 */
package jp.quatenex.cafe.android.activity.cafe;

import jp.quatenex.cafe.android.api.model.cafe.CafeListModel;
import jp.quatenex.cafe.android.cache.DataCache;

final class ParticipatedCafeCacheSaver implements Runnable {

	final ParticipatedCafeListActivity Owner;
	final CafeListModel cafeList;

	ParticipatedCafeCacheSaver(final ParticipatedCafeListActivity activity, final CafeListModel cafelist)
	{
		this.Owner = activity;
		this.cafeList = cafelist;
	}
	
    @Override
	public final void run() {
        try {
            DataCache.getInstance().put("ParticipatedCafe", cafeList, "ParticipatedCafe");
        } catch (final Exception e) {
            DataCache.getInstance().remove("ParticipatedCafe");
            e.printStackTrace();
        }
    }	
}
