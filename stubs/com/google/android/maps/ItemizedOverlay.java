/*
 * Stand-in for the class of the same name in Google's old Maps add-on for Android
 * (com.google.android.maps, a device library that no package registry serves). Written for this
 * project from its callers: a map view that holds its centre, zoom and overlays and draws no tiles.
 */
package com.google.android.maps;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * An overlay of marked places, each drawn with the marker at its point.
 */
public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
    private final Drawable defaultMarker;
    private final List<Item> items = new ArrayList<Item>();

    public ItemizedOverlay(Drawable defaultMarker) {
        this.defaultMarker = defaultMarker;
    }

    protected abstract Item createItem(int i);

    public abstract int size();

    /**
     * Reads the items from createItem once size() is known.
     */
    protected final void populate() {
        items.clear();
        for (int i = 0; i < size(); i++) {
            items.add(createItem(i));
        }
    }

    public Item getItem(int position) {
        return items.get(position);
    }

    protected boolean onTap(int index) {
        return false;
    }

    /**
     * A tap on an item's marker (its bounds around the item's point on the screen) taps that item.
     */
    @Override
    public boolean onTap(GeoPoint p, MapView mapView) {
        Point tap = mapView.getProjection().toPixels(p, null);
        Point at = new Point();
        for (int i = 0; i < items.size(); i++) {
            mapView.getProjection().toPixels(items.get(i).getPoint(), at);
            if (items.get(i).getPoint().equals(p) || hitTest(items.get(i), defaultMarker, tap.x - at.x, tap.y - at.y)) {
                return onTap(i);
            }
        }
        return false;
    }

    protected boolean hitTest(Item item, Drawable marker, int hitX, int hitY) {
        return marker != null && marker.getBounds().contains(hitX, hitY);
    }

    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        if (shadow || defaultMarker == null) {
            return;
        }
        Point out = new Point();
        for (Item item : items) {
            mapView.getProjection().toPixels(item.getPoint(), out);
            canvas.save();
            canvas.translate(out.x, out.y);
            defaultMarker.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * Sets the marker's bounds so that its centre is on the point.
     */
    protected static Drawable boundCenter(Drawable balloon) {
        int w = balloon.getIntrinsicWidth();
        int h = balloon.getIntrinsicHeight();
        balloon.setBounds(-w / 2, -h / 2, w - w / 2, h - h / 2);
        return balloon;
    }

    /**
     * Sets the marker's bounds so that its bottom centre is on the point.
     */
    protected static Drawable boundCenterBottom(Drawable balloon) {
        int w = balloon.getIntrinsicWidth();
        int h = balloon.getIntrinsicHeight();
        balloon.setBounds(-w / 2, -h, w - w / 2, 0);
        return balloon;
    }
}
