/*
 * Runnable that opens AnnounceCafeActivity for the current cafe, passing activity.cafeItem as a
 * Parcelable under the "cafe" extra.
 */
package jp.quatenex.cafe.android.activity.cafe;

import android.content.Intent;
import android.os.Parcelable;

final class OpenAnnounceRunnable
    implements Runnable {

    final CafePostListActivity activity;

    OpenAnnounceRunnable(CafePostListActivity activityValue) {
        activity = activityValue;
    }

    public final void run() {
        Intent intent = new Intent(activity, AnnounceCafeActivity.class);
        intent.putExtra("cafe", (Parcelable) activity.cafeItem);
        activity.startActivity(intent);
    }

}
