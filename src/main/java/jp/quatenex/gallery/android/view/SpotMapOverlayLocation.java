/*
 * Shows one marker on a MapView and, when it is tapped, a text balloon with the marker's title
 * above the point, then pans the map there. The constructor builds the single OverlayItem and
 * calls populate, after which ItemizedOverlay takes the count from size and each item from
 * createItem. The balloon view is made on the first tap and reused after that.
 */
package jp.quatenex.gallery.android.view;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

/**
 * One pin on the map with a balloon that shows its title (the address) above it.
 */
public class SpotMapOverlayLocation extends ItemizedOverlay<OverlayItem> {
    private final MapView mapView;
    private final OverlayItem item;
    private TextView balloon;

    public SpotMapOverlayLocation(MapView mapView, GeoPoint point, int drawableResId, String title, String snippet) {
        // boundCenterBottom places the drawable so its bottom centre sits on the point, so the
        // pin's tip marks the spot.
        super(boundCenterBottom(mapView.getContext().getResources().getDrawable(drawableResId)));
        this.mapView = mapView;
        this.item = new OverlayItem(point, title, snippet);
        // populate calls createItem, so it has to run after item is set.
        populate();
    }

    @Override
    protected OverlayItem createItem(int i) {
        return item;
    }

    @Override
    public int size() {
        return 1;
    }

    /**
     * Shows the balloon over the pin and moves the map to it.
     */
    @Override
    public boolean onTap(int index) {
        OverlayItem tapped = getItem(index);
        // The balloon is added to the map only once, anchored at the tapped point; later taps just
        // update its text and visibility.
        if (balloon == null) {
            balloon = new TextView(mapView.getContext());
            balloon.setBackgroundColor(Color.WHITE);
            balloon.setTextColor(Color.BLACK);
            mapView.addView(balloon, new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,
                    MapView.LayoutParams.WRAP_CONTENT, tapped.getPoint(), MapView.LayoutParams.BOTTOM_CENTER));
        }
        balloon.setText(tapped.getTitle());
        // A null or empty title hides the balloon instead of showing an empty box.
        balloon.setVisibility(tapped.getTitle() == null || tapped.getTitle().length() == 0 ? View.GONE : View.VISIBLE);
        mapView.getController().animateTo(tapped.getPoint());
        return true;
    }

}
