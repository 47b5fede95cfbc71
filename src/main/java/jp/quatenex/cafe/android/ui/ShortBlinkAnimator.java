/*
 * Blinks a view six times, alternating fade-out and fade-in animations that report to this
 * listener. start first clears any running animation and zeroes the counter, then begins a new
 * fade-out chain. refresh does the same as start.
 */
package jp.quatenex.cafe.android.ui;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import jp.quatenex.cafe.R;

public final class ShortBlinkAnimator implements Animation.AnimationListener {
    /**
     * Six plays are three fade-out and fade-in pairs, ending on a fade-in.
     */
    private int fadeCount = 6;
    private View target = null;
    private Animation fadeInAnim = null;
    private Animation fadeOutAnim = null;

    private boolean loopPending = false;

    public ShortBlinkAnimator(Activity context, View v) {
        target = v;
        fadeInAnim = AnimationUtils.loadAnimation(context, R.anim.fade_in);
        fadeOutAnim = AnimationUtils.loadAnimation(context, R.anim.fade_out);
        fadeInAnim.setAnimationListener(this);
        fadeOutAnim.setAnimationListener(this);
    }

    public final void start() {
        // Clearing first means a restart mid-blink does not leave the previous animation running.
        stop();
        fadeCount = 6;
        playAnimation(fadeOutAnim);
    }

    public final void stop() {
        target.clearAnimation();
        // With the counter at zero, any later end callback starts nothing.
        fadeCount = 0;
    }

    private void playAnimation(Animation animation) {
        // Counts down once per play; at zero the chain simply stops.
        if (fadeCount > 0) {
            target.startAnimation(animation);
            fadeCount--;
        }
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        if (animation.equals(fadeInAnim)) {
            playAnimation(fadeOutAnim);
        } else if (animation.equals(fadeOutAnim)) {
            playAnimation(fadeInAnim);
        }
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    /**
     * Blinks the preview again from the start.
     */
    public final void refresh() {
        start();
    }
}
