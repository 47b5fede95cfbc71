/*
 * Shows one saved location, passed in the intent as a LocationModel under "location", as a pinned
 * map with its balloon open and its address in a text view below. The map view is built in code
 * with zoom controls, and the title bar's right buttons and a confirmation dialog lead to further
 * map actions. The pin is built without a select listener, so tapping its balloon selects nothing.
 */
package jp.quatenex.cafe.android.activity.post.spot;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.Overlay;

import java.util.List;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.AppConfig;
import jp.quatenex.cafe.android.api.model.post.LocationModel;
import jp.quatenex.cafe.android.dialog.MessageDialogBuilder;
import jp.quatenex.cafe.android.ui.TitleBar;
import jp.quatenex.cafe.android.view.TouchableMapView;

public class SpotMapActivity extends MapActivity {

    LocationModel location;

    private TitleBar titleBar;
    
    private FrameLayout mapParentLayout;
    private TextView locationText;

    private TouchableMapView mapView;
    private MapController mapController;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.screen_spot_map);
		titleBar = new TitleBar(this);
	    titleBar.setTitleRes(R.string.location_info);
	    titleBar.setButtonLayoutVisible(true);
	    titleBar.showShareButton();
	    titleBar.setRightButtonsClickListener(new LaunchGoogleMapListener(this));

	    mapParentLayout = (FrameLayout) findViewById(R.id.locationMapParentView);
	    locationText = (TextView) findViewById(R.id.locationTextView);

	    // The map is created in code with the API key and added to the parent frame, filling it.
	    mapView = new TouchableMapView(this, AppConfig.MAP_API_KEY);
	    mapView.setClickable(true);
	    mapView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
	    mapParentLayout.addView(mapView);
	    mapController = mapView.getController();

	    // ズームコントロールを付ける
	    final FrameLayout layout = (FrameLayout) findViewById(R.id.zoomControlPanel);
	    layout.addView((ZoomControls)this.mapView.getZoomControls(),
	        new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
	            ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));

	    mapController.setZoom(MapZoomLevel.STREET.getZoom());

	    // The caller must supply this extra, since its fields are read directly below.
	    location = getIntent().getParcelableExtra("location");

	    // An empty name becomes the dropped-location label so the balloon has a title.
	    if ("".equals(location.getName())) {
		    location.setName(getString(R.string.dropped_location));
	    } else {
		    location.setName(location.getName());
	    }
	    final MapPinOverlay mapPinOverlay = refreshOverlay();
	    // Calling onTap for index 0 opens the balloon and pans the map to the pin as soon as the
	    // screen starts.
	    mapPinOverlay.onTap(0);
	    locationText.setText(location.getAddress());
    }


    /**
     * Replaces every overlay with a single pin for location; degrees become microdegrees by
     * truncation, so 35.6812369 gives 35681236. The empty snippet makes the balloon show only the
     * name.
     */
    private MapPinOverlay refreshOverlay() {
        final MapPinOverlay overlay = new MapPinOverlay(
        		mapView,
            new GeoPoint(Double.valueOf(location.getLatitude() * 1E6).intValue(), Double.valueOf(location.getLongitude() * 1E6).intValue()),
            location.getName(), "");

        // to hide the balloons displayed already
        final List<?> ols = mapView.getOverlays();
        // Every overlay is cast to BalloonItemizedOverlay, so only such overlays may be on this
        // map; balloons are hidden first because their views are children of the map and stay
        // visible after the list is cleared.
        for (Overlay savedOverlay : mapView.getOverlays()) {
          ((BalloonItemizedOverlay<?>)savedOverlay).hideBalloon();
        }
        ols.clear();

        mapView.getOverlays().add(overlay);
        mapView.invalidate();

        return overlay;
    }


	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}


	/**
	 * Asks for confirmation first; only the positive button's listener acts, and the negative
	 * button just closes the dialog.
	 */
	public void onClickLaunchGoogleMapButton(final View currentView) {
        new MessageDialogBuilder(SpotMapActivity.this)
        .setTitle(R.string.alert_dialog_title_confirm)
        .setMessage(R.string.sure_to_launch_google_map)
        .setPositiveButton(R.string.yes, new ViewOnMapDialogListener(this))
        .setNegativeButton(R.string.no, null)
        .show();
    }
}
