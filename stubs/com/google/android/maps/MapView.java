/*
 * Stand-in for the class of the same name in Google's old Maps add-on for Android
 * (com.google.android.maps, a device library that no package registry serves). Written for this
 * project from its callers: a map view that holds its centre, zoom and overlays and draws no tiles.
 */
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ZoomControls;

import java.util.ArrayList;
import java.util.List;

/**
 * A map of the earth in the Web Mercator projection (256 pixels wide at zoom 0). It holds its
 * centre, zoom level and overlays, pans on drag, hands taps to the overlays and places children
 * by their GeoPoint; it draws a plain background in place of tiles.
 */
public class MapView extends ViewGroup {
    static final int MIN_ZOOM = 1;
    static final int MAX_ZOOM = 21;

    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private final MapController controller = new MapController(this);
    private GeoPoint mapCenter = new GeoPoint(0, 0);
    private int zoomLevel = MIN_ZOOM;
    private ZoomControls zoomControls;
    private float lastX;
    private float lastY;
    private boolean moved;

    /**
     * The apiKey argument is ignored and nothing is fetched in this stub; in the Maps add-on the
     * key authorises the map tiles that this stub replaces with a plain background.
     */
    public MapView(Context context, String apiKey) {
        super(context);
        init();
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setWillNotDraw(false);
        setBackgroundColor(Color.rgb(0xCC, 0xDD, 0xCC));
    }

    public MapController getController() {
        return controller;
    }

    public final List<Overlay> getOverlays() {
        return overlays;
    }

    public GeoPoint getMapCenter() {
        return mapCenter;
    }

    public int getZoomLevel() {
        return zoomLevel;
    }

    /**
     * This stub always gives 21, whatever the centre, while the Maps add-on gives the highest zoom
     * available at the current centre, which varies from place to place.
     */
    public int getMaxZoomLevel() {
        return MAX_ZOOM;
    }

    void setMapCenter(GeoPoint point) {
        mapCenter = point;
        requestLayout();
        invalidate();
    }

    int setZoomLevel(int level) {
        zoomLevel = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, level));
        requestLayout();
        invalidate();
        return zoomLevel;
    }

    /**
     * Microdegrees of latitude between the top and the bottom edge.
     */
    public int getLatitudeSpan() {
        Projection p = getProjection();
        return Math.abs(p.fromPixels(0, 0).getLatitudeE6() - p.fromPixels(0, getHeight()).getLatitudeE6());
    }

    /**
     * Microdegrees of longitude between the left and the right edge.
     */
    public int getLongitudeSpan() {
        Projection p = getProjection();
        return Math.abs(p.fromPixels(getWidth(), 0).getLongitudeE6() - p.fromPixels(0, 0).getLongitudeE6());
    }

    public View getZoomControls() {
        if (zoomControls == null) {
            zoomControls = new ZoomControls(getContext());
            zoomControls.setOnZoomInClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    controller.zoomIn();
                }
            });
            zoomControls.setOnZoomOutClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    controller.zoomOut();
                }
            });
        }
        return zoomControls;
    }

    /**
     * This stub does nothing here, unlike the Maps add-on, where true shows the built-in zoom
     * buttons on the map; getZoomControls is the only way to get zoom buttons from this stub.
     */
    public void setBuiltInZoomControls(boolean on) {
    }

    public Projection getProjection() {
        return new Projection() {
            @Override
            public Point toPixels(GeoPoint in, Point out) {
                if (out == null) {
                    out = new Point();
                }
                double world = worldSize();
                out.x = (int) Math.round((lonToX(in.getLongitudeE6()) - lonToX(mapCenter.getLongitudeE6())) * world) + getWidth() / 2;
                out.y = (int) Math.round((latToY(in.getLatitudeE6()) - latToY(mapCenter.getLatitudeE6())) * world) + getHeight() / 2;
                return out;
            }

            @Override
            public GeoPoint fromPixels(int x, int y) {
                double world = worldSize();
                double mx = lonToX(mapCenter.getLongitudeE6()) + (x - getWidth() / 2) / world;
                double my = latToY(mapCenter.getLatitudeE6()) + (y - getHeight() / 2) / world;
                double lon = mx * 360.0 - 180.0;
                double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * my))));
                return new GeoPoint((int) (lat * 1E6), (int) (lon * 1E6));
            }

            @Override
            public float metersToEquatorPixels(float meters) {
                return (float) (meters / (40075016.686 / worldSize()));
            }
        };
    }

    private double worldSize() {
        return 256.0 * (1L << zoomLevel);
    }

    private static double lonToX(int lonE6) {
        return (lonE6 / 1E6 + 180.0) / 360.0;
    }

    private static double latToY(int latE6) {
        double lat = Math.toRadians(latE6 / 1E6);
        return (1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        for (Overlay overlay : overlays) {
            overlay.draw(canvas, this, true);
            overlay.draw(canvas, this, false);
        }
        super.dispatchDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        for (int i = overlays.size() - 1; i >= 0; i--) {
            if (overlays.get(i).onTouchEvent(event, this)) {
                return true;
            }
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                moved = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                int dx = (int) (event.getX() - lastX);
                int dy = (int) (event.getY() - lastY);
                if (Math.abs(dx) + Math.abs(dy) > 8) {
                    moved = true;
                    setMapCenter(getProjection().fromPixels(getWidth() / 2 - dx, getHeight() / 2 - dy));
                    lastX = event.getX();
                    lastY = event.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!moved) {
                    GeoPoint p = getProjection().fromPixels((int) event.getX(), (int) event.getY());
                    for (int i = overlays.size() - 1; i >= 0; i--) {
                        if (overlays.get(i).onTap(p, this)) {
                            return true;
                        }
                    }
                    performClick();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        Point at = new Point();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            if (lp instanceof LayoutParams && ((LayoutParams) lp).mode == LayoutParams.MODE_MAP && ((LayoutParams) lp).point != null) {
                getProjection().toPixels(((LayoutParams) lp).point, at);
            } else if (lp instanceof LayoutParams) {
                at.set(((LayoutParams) lp).x, ((LayoutParams) lp).y);
            } else {
                at.set(0, 0);
            }
            int alignment = lp instanceof LayoutParams ? ((LayoutParams) lp).alignment : LayoutParams.TOP_LEFT;
            int left = at.x;
            int top = at.y;
            if ((alignment & LayoutParams.CENTER_HORIZONTAL) != 0) {
                left -= w / 2;
            } else if ((alignment & LayoutParams.RIGHT) != 0) {
                left -= w;
            }
            if ((alignment & LayoutParams.CENTER_VERTICAL) != 0) {
                top -= h / 2;
            } else if ((alignment & LayoutParams.BOTTOM) != 0) {
                top -= h;
            }
            child.layout(left, top, left + w, top + h);
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, 0, LayoutParams.TOP_LEFT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p.width, p.height, 0, 0, LayoutParams.TOP_LEFT);
    }

    /**
     * Places a child either at a GeoPoint (MODE_MAP, moving with the map) or at pixels of the
     * view (MODE_VIEW), aligned to that place by alignment.
     */
    public static class LayoutParams extends ViewGroup.LayoutParams {
        public static final int MODE_MAP = 0;
        public static final int MODE_VIEW = 1;

        public static final int LEFT = 0x03;
        public static final int RIGHT = 0x05;
        public static final int TOP = 0x30;
        public static final int BOTTOM = 0x50;
        public static final int CENTER_HORIZONTAL = 0x01;
        public static final int CENTER_VERTICAL = 0x10;
        public static final int CENTER = CENTER_HORIZONTAL | CENTER_VERTICAL;
        public static final int TOP_LEFT = TOP | LEFT;
        public static final int BOTTOM_CENTER = BOTTOM | CENTER_HORIZONTAL;

        public int mode;
        public GeoPoint point;
        public int x;
        public int y;
        public int alignment;

        public LayoutParams(int width, int height, GeoPoint point, int alignment) {
            this(width, height, point, 0, 0, alignment);
        }

        public LayoutParams(int width, int height, GeoPoint point, int x, int y, int alignment) {
            super(width, height);
            this.mode = MODE_MAP;
            this.point = point;
            this.x = x;
            this.y = y;
            this.alignment = alignment;
        }

        public LayoutParams(int width, int height, int x, int y, int alignment) {
            super(width, height);
            this.mode = MODE_VIEW;
            this.x = x;
            this.y = y;
            this.alignment = alignment;
        }
    }
}
