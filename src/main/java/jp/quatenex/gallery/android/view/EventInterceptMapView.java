/*
 * A map view that passes every touch, both intercepted and direct, to an optional GestureDetector
 * first. When the detector handles the touch, that event stops there. Otherwise MapView's own
 * handling runs. Until setGestureListener is called, touches go straight to MapView.
 */
package jp.quatenex.gallery.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.google.android.maps.MapView;

/**
 * A map view that first shows each touch to a gesture detector, e.g. to zoom in on a double tap.
 */
public class EventInterceptMapView extends MapView {
    private GestureDetector gestureDetector;

    public EventInterceptMapView(Context context, String apiKey) {
        super(context, apiKey);
    }

    public EventInterceptMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EventInterceptMapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Either listener may be null.
     */
    public void setGestureListener(GestureDetector.OnGestureListener gestureListener,
            GestureDetector.OnDoubleTapListener doubleTapListener) {
        // GestureDetector needs a non-null gesture listener, so a do-nothing one stands in when
        // only double taps matter.
        gestureDetector = new GestureDetector(getContext(),
                gestureListener != null ? gestureListener : new GestureDetector.SimpleOnGestureListener());
        // A null double-tap listener turns double-tap detection off.
        gestureDetector.setOnDoubleTapListener(doubleTapListener);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true here takes the gesture from the child views, so a recognised gesture
        // doesn't reach them.
        if (gestureDetector != null && gestureDetector.onTouchEvent(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Events the detector doesn't handle still reach MapView's own panning and zooming.
        if (gestureDetector != null && gestureDetector.onTouchEvent(ev)) {
            return true;
        }
        return super.onTouchEvent(ev);
    }
}
