package jp.quatenex.cafe.android.activity.post;

import android.content.DialogInterface;
import android.content.Intent;

import jp.quatenex.cafe.android.activity.post.spot.SpotMapActivity;
import jp.quatenex.cafe.android.activity.post.spot.SpotMapAttachActivity;

/**
 * 添付済みの場所について: 0 新しい場所を選ぶ(1029)、1 今の場所を地図で見る、2 場所を外す。
 */
final class LocationDialogListener implements DialogInterface.OnClickListener {
    final WritePostActivity activity;

    LocationDialogListener(WritePostActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (which) {
        case 0:
            // Request code 1029 lets the activity's result handling recognise the newly chosen
            // spot.
            activity.startActivityForResult(new Intent(activity, SpotMapAttachActivity.class), 1029);
            break;
        case 1:
            Intent intent = new Intent(activity, SpotMapActivity.class);
            // The current location travels as a Parcelable extra named location, and the map opens
            // without waiting for a result.
            intent.putExtra("location", (android.os.Parcelable) activity.location);
            activity.startActivity(intent);
            break;
        case 2:
            // Clearing location and deselecting the icon together keep the model and the attach
            // button in step.
            activity.location = null;
            activity.locationAttachImage.setSelected(false);
            break;
        // Any other index leaves the location unchanged.
        default:
            break;
        }
    }
}
