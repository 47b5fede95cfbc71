/*
 * Click listener that forwards each click, with its view, to the activity's
 * onClickLaunchGoogleMapButton, so the handling stays in the activity.
 */
package jp.quatenex.cafe.android.activity.post.spot;

import android.view.View;

final class LaunchGoogleMapListener implements View.OnClickListener {
    final SpotMapActivity activity;

    LaunchGoogleMapListener(SpotMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.onClickLaunchGoogleMapButton(view);
    }
}
