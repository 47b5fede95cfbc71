/*
 * Lets the user pick a spot to attach to a post: it starts from the last known position, asks a
 * location provider for one fresh fix, reverse-geocodes positions into addresses, and shows one
 * selected pin plus any pins from a local search. Tapping a pin's balloon builds a LocationModel
 * and returns it in the result intent, while back returns a null model. The location, address and
 * locationType fields are the shared state that buildPinOverlay reads, so they must hold the new
 * values before a pin is rebuilt. Geocoding, search, map gestures and dialogs are handled by
 * helper classes that call back into this activity.
 */
package jp.quatenex.cafe.android.activity.post.spot;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ZoomControls;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.Overlay;

import java.util.List;
import java.util.Timer;

import jp.quatenex.analytics.AppContext;
import jp.quatenex.analytics.LogEvent;
import jp.quatenex.android.nstat.event.EventCollector;
import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.AppConfig;
import jp.quatenex.cafe.android.api.model.post.LocationModel;
import jp.quatenex.cafe.android.helper.ApiAsyncTask;
import jp.quatenex.cafe.android.helper.AsyncJob;
import jp.quatenex.cafe.android.ui.TitleBar;
import jp.quatenex.cafe.android.util.CafeLog;
import jp.quatenex.cafe.android.view.HardwareKeyCapturingEditText;
import jp.quatenex.cafe.android.view.TouchableMapView;

public class SpotMapAttachActivity extends MapActivity implements LocationListener, SpotSelectListener, SpotCallback {

    /**
     * Used only when neither GPS nor the network provider has a last known position; latitude and
     * longitude are both 0.
     */
    static final Location defaultLocation;
    static {
        defaultLocation = new Location(LocationManager.GPS_PROVIDER);
        defaultLocation.setLatitude(0.0);
        defaultLocation.setLongitude(0.0);
    }

    // state
    protected LocationManager locationManager;
    /**
     * Position the selected pin is drawn at, and the origin of the distance measured in
     * onSpotSelected.
     */
    protected Location location;
    /**
     * Address used for the pin's snippet; while it is null, formatAddress turns it into an empty
     * string.
     */
    protected Address address;
    /**
     * Most recent geocode job; each runGeocode call replaces it.
     */
    protected AsyncTask<Void, Void, Boolean> geocodeTask;
    /**
     * Fires GpsTimeoutTask 10 seconds after updates start; a new Timer is made on every start
     * because a cancelled Timer cannot take new tasks.
     */
    Timer timeoutTimer;
    /**
     * Shown while waiting for a fix and cancelled when a fix arrives or the activity pauses.
     */
    Dialog progressDialog;

    // UI
    private TitleBar titleBar;

    private LinearLayout locationHeaderView;
    private LinearLayout searchHeaderView;
    private EditText locationEditText;
    private HardwareKeyCapturingEditText searchEditText;

    private FrameLayout mapLayout;
    TouchableMapView mapView;
    MapController mapController;

    Handler handler = new NetworkLocationHandler(this);
    private SearchEditorActionListener editorActionListener;
    private SearchTask localSearchTask;

    /**
     * Chooses the pin's title; starts as HERE and is replaced by onLocationResolved.
     */
    private SpotLocationType locationType = SpotLocationType.HERE;   // default type

    // callback objects
    private GeocodeCallback hereCallback = new LookupCancelListener(this, SpotLocationType.HERE);
    /**
     * hereCallback serves only the first geocode in onCreate and makes runGeocode pick a job that
     * cannot be cancelled; updateCallback handles later fixes.
     */
    private GeocodeCallback updateCallback = new LocationResolver(this, SpotLocationType.HERE);
    /**
     * Package-visible so MapGestureListener can pass it for tapped points.
     */
    GeocodeCallback droppedCallback = new LocationResolver(this, SpotLocationType.DROPPED);

    @Override
    public void onCreate(final Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.screen_spot_map_attach);

	    locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

	    titleBar = new TitleBar(this);
	    titleBar.setTitleRes(R.string.map);

	    mapLayout = (FrameLayout) findViewById(R.id.spotMapLayout);

	    mapView = new TouchableMapView(this, AppConfig.MAP_API_KEY);
	    mapView.setClickable(true);
	    mapView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
	    mapLayout.addView(mapView);

	    // add shadow
	    final ImageView shadow = new ImageView(this);
	    shadow.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	    shadow.setImageDrawable(getResources().getDrawable(R.drawable.tab_bg_shadow));
	    shadow.setScaleType(ImageView.ScaleType.FIT_XY);
	    mapLayout.addView(shadow);

	    mapController = mapView.getController();

	    locationHeaderView = (LinearLayout) findViewById(R.id.spotMapLocationHeaderView);
	    searchHeaderView = (LinearLayout) findViewById(R.id.spotMapSearchHeaderView);
	    locationEditText = (EditText) findViewById(R.id.spotMapLocationEditText);
	    searchEditText = (HardwareKeyCapturingEditText) findViewById(R.id.spotMapSearchEditText);
	    editorActionListener = new SearchEditorActionListener(this);

	    searchEditText.setBackKeyEventCallback(new ActivityRefreshRunnable(this));
	    searchEditText.setOnEditorActionListener(editorActionListener);

	    // setup map gesture listener
	    mapView.setGestureListener(new MapGestureListener(this));

	    mapController.setZoom(MapZoomLevel.BUILDING.getZoom());

	    // ズームコントロールを付ける
	    final ZoomControls zoomControl = (ZoomControls)mapView.getZoomControls();
	    mapLayout.addView(
	        zoomControl,
	        new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
	            Gravity.BOTTOM | Gravity.RIGHT));

	    // get last known location
	    Location gpsLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
	    final Location bestLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

	    CafeLog.debug("[Location] gps : " + gpsLocation + ", net : " + bestLocation);
	    // use best location if gps is null
	    if (gpsLocation == null) {
	    	// GPS is preferred, then the network fix, then the 0,0 default, so location is never
	    	// null after this.
	    	gpsLocation = (bestLocation != null) ? bestLocation : defaultLocation;
	    }

	    location = gpsLocation;
	    // The first geocode uses hereCallback, which runGeocode runs as a job whose cancel is
	    // disabled.
	    runGeocode(location, hereCallback);

	    startLocationUpdates();
    }


    /**
     * Shows a cancellable progress dialog, listens on GPS when that provider is enabled and
     * otherwise on the network provider, and arms a timeout. Updates are asked for at most every
     * 15000 ms or 1000 m of movement, and the timeout fires after 10000 ms.
     */
    private void startLocationUpdates() {
        progressDialog = new GpsCancelDialog(this, this);
        progressDialog.setCancelable(true);
        progressDialog.show();

        // use gps provider if enabled
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 15000L, 1000F, this);
        } else {
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 15000L, 1000F, this);
        }

        timeoutTimer = new Timer();
        timeoutTimer.schedule(new GpsTimeoutTask(this), 10000L);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The pin is rebuilt from the current fields on every resume, so its balloon is open again
        // when the user comes back to the screen.
        showSelectedPin();
    }


    @Override
    protected void onPause() {
        // These stop what startLocationUpdates set up; onCreate always calls it, so the timer and
        // dialog exist by the time the activity pauses.
        timeoutTimer.cancel();
    	progressDialog.cancel();
    	locationManager.removeUpdates(this);
        super.onPause();
    }


    private void showSelectedPin() {
        final MapPinOverlay mapPinOverlay = buildPinOverlay();
        mapPinOverlay.onTap(0);
    }


    /**
     * Replaces all overlays with one purple pin at location, titled with the locationType label
     * and with the formatted address as snippet. Search result pins must be added after this call,
     * because it clears the list.
     */
    final MapPinOverlay buildPinOverlay() {
        final MapPinOverlay overlay = new MapPinOverlay(this, mapView, toGeoPoint(location),
        		R.drawable.map_pin_pur, locationType.getLabel(this), GeocodeTask.formatAddress(address));

        // to hide the balloons displayed already
        final List<?> ols = mapView.getOverlays();
        // Each overlay is cast to BalloonItemizedOverlay, so only such overlays may be added to
        // this map. Balloons are hidden first because their views are children of the map and
        // would stay on screen after the overlay list is cleared.
        for (Overlay savedOverlay : mapView.getOverlays()) {
          ((BalloonItemizedOverlay<?>)savedOverlay).hideBalloon();
        }
        ols.clear();

        mapView.getOverlays().add(overlay);
        mapView.invalidate();

        return overlay;
    }


    @Override
    public void onBackPressed() {
    	EventCollector.recordEvent(AppContext.getInstance().getContext(), new LogEvent("wmp_hdm", "back"));
    	// A null model is stored, so the caller gets RESULT_OK with no location.
    	finishWithLocation(null);
    	super.onBackPressed();
    }

    @Override
	protected boolean isRouteDisplayed() {
		return false;
	}


	/**
	 * Only locationType is taken from the arguments; the pin is rebuilt from the location and
	 * address fields, so callers must store the new values there first. Nothing is redrawn when
	 * either argument is null.
	 */
	public final void onLocationResolved(final Location location, final Address address, final SpotLocationType locationType) {
		this.locationType = locationType;
        if(location != null && address != null) {
            showSelectedPin();
        }
    }


    /**
     * Restarts location updates together with the progress dialog and the timeout.
     */
    public void onClickCurrentLocationButton(View currentView) {
    	startLocationUpdates();
    }


	public void onClickSpotMapLocationEditText(final View currentView) {
	    toggleSearchMode();
    }


    /**
     * An empty query is ignored. Otherwise the keyboard is closed and the search covers the
     * current map center and visible span in microdegrees; one SearchTask is kept and its request
     * is updated for each new search.
     */
    public void onClickSearchButton(final View currentView) {
    	EventCollector.recordEvent(AppContext.getInstance().getContext(),  new LogEvent("wmp_mai", "search"));
	    final String query = searchEditText.getText().toString();
	    if (!"".equals(query)) {
	      // close IME
	      final InputMethodManager manager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	      manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);

	      final GeoPoint center = mapView.getMapCenter();
	      final GeoPoint span = new GeoPoint(mapView.getLatitudeSpan(),
	          mapView.getLongitudeSpan());

	      if (localSearchTask == null) {
	        localSearchTask = new SearchTask(this, center, span, query);
	      } else {
	        localSearchTask.setCenter(center);
	        localSearchTask.setSpan(span);
	        localSearchTask.setQuery(query);
	      }

	      // search pins
	      final LocationSearchTask task = new LocationSearchTask(this, this, localSearchTask);
	      task.execute();
	      // change screen mode
	      toggleSearchMode();
	    }
    }


    /**
     * Converts degrees to microdegrees, truncating toward zero: 35.6812369 gives 35681236 and
     * -0.0000005 gives 0.
     */
    static GeoPoint toGeoPoint(final Location location) {
        return new GeoPoint(Double.valueOf(location.getLatitude() * 1E6).intValue(),
            Double.valueOf(location.getLongitude() * 1E6).intValue());
    }


    /**
     * Switches the header between location mode and search mode.
     */
    final void toggleSearchMode() {
        // The visibility of the location header tells which mode is current.
        if (locationHeaderView.getVisibility() == View.VISIBLE) {
          // search mode
          locationHeaderView.setVisibility(View.GONE);
          searchHeaderView.setVisibility(View.VISIBLE);
          searchEditText.requestFocus();

          final InputMethodManager manager = (InputMethodManager)getSystemService(
              Context.INPUT_METHOD_SERVICE);
          manager.showSoftInput(searchEditText, InputMethodManager.SHOW_IMPLICIT);
        } else {
          // location mode
          locationHeaderView.setVisibility(View.VISIBLE);
          searchHeaderView.setVisibility(View.GONE);
          // Leaving search mode copies the query text into the location field.
          locationEditText.setText(searchEditText.getText());
        }
      }


    @Override
    public final void onSpotSelected(final GeoPoint geoPoint, final String label, final String address) {
    	// save information to intent
    	final LocationModel model = new LocationModel();
        // The id is taken from the point's hashCode.
        model.setId(geoPoint.hashCode());
        model.setLatitude(geoPoint.getLatitudeE6() / 1E6);
        model.setLongitude(geoPoint.getLongitudeE6() / 1E6);

        // attach location name
        if (label.equals(getString(R.string.current_location)) || label.equals(getString(R.string.dropped_location))) {
          model.setName(address);
        } else {
        	model.setName(label);
        }

        model.setAddress(address);
        final Location selectedLocation = new Location(LocationManager.GPS_PROVIDER);
        selectedLocation.setLatitude(geoPoint.getLatitudeE6() / 1E6);
        selectedLocation.setLongitude(geoPoint.getLongitudeE6() / 1E6);
        // distanceTo gives meters from the stored location to the selected point.
        model.setDistance(location.distanceTo(selectedLocation));

        finishWithLocation(model);
	}

    // 현재 위치 혹은 새로 맵에서 선택한 위치를, 포스트 작성 화면에 Intent로 반환합니다.
    private void finishWithLocation(LocationModel model) {
    	getIntent().putExtra("location", (Parcelable) model);
    	setResult(Activity.RESULT_OK, getIntent());
    	// finish this activity
    	finish();
    }

	@Override
	public void onLocationChanged(final Location location) {
        // The first fix ends the update cycle: updates, the timeout and the progress dialog are
        // all stopped.
        locationManager.removeUpdates(this);
        timeoutTimer.cancel();
        progressDialog.cancel();
        // reverse geocoding
        final boolean issueGeocode
        = (this.location == null || this.location.getLatitude() != location.getLatitude() || this.location.getLongitude() != location.getLongitude());

        // A geocode runs only when the fix differs from the stored position; an identical fix
        // reuses the stored address and redraws the pin as HERE.
        if (issueGeocode) {
            runGeocode(location, updateCallback);
        } else {
            onLocationResolved(this.location, address, SpotLocationType.HERE);
        }
	}

	@Override
	public void onProviderDisabled(final String provider) {}

	@Override
	public void onProviderEnabled(final String provider) {}

	@Override
	public void onStatusChanged(final String provider, final int status, final Bundle extras) {}

	/**
	 * The first-location callback runs in an AsyncJob with cancel disabled, and every other
	 * callback runs in an ApiAsyncTask; either way the new job replaces geocodeTask before it
	 * starts.
	 */
	final void runGeocode(final Location location, final GeocodeCallback callback) {
	    if (hereCallback == callback) {
	      this.geocodeTask = new AsyncJob(this, new GeocodeTask(this, callback, location), false);
	      ((AsyncJob) this.geocodeTask).disableCancel();
	    } else {
	      this.geocodeTask = new ApiAsyncTask(this, new GeocodeTask(this, callback, location));
	    }
	    geocodeTask.execute();
      }
}
