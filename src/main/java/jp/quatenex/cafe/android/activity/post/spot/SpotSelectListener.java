/*
 * Receives the point, title and address of a pin whose balloon the user tapped.
 */
package jp.quatenex.cafe.android.activity.post.spot;

import com.google.android.maps.GeoPoint;

public interface SpotSelectListener {

	void onSpotSelected(GeoPoint geoPoint, String label, String address);
}
