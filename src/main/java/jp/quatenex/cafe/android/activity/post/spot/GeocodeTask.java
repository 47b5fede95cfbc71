/*
 * Reverse-geocodes one location into a single address through the platform Geocoder and reports
 * the outcome to a GeocodeCallback; formatAddress turns an address into one line of text.
 * executeExceptionSafely stores the address that onResult later hands on, so it must run first.
 */
package jp.quatenex.cafe.android.activity.post.spot;

import android.app.Activity;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import java.io.IOException;
import java.util.List;

import jp.quatenex.android.common.async.ResultCallback;

final class GeocodeTask implements ResultCallback {

	private final Activity activity;

	private final GeocodeCallback callback;

	private Location location;

	private Address address;

	public GeocodeTask(final Activity activity, final GeocodeCallback callback, final Location location) {
		this.activity = activity;
		this.callback = callback;
		this.location = location;
	}

	@Override
	public final boolean executeExceptionSafely() {
		final Geocoder geocoder = new Geocoder(activity);
		try {
			// Only the first match is requested; a null or empty list counts as failure.
			List<Address> sources = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
			if (sources == null || sources.isEmpty()) {
				return false;
			}
			address = sources.get(0);

		} catch (IOException e) {
			// An I/O failure from the Geocoder becomes a false result, so the callback gets
			// onFailure.
			e.printStackTrace();
			return false;
		}

		return true;
	}


	@Override
	public final void onResult(final boolean result, final Exception exception) {
		if (result) {
			callback.onResolved(location, address);
		} else {
			callback.onFailure();
		}
    }

    protected static String formatAddress(final Address address) {
	    String outputString = "";

	    if (address == null) {
	      outputString = "";
	    } else {

	      final StringBuffer sb = new StringBuffer();

	      for (int i = 0; i < address.getMaxAddressLineIndex() + 1; i++) {
	        if (!sb.toString().equals("")) {
	          sb.append(" ");
	        }
	        sb.append(address.getAddressLine(i));
	      }
	      outputString = sb.toString();
	    }
	    return outputString;
    }
}
