/*
 * Location resolver whose geocoding failure ends the activity with RESULT_CANCELED, while a
 * successful resolution keeps the inherited storing and forwarding.
 */
package jp.quatenex.cafe.android.activity.post.spot;

import android.app.Activity;

final class LookupCancelListener extends LocationResolver {

    LookupCancelListener(SpotMapAttachActivity activity, SpotLocationType callback) {
        super(activity, callback);
    }

    @Override
    public final void onFailure() {
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }
}
