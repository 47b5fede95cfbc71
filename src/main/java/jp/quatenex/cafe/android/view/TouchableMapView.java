/*
 * Extends the map view to turn raw touches into single-tap, double-tap and long-press callbacks,
 * each carrying the touched map coordinate. onTouchEvent starts a long-press timer on press. It
 * cancels that timer when the map center moves, a second finger appears, or the touch ends, and on
 * release it chooses between a single and a double tap. Every result goes through sendSignal to a
 * Handler, so the listener runs on the thread that created the view. isEffectiveTap is shared by
 * the touch path and the handler, and panning, multi-touch or a fired long press clear it.
 */
package jp.quatenex.cafe.android.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import java.util.Timer;
import java.util.TimerTask;

public class TouchableMapView extends MapView {

    /**
     * Milliseconds; a release sooner than this after the last accepted single tap counts as a
     * double tap.
     */
    private static final int DOUBLE_TAP_TIMEOUT = 300;
    private static final int LONG_PRESS_TIMEOUT = 500;

    private static final int EVENT_SINGLE_TAP = 1;
    private static final int EVENT_DOUBLE_TAP = 2;
    private static final int EVENT_LONG_PRESS = 3;

    /**
     * Time of the last accepted single tap; starting at zero makes the first release too late to
     * be a double tap.
     */
    private long lastTappedTime;
    private Timer longpressTimer;
    private Handler handler;
    GestureListener gestureListener;
    boolean isEffectiveTap = true;

    private GeoPoint lastMapCenter;

    public TouchableMapView(Context context, String apiKey) {
        super(context, apiKey);
        onInstantiation(context);
    }

    public TouchableMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        onInstantiation(context);
    }

    public TouchableMapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        onInstantiation(context);
    };

    protected void onInstantiation(Context context) {
        longpressTimer = new Timer();
        // No-op default so the handler can call the listener before setGestureListener is used.
        gestureListener = new GestureListener() {
            @Override
            public void onSingleTap(MapView view, GeoPoint geoPoint) {};
            @Override
            public void onDoubleTap(MapView view, GeoPoint geoPoint) {};
            @Override
            public void onLongPress(MapView view, GeoPoint geoPoint) {};
        };
        lastTappedTime                   = 0;

        handler = new Handler() {
            // Handler() binds to the creating thread's looper, so a long press fired from the
            // Timer thread is delivered there.
            @Override public void handleMessage(Message message) {
                switch(message.what) {
                case EVENT_SINGLE_TAP:
                    gestureListener.onSingleTap(TouchableMapView.this, (GeoPoint) message.obj);
                    break;
                case EVENT_DOUBLE_TAP:
                    gestureListener.onDoubleTap(TouchableMapView.this, (GeoPoint) message.obj);
                    break;
                case EVENT_LONG_PRESS:
                    isEffectiveTap = false; // if the event only was sent, the view might be moved then detect single tap.
                    gestureListener.onLongPress(TouchableMapView.this, (GeoPoint) message.obj);
                    break;
                }
            }
        };
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The final local is captured by the timer task for the long-press position.
        final GeoPoint point = getProjection().fromPixels((int) event.getX(), (int) event.getY());
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            isEffectiveTap = true;
            // A new Timer each press, because a cancelled Timer throws if asked to schedule again.
            longpressTimer = new Timer();
            longpressTimer.schedule(new TimerTask() {
                @Override public void run() {
                    sendSignal(EVENT_LONG_PRESS, point);
                };
            }, LONG_PRESS_TIMEOUT);
            // Remembered so MOVE can tell a real pan from finger jitter that leaves the map still.
            lastMapCenter = getMapCenter();
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Only an actual change of map center cancels the long press and rules out a single
            // tap.
            if (!getMapCenter().equals(lastMapCenter)) {
                longpressTimer.cancel();
                isEffectiveTap = false;
            }
            lastMapCenter = getMapCenter();
        }
        if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            longpressTimer.cancel();
            // Also drops a long press the timer already posted but the handler has not yet run.
            handler.removeMessages(EVENT_LONG_PRESS);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {   
            longpressTimer.cancel();
            handler.removeMessages(EVENT_LONG_PRESS);
            // Measured from the last single tap, since only that branch
            // updates lastTappedTime.
            if (System.currentTimeMillis() - lastTappedTime < DOUBLE_TAP_TIMEOUT) {
                // Example: a single tap accepted at 1000 ms and a release at 1250 ms gives 250 <
                // 300, so a double tap; since lastTappedTime stays 1000, a release at 1280 ms is
                // another double tap.
                sendSignal(EVENT_DOUBLE_TAP, point);
            } else {
                if (isEffectiveTap) {
                    sendSignal(EVENT_SINGLE_TAP, point);
                    lastTappedTime = System.currentTimeMillis();
                }
            }
        }
        // Checked for every action, so a second finger at any stage disables both long press and
        // single tap for this gesture.
        if (event.getPointerCount() > 1) {
            longpressTimer.cancel();
            isEffectiveTap = false;
        }
        
        // Always passed on so the map still pans and zooms.
        return super.onTouchEvent(event);
    }

    public void setGestureListener(GestureListener listener) {
        gestureListener = listener;
    }
    public GestureListener getGestureListener() {
        return gestureListener;
    }

    /**
     * Called from both the touch path and the Timer thread.
     */
    final void sendSignal(int what, GeoPoint point) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = point;
        handler.sendMessage(msg);
    }

    public interface GestureListener {
        void onSingleTap(MapView view, GeoPoint geoPoint);
        void onDoubleTap(MapView view, GeoPoint geoPoint);
        void onLongPress(MapView view, GeoPoint geoPoint);
    }
    
}
