/*
 * Opens the market link from the cached version info when the dialog's update button is pressed.
 * It builds a VIEW intent, pins it to the Play Store package if that app can handle the link, and
 * starts it as a new task. Any failure is only printed.
 */
package jp.quatenex.common.android.versioninfo;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.List;

import jp.quatenex.common.android.versioninfo.data.VersionInfoImpl;

final class UpdateClickListener implements DialogInterface.OnClickListener {
    final VersionInfoImpl info;
    final Context context;

    UpdateClickListener(VersionInfoImpl info, Context context) {
        this.info = info;
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Every exception is caught and printed, so the click never crashes the dialog. This
        // covers an unparsable or null link and no activity able to handle the intent.
        try {
            Uri uri = Uri.parse(info.getMarketLink());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);

            // Play 스토어가 있으면 Play 스토어로 연다
            List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, 0);
            for (int i = 0, size = list.size(); i < size; i++) {
                // Inside the loop, info names the resolved activity, not the VersionInfoImpl field
                // that supplied the link above.
                ResolveInfo info = list.get(i);
                if (info.activityInfo.packageName != null) {
                    if (info.activityInfo.packageName.equalsIgnoreCase("com.android.vending")) {
                        // Pinning the package skips the app chooser. Without a match, the intent
                        // stays implicit and the system picks the handler.
                        intent.setPackage("com.android.vending");
                        break;
                    }
                }
            }

            // The flag lets the launch work even when context is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
