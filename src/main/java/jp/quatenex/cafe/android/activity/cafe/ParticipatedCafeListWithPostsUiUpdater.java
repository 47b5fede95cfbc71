/*
 * Runs on the UI thread for the loader. If the activity is still running and its frame layout is
 * still present, it builds a section adapter over the cafe list adapter, attaches it to the
 * section list, and starts the first header load.
 */
package jp.quatenex.cafe.android.activity.cafe;

import jp.quatenex.cafe.android.util.CafeLog;
import jp.quatenex.cafe.android.view.adapter.SectionListAdapter;

final class ParticipatedCafeListWithPostsUiUpdater implements Runnable {

	final ParticipatedCafeListWithPostsLoader Owner;

	ParticipatedCafeListWithPostsUiUpdater(final ParticipatedCafeListWithPostsLoader runnable)
	{
		this.Owner = runnable;
	}
	

    @Override
    public final void run() {

        // Both guards return before any view is touched, so a finishing activity or a torn-down
        // layout gets no new adapter.
        if (Owner.Owner.isFinishing())
        {
            CafeLog.error("trying to load data after activity's finished");
            return;
        }

        if (ParticipatedCafeListWithPostsActivity.isOutsideFrameLayout(Owner.Owner))
        {
            CafeLog.debug("trying to load data after layout's destroyed");
            return;
        }

        Owner.Owner.sectionAdapter = new SectionListAdapter(Owner.Owner.getLayoutInflater(), Owner.Owner.cafeListAdapter, 1);
        Owner.Owner.sectionListView.setAdapter(Owner.Owner.sectionAdapter);
        Owner.Owner.loadHeaderAtFirst();
    }
	
}
