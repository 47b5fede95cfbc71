/*
 * Asks the API whether a cafe is blocked. The answer becomes the task's result, so when it is true
 * the cafe is removed from the activity's list and the list scrolls; false takes the onFailed
 * path. onFailed and onException show nothing.
 */
package jp.quatenex.cafe.android.activity.cafe;

import jp.quatenex.android.common.async.TaskListener;
import jp.quatenex.cafe.android.api.cafe.CafeApiClient;

final class ParticipatedCafeListWithPostsLeaveTask implements TaskListener {

	final ParticipatedCafeListWithPostsActivity Owner;

    final long cafeId;

	public ParticipatedCafeListWithPostsLeaveTask(final ParticipatedCafeListWithPostsActivity activity, final long id)
	{
		this.Owner = activity;
		this.cafeId = id;
	}
	
    @Override
	public boolean executeExceptionSafely() {

    	final CafeApiClient api = new CafeApiClient();
    	
        final boolean blocked;
        blocked = api.isCafeBlocked(cafeId);
            
        
        return blocked;
    }

	@Override
	public void onFailed() {

	}

	@Override
    public void onException(final Exception e, final String errorMsg){

    }

	@Override
	public void onSucceeded() {

    	ParticipatedCafeListWithPostsActivity.removeCafeAndScroll(Owner, cafeId);
    }	
}
