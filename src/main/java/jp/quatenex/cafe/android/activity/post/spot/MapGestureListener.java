/*
 * Turns single taps and long presses on the map into a reverse-geocode request for the tapped
 * point, marked as a dropped pin; double taps do nothing.
 */
package jp.quatenex.cafe.android.activity.post.spot;

import android.location.Location;
import android.location.LocationManager;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import jp.quatenex.cafe.android.view.TouchableMapView;

final class MapGestureListener implements TouchableMapView.GestureListener {

    final SpotMapAttachActivity activity;

    MapGestureListener(final SpotMapAttachActivity activity) {
      this.activity = activity;
    }

    @Override
    public final void onSingleTap(final MapView mapView, final GeoPoint tapPoint) {
      onMapTapped(tapPoint);
    }

    @Override
    public final void onDoubleTap(final MapView mapView, final GeoPoint tapPoint) {}

    @Override
    public final void onLongPress(final MapView mapView, final GeoPoint tapPoint) {
      onMapTapped(tapPoint);
    }

    private void onMapTapped(final GeoPoint tapPoint) {

      final Location location = new Location(LocationManager.GPS_PROVIDER);
      // A GeoPoint holds microdegrees, so dividing by 1E6 gives degrees: 35681236 becomes
      // 35.681236.
      location.setLatitude(tapPoint.getLatitudeE6() / 1E6);
      location.setLongitude(tapPoint.getLongitudeE6() / 1E6);
      // droppedCallback labels the resolved point as a dropped location rather than the current
      // one.
      activity.runGeocode(location, activity.droppedCallback);
    }
  }
