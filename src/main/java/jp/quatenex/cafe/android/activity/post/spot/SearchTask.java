/*
 * Runs a local place search for a query around a map center and span, parses the JSON reply, and
 * on success moves the map and draws one pin per result. One instance is reused across searches:
 * the setters change the center, span and query of the same request before it runs again. The
 * parsed reply is kept in a field between executeExceptionSafely and onSucceeded, so the latter
 * depends on the former having succeeded.
 */
package jp.quatenex.cafe.android.activity.post.spot;

import android.location.Location;
import android.location.LocationManager;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.Overlay;

import java.util.List;

import jp.quatenex.android.common.async.TaskListener;
import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.helper.ErrorDisplay;
import jp.quatenex.cafe.android.api.http.ApiClient;

import org.json.JSONException;

final class SearchTask implements TaskListener {

  private LocalDBResponseModel response;

  private ApiClient searchApi;

  final SpotMapAttachActivity activity;

  private LocalSearchRequest request;

  public SearchTask(final SpotMapAttachActivity activity, final GeoPoint location, final GeoPoint spanE6, final String query) {
    this.activity = activity;
    searchApi = new ApiClient();
    request = new LocalSearchRequest(location, spanE6, query);

  }

  @Override
  public final boolean executeExceptionSafely() {
    // A reply that fails to parse makes the method return false; other exceptions are not caught
    // here.
    String json = searchApi.executeForString(request);
    // parse response
    final LocalDBResponseModelParser parser = new LocalDBResponseModelParser(json);
    boolean result = true;
    try {
      response = parser.parse();
    } catch (JSONException e) {
      result = false;
    }
    return result;
  }


  @Override
  public final void onSucceeded() {

    // The viewport's north-west point is what the map pans to, and its north-east point supplies
    // the values passed to zoomToSpan.
    final LocalDBResponseModel.ResponseData.Viewport src =
            response.getResponseData().getViewport();
        // zoom to the area
        final LocalDBResponseModel.ResponseData.Viewport.GeoPointCoordination center = src.getNorthWest();
        final LocalDBResponseModel.ResponseData.Viewport.GeoPointCoordination span_ = src.getNorthEast();
        activity.mapController.animateTo(new GeoPoint(center.getLatitudeE6(), center.getLongitudeE6()));
        activity.mapController.zoomToSpan(span_.getLatitudeE6(), span_.getLongitudeE6());
        // show selected pin
        activity.buildPinOverlay();
        // show result
        final List<LocalDBResponseModel.ResponseData.Result> results = response.getResponseData().getResults();
        // buildPinOverlay has just cut the overlay list down to the selected pin, so result pins
        // added here sit beside it; calling it after this loop would remove them.
        final List<Overlay> overlays = activity.mapView.getOverlays();
        // Create framework objects
        for (final LocalDBResponseModel.ResponseData.Result r: results) {
          // draw the set of pins
          final Location location = new Location(LocationManager.GPS_PROVIDER);
          location.setLatitude(r.getLatitude());
          location.setLongitude(r.getLongitude());
          // Each result pin uses the activity as its listener, so tapping its balloon selects that
          // place, with the result's name as title and its address as snippet.
          overlays.add(new MapPinOverlay(activity, activity.mapView, SpotMapAttachActivity.toGeoPoint(location),
        		  R.drawable.map_pin_red, r.getName(), r.getAddress()));
        }

        activity.mapView.invalidate();

  }

  /**
   * A false result from parsing shows nothing to the user.
   */
  @Override
  public final void onFailed() {}

  @Override
  public final void onException(final Exception e, final String message) {
    // Any exception raised while the task runs is shown to the user through ErrorDisplay.
    ErrorDisplay.showException(activity, e);
  }

  public final void setCenter(final GeoPoint location) {

    request.setLocation(location);
  }


  public final void setSpan(final GeoPoint spanE6) {
    request.setSpan(spanE6);
  }


  public final void setQuery(final String query) {
    request.setQuery(query);
  }

}
