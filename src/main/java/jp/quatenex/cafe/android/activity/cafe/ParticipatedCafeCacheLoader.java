/*
 * Reads the participated-cafe list from the data cache, then hands control to the UI thread. A hit
 * keeps the cached model; a miss installs an empty model first. Each path then builds the list
 * adapter and starts a load.
 */
package jp.quatenex.cafe.android.activity.cafe;

import jp.quatenex.cafe.android.api.model.cafe.CafeListModel;
import jp.quatenex.cafe.android.cache.DataCache;
import jp.quatenex.cafe.android.util.CafeLog;

final class ParticipatedCafeCacheLoader implements Runnable {

	final ParticipatedCafeListActivity Owner;

	ParticipatedCafeCacheLoader(final ParticipatedCafeListActivity activity)
	{
		this.Owner = activity;
	}
	
    @Override
	public final void run() {
    	Owner.cafeListModel = (CafeListModel) DataCache.getInstance().get("ParticipatedCafe", "ParticipatedCafe");
        if (Owner.cafeListModel == null) {
            CafeLog.debug("cache missed.");
            // The miss updater calls cafeListModel.getItems(), so the model is replaced with an
            // empty one instead of being left null.
            Owner.cafeListModel = new CafeListModel();
            Owner.runOnUiThread(new ParticipatedCafeCacheMissUpdater(this));
        } else {
            CafeLog.debug("cache hit.");
            Owner.runOnUiThread(new ParticipatedCafeCacheHitUpdater(this));
        }
    }
}
