/*
 * Geocode callback that stores a resolved location and address on the activity, then passes both,
 * with the SpotLocationType given at construction, to onLocationResolved.
 */
package jp.quatenex.cafe.android.activity.post.spot;

import android.location.Address;
import android.location.Location;

class LocationResolver implements GeocodeCallback {
    final SpotMapAttachActivity activity;
    SpotLocationType callback;

    public LocationResolver(SpotMapAttachActivity activity, SpotLocationType callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public final void onResolved(Location location, Address address) {
        // The fields are written before the call, so onLocationResolved and anything reading the
        // activity later see the same values.
        this.activity.address = address;
        this.activity.location = location;
        this.activity.onLocationResolved(this.activity.location, this.activity.address, this.callback);
    }

    /**
     * Failure is ignored here; LookupCancelListener overrides it.
     */
    @Override
    public void onFailure() {
    }
}
