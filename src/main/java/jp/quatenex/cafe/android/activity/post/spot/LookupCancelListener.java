package jp.quatenex.cafe.android.activity.post.spot;

import android.app.Activity;

final class LookupCancelListener extends LocationResolver {
    final SpotMapAttachActivity activity8;

    LookupCancelListener(SpotMapAttachActivity activity, SpotLocationType callback) {
        super(activity, callback);
        activity8 = activity;
    }

    /**
     * Unlike the base class, which ignores failure, this returns RESULT_CANCELED and closes the
     * activity.
     */
    @Override
    public final void onFailure() {
        activity8.setResult(Activity.RESULT_CANCELED);
        activity8.finish();
    }
}
