/*
 * Dialog button listener that opens the activity's location in an external map app through a geo:
 * URI, showing a temporary error when no app can handle it.
 */
package jp.quatenex.cafe.android.activity.post.spot;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import jp.quatenex.cafe.android.helper.ErrorDisplay;

final class ViewOnMapDialogListener implements DialogInterface.OnClickListener {
    final SpotMapActivity activity;

    ViewOnMapDialogListener(SpotMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The query holds latitude and longitude, then the URI-encoded name in parentheses and
        // zoom 20 from BUILDING; for example 35.0, 139.0 and "Cafe A" give
        // geo:0,0?q=35.0,139.0(Cafe%20A)&z=20.
        final Uri uri = Uri.parse(String.format("geo:0,0?q=%s,%s(%s)&z=%s",
                activity.location.getLatitude(),
                activity.location.getLongitude(),
                Uri.encode(activity.location.getName()),
                MapZoomLevel.BUILDING.getZoom()));
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
        catch (ActivityNotFoundException e) {
            ErrorDisplay.showTemporaryError();
        }
    }
}
