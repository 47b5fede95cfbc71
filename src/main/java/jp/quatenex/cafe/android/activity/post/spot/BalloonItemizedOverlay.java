package jp.quatenex.cafe.android.activity.post.spot;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.util.List;

import jp.quatenex.analytics.AppContext;
import jp.quatenex.analytics.LogEvent;
import jp.quatenex.android.nstat.event.EventCollector;
import jp.quatenex.cafe.R;

/**
 * Overlay that shows one balloon above the tapped item. Opening a balloon hides those of the other
 * balloon overlays on the same map.
 */
public abstract class BalloonItemizedOverlay<Item extends OverlayItem> extends
    ItemizedOverlay<Item> {

  /** the item on which the balloon is currently displayed (if any) */
  Item selectedItem;
  /**
   * Set by onTap and read by BalloonTouchListener when the balloon is released.
   */
  int selectedIndex;

  /** the view to display the balloon */
  private BalloonView<Item> balloonView;
  /** the view to detect taps on the balloon */
  private View balloonLayout;

  /** the map view to which this overlay is attached */
  private MapView mapView;

  /** the map controller used to bring the balloon into focus */
  final MapController mapController;

  /** the bottom padding of the balloon view */
  private int balloonOffset;


  /**
   * Constructor
   * @param defaultMarker the default marker
   * @param mapView the view to which this overlay is attached
   */
  public BalloonItemizedOverlay(final Drawable defaultMarker, final MapView mapView) {
    super(defaultMarker);
    this.mapView = mapView;
    balloonOffset = 0;
    mapController = mapView.getController();
  }


  /** Event handler for balloon tap */
  protected boolean onTapped(){
      AppContext appContext = AppContext.getInstance();
      EventCollector.recordEvent(appContext.getContext(), new LogEvent("wmp_map", "selectpin"));
      return false;
  }


  /**
   * Event handler for tap on main map display.  Default behaviour is to show the balloon for
   * the tapped item.
   *
   * @param index the index of the item that was tapped
   */
  protected final boolean onTap(final int index){
      // Programmatic calls such as onTap(0) from the activities also record "selectpin".
      AppContext appContext = AppContext.getInstance();
      EventCollector.recordEvent(appContext.getContext(), new LogEvent("wmp_map", "selectpin"));
    boolean isRecycled;
    selectedIndex = index;
    selectedItem = createItem(index);

    // The balloon view is created once and reused. Later taps only move it, so it is added to
    // mapView just once.
    if (balloonView == null) {
      balloonView = new BalloonView<Item>(mapView.getContext(), balloonOffset);
      balloonLayout = balloonView.findViewById(R.id.mapview_balloon_inner_layout);

      // configure the view to react when the balloon is touched
      balloonLayout.setOnTouchListener(new BalloonTouchListener(this));
      isRecycled = false;
    } else {
      isRecycled = true;
    }

    // hide the balloon temporarily
    balloonView.setVisibility(View.GONE);

    final List<Overlay> ols = mapView.getOverlays();

    // ballon overlay is how many?
    if (ols.size() > 1){
      for(Overlay savedOverlay : ols){
        // to hide ballons another overlay have shown
        if (savedOverlay instanceof BalloonItemizedOverlay<?> && savedOverlay != this) {
          ((BalloonItemizedOverlay<?>)savedOverlay).hideBalloon();
        }
      }
    }

    balloonView.bind(selectedItem);

    // offset the position of the view from the map marker
    final GeoPoint point = selectedItem.getPoint();
    final MapView.LayoutParams params = new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,
        MapView.LayoutParams.WRAP_CONTENT, point, MapView.LayoutParams.BOTTOM_CENTER);
    // MODE_MAP anchors the balloon to the geo point, so it moves with the map.
    params.mode = MapView.LayoutParams.MODE_MAP;

    // update UI depends state
    balloonView.setVisibility(View.VISIBLE);
    if (isRecycled) {
      balloonView.setLayoutParams(params);
    } else {
      mapView.addView(balloonView, params);
    }

    // pan the map to the item
    mapController.animateTo(point);

    // Returns true to consume the tap.
    return true;
  }


  /**
   * Hides the balloon view of this overlay, if it has one.
   */
  protected final void hideBalloon(){
    if (balloonView != null){
      balloonView.setVisibility(View.GONE);
    }
  }


}
