/*
 * Gives a tapped balloon pressed-state feedback on touch-down and hands the tap to the owning
 * overlay's onTapped on touch-up; any other action is left unconsumed.
 */
package jp.quatenex.cafe.android.activity.post.spot;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.maps.OverlayItem;

import jp.quatenex.cafe.R;

final class BalloonTouchListener implements View.OnTouchListener {

      final BalloonItemizedOverlay balloonOverlay;

      BalloonTouchListener(final BalloonItemizedOverlay overlay) {
        this.balloonOverlay = overlay;
      }

      @Override
      public final boolean onTouch(final View v, final MotionEvent event) {
        // The listener is attached to the inner balloon layout, so the background that changes
        // state is found through its parent view.
        final View parent = (View)v.getParent();
        final View mainView = (View)parent.findViewById(R.id.mapview_balloon_main_layout);

        // get the drawable with the background, so we can change states etc
        final Drawable bg = mainView.getBackground();

        if (event.getAction() == MotionEvent.ACTION_DOWN){
          // setState returns true only when the drawable's look changes, so a redraw is requested
          // only then.
          if (bg.setState(new int[] {
            android.R.attr.state_pressed})) {
            bg.invalidateSelf();
          }
          return true;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
          // An empty state array returns the background to its normal look before the tap is
          // passed on.
          if (bg.setState(new int[] {})) {
            bg.invalidateSelf();
          }

          final int index = balloonOverlay.selectedIndex;
          final OverlayItem item = balloonOverlay.selectedItem;
          // The overlay decides what a balloon tap means; MapPinOverlay overrides this to report
          // the spot to its listener.
          balloonOverlay.onTapped();
          return true;
        } else {
          return false;
        }
      }
    }
