/*
 * Receives the outcome of a reverse geocode: the location with its address, or a failure.
 */
package jp.quatenex.cafe.android.activity.post.spot;

import android.location.Address;
import android.location.Location;

interface GeocodeCallback {

	public void onResolved(Location location, Address address);

	public void onFailure();
}
