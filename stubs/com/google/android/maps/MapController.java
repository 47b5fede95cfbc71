/*
 * Stand-in for the class of the same name in Google's old Maps add-on for Android
 * (com.google.android.maps, a device library that no package registry serves). Written for this
 * project from its callers: a map view that holds its centre, zoom and overlays and draws no tiles.
 */
package com.google.android.maps;

/**
 * Moves and zooms its map view.
 */
public class MapController {
    private final MapView mapView;

    MapController(MapView mapView) {
        this.mapView = mapView;
    }

    public int setZoom(int zoomLevel) {
        return mapView.setZoomLevel(zoomLevel);
    }

    public void setCenter(GeoPoint point) {
        mapView.setMapCenter(point);
    }

    public void animateTo(GeoPoint point) {
        mapView.setMapCenter(point);
    }

    public boolean zoomIn() {
        int before = mapView.getZoomLevel();
        return mapView.setZoomLevel(before + 1) != before;
    }

    public boolean zoomOut() {
        int before = mapView.getZoomLevel();
        return mapView.setZoomLevel(before - 1) != before;
    }

    /**
     * Takes the largest zoom at which the span, in microdegrees, still fits the view.
     */
    public void zoomToSpan(int latSpanE6, int lonSpanE6) {
        int zoom = MapView.MAX_ZOOM;
        mapView.setZoomLevel(zoom);
        while (zoom > MapView.MIN_ZOOM
                && (mapView.getLatitudeSpan() < latSpanE6 || mapView.getLongitudeSpan() < lonSpanE6)) {
            zoom--;
            mapView.setZoomLevel(zoom);
        }
    }
}
