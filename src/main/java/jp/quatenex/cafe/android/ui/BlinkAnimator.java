/*
 * Blinks a view by alternating fade-out and fade-in animations, with ten plays per start. Both
 * animations report to this listener, and each time one ends the opposite one starts while the
 * counter lasts. A pending flag lets a caller defer a restart until restartIfPending is called.
 */
package jp.quatenex.cafe.android.ui;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import jp.quatenex.cafe.R;

public final class BlinkAnimator implements Animation.AnimationListener {
    /**
     * Plays left in the current blink. start sets it to 10, which is five fade-out and fade-in
     * pairs.
     */
    private int fadeCount = 10;
    private View target = null;
    private Animation fadeInAnim = null;
    private Animation fadeOutAnim = null;

    /**
     * Set by markPending and consumed by restartIfPending.
     */
    private boolean loopPending = false;

    public BlinkAnimator(Activity context, View v) {
        target = v;
        fadeInAnim = AnimationUtils.loadAnimation(context, R.anim.fade_in);
        fadeOutAnim = AnimationUtils.loadAnimation(context, R.anim.fade_out);
        fadeInAnim.setAnimationListener(this);
        fadeOutAnim.setAnimationListener(this);
    }

    public final void start() {
        // start does not clear a running animation; calling it mid-blink resets the count and
        // switches to a fade-out.
        fadeCount = 10;
        playAnimation(fadeOutAnim);
    }

    /**
     * animationがpendingされている状態であればstart()する。そうでなければ何もしない。
     */
    public final void restartIfPending() {
        if (loopPending) {
            loopPending = false;
            start();
        }
    }

    public final void cancel() {
        // Stops further plays after the running animation ends; the current animation is not
        // cleared.
        fadeCount = 0;
    }

    /**
     * pending状態にする。以降restartIfPending()でstart()される。
     */
    public final void markPending() {
        loopPending = true;
    }

    private void playAnimation(Animation animation) {
        // Example: the first fade-out after start takes the counter from 10 to 9. The tenth play,
        // a fade-in, brings it to 0 and the chain stops.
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
        // Chooses the next animation by which of the two loaded animations has just ended.
        if (animation.equals(fadeInAnim)) {
            playAnimation(fadeOutAnim);
        } else if (animation.equals(fadeOutAnim)) {
            playAnimation(fadeInAnim);
        }
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}
