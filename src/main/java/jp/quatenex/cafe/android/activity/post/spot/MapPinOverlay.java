/*
 * Holds exactly one pin item for the balloon overlay and, when its balloon is tapped, passes the
 * pin's point, title and snippet to a SpotSelectListener if one was given.
 */
package jp.quatenex.cafe.android.activity.post.spot;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import jp.quatenex.cafe.R;

public final class MapPinOverlay extends BalloonItemizedOverlay<OverlayItem> {
  private OverlayItem mItem;

  private SpotSelectListener locationTaskListener;

  public MapPinOverlay(final MapView mapView, final GeoPoint geoPoint, final String label, final String snippet) {
    // No listener is set here, so tapping this pin's balloon does nothing more than return true.
    this(null, mapView, geoPoint, R.drawable.map_pin_red, label, snippet);
  }

  public MapPinOverlay(final SpotSelectListener notifyReceiver, final MapView mapView, final GeoPoint point, final int drawableResId, final String label, final String address) {
    // boundCenter anchors the marker drawable at its center over the point.
    super(boundCenter(mapView.getContext().getResources().getDrawable(drawableResId)), mapView);
    this.locationTaskListener = notifyReceiver;
    mItem = new OverlayItem(point, label, address);
    // populate must run after mItem is set, because it reads size and createItem.
    populate();
  }

  @Override
  protected final OverlayItem createItem(final int i) {
    // Every index maps to the one item, matching a size of 1.
    return mItem;
  }

  @Override
  public final int size() {
    return 1;
  }

  @Override
  protected final boolean onTapped() {
    if (locationTaskListener != null) {
      locationTaskListener.onSpotSelected(mItem.getPoint(), mItem.getTitle(), mItem.getSnippet());
    }
    return true;
  }


}
